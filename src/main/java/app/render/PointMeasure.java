package app.render;

import pdf.FontData;

/**
 * Measures text for layout in points. Font widths are converted at 72 points per inch of
 * FontData.dpi, while character advances and factor scaling pass through unconverted.
 */
public final class PointMeasure extends MeasureBase {
   public PointMeasure(boolean enabled, boolean[] flags, float first, float second, LayoutNode node, float third, double[] values) {
      super(enabled, flags, first, second, node, third, values);
   }

   @Override
   public final float measureTextPoints(FontData font, String text, float size) {
      // For example, with dpi 96 a measured width of 96 becomes 96 * 72 / 96 = 72 points.
      return font.measureText(text, size) * 72.0F / FontData.dpi;
   }

   @Override
   public final float scaleByFactor(double value, float factor) {
      return (float)(value * (double)factor);
   }

   @Override
   public final float measureCharAdvance(FontData font, int codePoint, float size) {
      return font.charWidth(codePoint, size);
   }
}
