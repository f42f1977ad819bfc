package app.render;

/**
 * Frame node of kind 3 that carries an optional text label. Copying and sameness checks extend the
 * base class's with the label, compared through Defaults.equalText.
 */
public final class TextNode2 extends FrameHolder {
   public String label = null;

   public TextNode2(androidx.appcompat.widget.l_2 host) {
      super(host);
      this.host = host;
   }

   @Override
   public final int getKind() {
      return 3;
   }

   @Override
   public final void copyFrom(FrameHolder other, Bounds bounds) {
      super.copyFrom(other, bounds);
      // other must be a TextNode2, or the cast throws ClassCastException.
      this.label = ((TextNode2)other).label;
   }

   @Override
   public final boolean isSameAs(FrameHolder other) {
      if (!super.isSameAs(other)) {
         return false;
      }

      if (!Defaults.equalText(this.label, ((TextNode2)other).label)) {
         return false;
      }

      return true;
   }
}
