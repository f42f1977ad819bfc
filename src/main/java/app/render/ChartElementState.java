/*
 * Stores one element's fill brush, a ColorValue kept through setBounds and getBounds, and a scale
 * that is returned as its opacity.
 */
package app.render;

public final class ChartElementState implements Fillable {
   public float scale;
   public Color2 fillBrush;
   public ColorValue format;

   @Override
   public final void setBounds(ColorValue format) {
      this.format = format;
   }

   @Override
   public final float getOpacity() {
      return this.scale;
   }

   @Override
   public final void setFillBrush(Color2 fillBrush) {
      this.fillBrush = fillBrush;
   }

   @Override
   public final ColorValue getBounds() {
      return this.format;
   }

   @Override
   public final Color2 getFill() {
      return this.fillBrush;
   }
}
