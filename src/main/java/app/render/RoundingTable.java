/*
 * Presents a worksheet's column run list as a ValueTable. Single values and range sums from the
 * run list pass through IndexMapper, which converts them with ChartDrawUtils.toIndex and doubles
 * the result on right-to-left sheets. Scaled variants divide that integer by the default DPI.
 * valueAt instead sums through a ChartUtils instance and divides by 100.
 */
package app.render;

import app.chart.ChartUtils;

import units.ChartDrawUtils;

import pdf.DefaultDpi;

public final class RoundingTable implements ValueTable {
   public final RunList source;
   public final IndexMapper rounder;
   public final double scale;
   public final ChartUtils buffer;

   public RoundingTable(Worksheet worksheet) {
      Worksheet2 sheet = worksheet.sheet;
      Workbook2 book = sheet.workbook;
      this.source = worksheet.columnInfo;
      this.rounder = new IndexMapper(book, sheet);
      // The DPI is truncated to an int before being stored, so 96.5 becomes 96.0.
      this.scale = (int)DefaultDpi.getDefaultDpi();
      this.buffer = new ChartUtils();
   }

   @Override
   public final void loadValues(int[] values) {
      this.source.locate(values, this.rounder);
   }

   @Override
   public final int getValue(int index) {
      return this.rounder.valueToIndex(this.source.valueAt(index));
   }

   @Override
   public final double getScaled(int index) {
      return this.rounder.valueToIndex(this.source.valueAt(index)) / this.scale;
   }

   @Override
   public final double valueAt(int from, int to) {
      return this.source.sumRange(from, to, this.buffer) / 100.0D;
   }

   @Override
   public final int getRawValue(int from, int to) {
      return this.source.sumRange(from, to, this.rounder);
   }

   @Override
   public final double getScaledValue(int from, int to) {
      return this.source.sumRange(from, to, this.rounder) / this.scale;
   }

   public final class IndexMapper implements ValueIndexer {
      public final Workbook2 config;
      public final Worksheet2 options;

      public IndexMapper(Workbook2 config, Worksheet2 options) {
         this.config = config;
         this.options = options;
      }

      @Override
      public final int valueToIndex(double value) {
         // Shifting left by one doubles the index, e.g. 50 becomes 100 on a right-to-left sheet.
         return this.options.isRightToLeft() ? ChartDrawUtils.toIndex(value, this.config) << 1 : ChartDrawUtils.toIndex(value, this.config);
      }
   }
}
