/*
 * Works out the text fonts and the width available to one worksheet cell, for use by the
 * TextWidthCalculator base class. The cell's font comes from its own format's extended style, or
 * from its parent style, and is compared with the font from the workbook host's style. When they
 * match in name, style and size, one FontMetrics object serves as both regularFont and boldFont;
 * when only the size differs the two share loaded metrics; otherwise each is built separately.
 * Fonts and the available width are built lazily and cached in fields, so results depend on the
 * order in which the base class calls initBold, initRegular and isBold.
 */
package app.render;

import util.ImageMetrics;
import app.util.StringUtil;

public final class CellTextWidthCalculator
extends TextWidthCalculator {
    /**
     * A negative value means the width has not been computed yet; getAvailableWidth fills it once
     * and returns the cached value after that.
     */
    public double availableWidth = -1.0;
    public Worksheet sheet;
    public int row;
    public int column;
    public CellFormat format;
    /**
     * When set, no font other than regularFont is ever built, and boldFont is made the same
     * object.
     */
    public boolean regularOnly;

    @Override
    public final void initBold() {
        FontMetrics bold;
        if (this.regularOnly) {
            if (this.regularFont == null) {
                this.initRegular();
            }
            bold = this.regularFont;
        } else {
            CellFormat defaultStyle = this.sheet.sheet.workbook.host.getSheet();
            CellName defaultFont = defaultStyle.getExtStyle();
            CellName font = this.format.extStyle;
            if (font == null) {
                CellFormat parentStyle = this.format.getParentStyle();
                // With no style of its own, no parent, a parent equal to the host style, or a
                // parent without an extended style, the cell uses the regular font for bold as
                // well.
                if (parentStyle == null || parentStyle == defaultStyle || (font = parentStyle.extStyle) == null) {
                    if (this.regularFont == null) {
                        this.initRegular();
                    }
                    this.boldFont = this.regularFont;
                    this.measureBold();
                    return;
                }
            }
            if (font.getStyle() == defaultFont.getStyle() && StringUtil.equal(font.getName(), defaultFont.getName())) {
                if (font.getSize() != defaultFont.getSize()) {
                    // Same family and style but a different size: the regular font is rebuilt with
                    // loaded metrics so the larger or smaller bold font can share them instead of
                    // loading its own.
                    this.regularFont = new FontMetrics(defaultFont.getName(), defaultFont.getFontSize(), defaultFont.getStyle(), ImageMetrics.loadFont(defaultFont.getName(), defaultFont.getStyle()));
                    this.measureRegular();
                    bold = new FontMetrics(font.getName(), font.getFontSize(), font.getStyle(), this.regularFont.metrics);
                } else {
                    if (this.regularFont == null) {
                        this.initRegular();
                    }
                    bold = this.regularFont;
                }
            } else {
                if (this.regularFont == null) {
                    // A different family or style keeps any regular font already built and gives
                    // bold its own FontMetrics with no shared metrics.
                    this.regularFont = new FontMetrics(defaultFont.getName(), defaultFont.getFontSize(), defaultFont.getStyle(), (FontMetrics)null);
                    this.measureRegular();
                }
                bold = new FontMetrics(font.getName(), font.getFontSize(), font.getStyle(), (FontMetrics)null);
            }
        }
        this.boldFont = bold;
        this.measureBold();
    }

    @Override
    public final void initRegular() {
        CellName defaultFont = this.sheet.sheet.workbook.host.getSheet().getExtStyle();
        FontMetrics bold = this.boldFont;
        // A bold font is reused only if it matches the host font in style and name; then the same
        // object is shared if the size also matches, or its metrics are shared if only the size
        // differs.
        if (bold == null || bold.style != defaultFont.getStyle() || !StringUtil.equal(bold.name, defaultFont.getName())) {
            this.regularFont = new FontMetrics(defaultFont.getName(), defaultFont.getFontSize(), defaultFont.getStyle(), (FontMetrics)null);
            this.measureRegular();
            return;
        }
        if (bold.size == defaultFont.getSize()) {
            this.regularFont = bold;
            this.measureRegular();
            return;
        }
        if (bold.metrics != null) {
            this.regularFont = new FontMetrics(defaultFont.getName(), defaultFont.getFontSize(), defaultFont.getStyle(), bold.metrics);
            this.measureRegular();
            return;
        }
        // Reached when the bold font matches in name and style but has no metrics to share.
        this.regularFont = new FontMetrics(defaultFont.getName(), defaultFont.getFontSize(), defaultFont.getStyle(), (FontMetrics)null);
        this.measureRegular();
    }

    @Override
    public final double getAvailableWidth() {
        if (this.availableWidth < 0.0) {
            RowList records = this.sheet.rowRecords;
            int cellRow = this.row;
            int cellColumn = this.column;
            CellArea cellArea;
            int index = 0;
            while (true) {
                // The first area in rowRecords that contains the cell wins; with none,
                // CellArea.EMPTY is used.
                if (index >= records.count()) {
                    cellArea = CellArea.EMPTY;
                    break;
                }
                cellArea = records.getRuleAt(index);
                if (cellArea.contains(cellRow, cellColumn)) {
                    break;
                }
                index++;
            }
            if (cellArea.isReversed()) {
                // Outside any area a cell with alignment 2 may spill right: findEdge searches from
                // the next column up to 16383, and if it returns 7 for a cell in column 3 the
                // width covers columns 3 to 6.
                if (this.format.getHorizontalAlignment() != 2) {
                    this.availableWidth = this.sheet.getColumnWidth(this.column);
                } else {
                    int edge = this.sheet.findEdge(this.row, this.column + 1, 16383) - 1;
                    if (edge != this.column) {
                        this.availableWidth = this.sheet.rowHandler.valueAt(this.column, edge);
                    } else {
                        this.availableWidth = this.sheet.getColumnWidth(this.column);
                    }
                }
            } else {
                // Inside an area the width spans the area's full column range.
                this.availableWidth = this.sheet.rowHandler.valueAt(cellArea.startColumn, cellArea.endColumn);
            }
        }
        return this.availableWidth;
    }

    @Override
    public final boolean isBold() {
        // Returns true when one font serves for both; when no font exists yet it decides this from
        // the styles, building both fonts and returning false only when they differ. Several true
        // paths return without creating regularFont.
        if (this.regularFont == null) {
            if (this.regularOnly) {
                return true;
            }
            CellFormat defaultStyle = this.sheet.sheet.workbook.host.getSheet();
            CellName defaultFont = defaultStyle.getExtStyle();
            CellName font = this.format.extStyle;
            if (font == null) {
                CellFormat parentStyle = this.format.getParentStyle();
                if (parentStyle == null || parentStyle == defaultStyle) {
                    return true;
                }
                if ((font = parentStyle.extStyle) == null) {
                    return true;
                }
            }
            FontMetrics bold;
            if (font.getStyle() != defaultFont.getStyle() || !StringUtil.equal(font.getName(), defaultFont.getName())) {
                this.regularFont = new FontMetrics(defaultFont.getName(), defaultFont.getFontSize(), defaultFont.getStyle(), (FontMetrics)null);
                this.measureRegular();
                bold = new FontMetrics(font.getName(), font.getFontSize(), font.getStyle(), (FontMetrics)null);
            } else {
                if (font.getSize() == defaultFont.getSize()) {
                    return true;
                }
                this.regularFont = new FontMetrics(defaultFont.getName(), defaultFont.getFontSize(), defaultFont.getStyle(), ImageMetrics.loadFont(defaultFont.getName(), defaultFont.getStyle()));
                this.measureRegular();
                bold = new FontMetrics(font.getName(), font.getFontSize(), font.getStyle(), this.regularFont.metrics);
            }
            this.boldFont = bold;
            this.measureBold();
            return false;
        }
        if (this.boldFont == null) {
            if (this.regularOnly) {
                return true;
            }
            this.initBold();
        }
        // Fonts count as the same if they are one object, or match in size, style and name.
        if (this.regularFont != this.boldFont && (this.regularFont.size != this.boldFont.size || this.regularFont.style != this.boldFont.style || !StringUtil.equal(this.regularFont.name, this.boldFont.name))) {
            return false;
        }
        return true;
    }

    public CellTextWidthCalculator(Worksheet worksheet, int row, int column, CellFormat format, boolean regularOnly) {
        super(false);
        this.sheet = worksheet;
        this.row = row;
        this.column = column;
        this.format = format;
        this.regularOnly = regularOnly;
    }

    @Override
    public final int measureText(String text) {
        // Wrapped text returns the fixed value 11 without measuring the string.
        if (this.format.isWrapText()) {
            return 11;
        }
        return super.measureText(text);
    }
}
