/*
 * Serves the sizes of worksheet ranges from a SegmentSizes table, either raw, divided by the
 * default DPI, or as character widths. The converter is built from the workbook and its
 * right-to-left flag and is shared with the table.
 */
package app.render;

import units.ChartDrawUtils;
import pdf.DefaultDpi;

public final class ValueScaler implements ValueTable {

  public final ScaledDoubleConverter metrics;
  public final SegmentSizes table;
  /**
   * The default DPI is truncated to a whole number before use as the divisor.
   */
  public final double scaleFactor = (int) DefaultDpi.getDefaultDpi();

  public ValueScaler(int mode, Worksheet sheet) {

    Worksheet2 book = sheet.sheet;
    metrics = new ScaledDoubleConverter(book.workbook, book.isRightToLeft());
    table = new SegmentSizes(sheet, mode, metrics);
  }

  @Override
  public final double valueAt(int start, int length) {

    int value = table.sizeRange(start, length);
    ScaledDoubleConverter metrics = this.metrics;
    // When the converter's doubled flag is set, the raw size is halved before conversion, e.g. 30
    // becomes 15.
    if (metrics.doubled) {
      value >>= 1;
    }
    return ChartDrawUtils.toCharWidth(value, metrics.workbook);
  }

  @Override
  public final void loadValues(int [] indices) {
    table.locate(indices);
  }

  @Override
  public final int getValue(int start) {
    return table.sizeAt(start);
  }

  @Override
  public final double getScaled(int start) {
    return (double) table.sizeAt(start) / scaleFactor;
  }

  @Override
  public final int getRawValue(int start, int length) {
    return table.sizeRange(start, length);
  }

  @Override
  public final double getScaledValue(int start, int length) {
    return (double) table.sizeRange(start, length) / scaleFactor;
  }
}
