package pdf;

import app.draw.ImageCodecs;
import app.io.ByteStream;

public abstract class TimedEffect extends FontElement {
   public FontData fontData;
   public String name = null;
   public int priority;
   public int options;

   public TimedEffect(RenderContext context, FontData fontData, int options, int priority) {
      super(context);
      this.options = options;
      this.priority = priority;
      this.fontData = fontData;
   }

   @Override
   public final int resourceType() {
      return 1;
   }

   /**
    * Font units converted to the 1000-unit text space of PDF font metrics. Example: 1024 units of a
    * 2048 units-per-em font give 500. A zero unitsPerEm makes the division non-finite.
    */
   public final int toTextSpace(int units) {
      return (int) ImageCodecs.round(units * 1000.0F / this.fontData.unitsPerEm);
   }

   public abstract boolean isActive();

   public abstract void prepare();

   public void render(ByteStream output) {
   }

   /**
    * Italic is drawn by skewing only when italic (style bit 2) is asked for and the font's own style
    * lacks it. needsSyntheticBold applies the same rule to bold (bit 1).
    */
   public final boolean needsSyntheticItalic() {
      return (this.options & 2) != 0 && (this.fontData.flags & 2) == 0;
   }

   public final boolean needsSyntheticBold() {
      return (this.options & 1) != 0 && (this.fontData.flags & 1) == 0;
   }
}
