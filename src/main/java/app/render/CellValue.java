/*
 * Holds one numeric cell value of a sheet with a format index into its workbook's cellFormats, a
 * flags byte and a style index. Format indexes -1 and 15 both mean no explicit format, and the low
 * four flag bits give the level while bit 0x20 marks the cell hidden.
 */
package app.render;

import units.ChartDrawUtils;

public final class CellValue {
    public int formatIndex;
    public double value;
    public byte flags;
    public Worksheet2 sheet;
    public short styleIndex;

    public final CellFormat resolveFormat() {
        // -1 and 15 both resolve to the workbook's normal style; any other index is looked up in
        // cellFormats.
        return this.formatIndex == -1 || this.formatIndex == 15 ? this.sheet.workbook.getNormalStyle() : this.sheet.workbook.cellFormats.getNode(this.formatIndex);
    }

    public final boolean isNonDefault() {
        // A cell counts as default only with no format, flags exactly 0x80 (the constructors'
        // -128) and a value equal to the column fallback.
        if(!this.hasFormat() && (this.flags & 255) == 128) {
            if(this.value == this.sheet.cells.columnInfo.fallback) {
                return false;
            }

            return true;
        }

        return true;
    }

    public CellValue(Worksheet2 sheet, double value) {
        super();
        this.formatIndex = -1;
        this.flags = -128;
        this.styleIndex = ((short)0);
        this.sheet = sheet;
        this.value = value;
    }

    public CellValue(int styleIndex, Worksheet2 sheet, double value, CellValue cell) {
        super();
        this.formatIndex = -1;
        this.flags = -128;
        this.styleIndex = ((short)styleIndex);
        this.sheet = sheet;
        this.value = value;
        // Inherits only from a cell whose styleIndex is not above the new one; otherwise the
        // passed value, -1 and 0x80 stay.
        if(cell == null || cell.styleIndex > styleIndex) {
            return;
        }

        this.value = cell.value;
        this.formatIndex = cell.formatIndex;
        this.flags = cell.flags;
        if(cell.sheet.workbook == sheet.workbook) {
            return;
        }

        // Across workbooks the index is remapped by resolving the format object and finding it in
        // the target workbook's cellFormats.
        CellFormat format = cell.resolveFormat();
        this.formatIndex = sheet.workbook.cellFormats.indexOf(format);
    }

    public final int measure() {
        int width = ChartDrawUtils.measureWidth(this.value, this.sheet.workbook);
        if(this.sheet.isRightToLeft()) {
            // Right-to-left sheets double the measured width, so 40 becomes 80.
            return width << 1;
        }

        return width;
    }

    public final byte getLevel() {
        return ((byte)(this.flags & 255 & 15));
    }

    public final boolean equalsValue(CellValue other) {
        return this.formatIndex == other.formatIndex && this.flags == other.flags && Math.abs(this.value - other.value) <= Double.MIN_VALUE;
    }

    public final boolean isHidden() {
        return (this.flags & 255 & 32) != 0 ? true : false;
    }

    public final boolean hasFormat() {
        return this.formatIndex == -1 || this.formatIndex == 15 ? false : true;
    }
}
