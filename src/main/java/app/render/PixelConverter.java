/*
 * Converts column sizes between pixels and sheet units for one worksheet, handing position lookups
 * to a SegmentSizes that works in hundredths of a unit. Right-to-left sheets work at double pixel
 * density. Their pixel inputs are halved before conversion, their outputs are doubled, and
 * pixelScale is half the default DPI.
 */
package app.render;

import app.chart.ChartUtils;
import units.ChartDrawUtils;
import pdf.DefaultDpi;

public final class PixelConverter implements ValueTable {
   public final Workbook2 workbook;
   public final boolean isRightToLeft;
   public final double pixelScale;
   public final ChartUtils converter;
   public final SegmentSizes zoomCalc;

   public PixelConverter(Worksheet cells) {
      Worksheet2 sheet = cells.sheet;
      this.workbook = sheet.workbook;
      this.isRightToLeft = sheet.isRightToLeft();
      if(this.isRightToLeft) {
         // The DPI is truncated to int before halving, so a DPI of 96 gives 48.0 and 97 gives
         // 48.5.
         this.pixelScale = (int)DefaultDpi.getDefaultDpi() / 2.0D;
      } else {
         this.pixelScale = (int)DefaultDpi.getDefaultDpi();
      }

      this.converter = new ChartUtils();
      this.zoomCalc = new SegmentSizes(cells, 16383, this.converter);
   }

   @Override
   public final void loadValues(int[] sizes) {
      // sizes[1] and sizes[2] go in as pixels and are turned into hundredths for locate, then back
      // into pixels. In right-to-left mode, for example, 40 pixels is converted as 20 and the
      // pixel count returned is doubled.
      double first = ChartDrawUtils.fromPixels(this.isRightToLeft ? sizes[1] >> 1 : sizes[1], this.workbook);
      sizes[1] = (int)(first * 100.0D);
      double second = ChartDrawUtils.fromPixels(this.isRightToLeft ? sizes[2] >> 1 : sizes[2], this.workbook);
      sizes[2] = (int)(second * 100.0D);
      this.zoomCalc.locate(sizes);
      sizes[1] = ChartDrawUtils.toPixels(sizes[1] / 100.0D, this.workbook);
      int last = sizes[2] = ChartDrawUtils.toPixels(sizes[2] / 100.0D, this.workbook);
      if(this.isRightToLeft) {
         sizes[1] <<= 1;
         sizes[2] = last << 1;
      }
   }

   @Override
   public final int getValue(int index) {
      if(this.isRightToLeft) {
         double size = this.zoomCalc.sizeAt(index);
         return ChartDrawUtils.toPixels(size / 100.0D, this.workbook) << 1;
      }

      double size = this.zoomCalc.sizeAt(index);
      return ChartDrawUtils.toPixels(size / 100.0D, this.workbook);
   }

   @Override
   public final double getScaled(int index) {
      // Unlike getValue, no right-to-left doubling is applied; the pixels are divided by
      // pixelScale, which is already halved for right-to-left sheets.
      double size = this.zoomCalc.sizeAt(index);
      return ChartDrawUtils.toPixels(size / 100.0D, this.workbook) / this.pixelScale;
   }

   @Override
   public final int getRawValue(int from, int to) {
      boolean rightToLeft = this.isRightToLeft;
      double size = this.zoomCalc.sizeRange(from, to);
      double scaled = size / 100.0D;
      if(rightToLeft) {
         return ChartDrawUtils.toPixels(scaled, this.workbook) << 1;
      }

      return ChartDrawUtils.toPixels(scaled, this.workbook);
   }

   @Override
   public final double getScaledValue(int from, int to) {
      double size = this.zoomCalc.sizeRange(from, to);
      return ChartDrawUtils.toPixels(size / 100.0D, this.workbook) / this.pixelScale;
   }

   @Override
   public final double valueAt(int from, int to) {
      // The range size in sheet units, with no pixel conversion.
      double size = this.zoomCalc.sizeRange(from, to);
      return size / 100.0D;
   }
}
