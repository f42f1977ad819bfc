/*
 * Supplies column measurements for a worksheet from two SegmentSizes tables over 16383 columns.
 * One table, built with a converter that follows the sheet's right-to-left setting, answers raw
 * and DPI-scaled values; the other, built with a ChartUtils converter, answers range values
 * divided by 100.
 */
package app.render;

import app.chart.ChartUtils;
import pdf.DefaultDpi;

public final class GlyphMetrics implements ValueTable {
    public final SegmentSizes advanceTable;
    public final SegmentSizes kerningTable;
    public final double scale;
    public final ChartUtils kerningScale;

    public GlyphMetrics(Worksheet worksheet) {
        Workbook2 book = worksheet.sheet.workbook;
        // The default DPI is truncated to an int before being stored, so scaled results divide by
        // a whole number.
        this.scale = (int)DefaultDpi.getDefaultDpi();
        this.advanceTable = new SegmentSizes(worksheet, 16383, new ScaledDoubleConverter(book, worksheet.sheet.isRightToLeft()));
        this.kerningScale = new ChartUtils();
        this.kerningTable = new SegmentSizes(worksheet, 16383, this.kerningScale);
    }

    @Override
    public final void loadValues(int[] widths) {
        // Only the advance table receives the widths; the kerning table is never loaded here.
        this.advanceTable.locate(widths);
    }

    @Override
    public final int getValue(int index) {
        return this.advanceTable.sizeAt(index);
    }

    @Override
    public final double getScaled(int index) {
        return (double)this.getValue(index) / this.scale;
    }

    @Override
    public final double valueAt(int first, int last) {
        // For example, a summed range of 250 gives 2.5.
        return this.kerningTable.sizeRange(first, last) / 100.0;
    }

    @Override
    public final int getRawValue(int first, int last) {
        return this.advanceTable.sizeRange(first, last);
    }

    @Override
    public final double getScaledValue(int first, int last) {
        return (double)this.getRawValue(first, last) / this.scale;
    }
}
