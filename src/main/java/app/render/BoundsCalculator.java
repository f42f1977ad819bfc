/*
 * Works out the block of sheet cells that a shape covers, starting from the shape's anchor cells
 * and keeping the results in public fields. Group members get no bounds, so bounds stays null. For
 * shape types 61, 62 and 63 the range is then widened to take in a tip point. The tip comes from
 * "val" formulas on the fill when the host is extended, or otherwise from section properties 327
 * and 328, with fixed fractions used when neither is available. The tip is then walked across
 * worksheet sizes to find the column and row it falls in.
 */
package app.render;

import app.chart3.AxisLayout;
import app.convert.ConversionUtils;
import app.util.AppUtils;
import java.util.ArrayList;

public final class BoundsCalculator {
    public SheetShape source;
    public double offsetX;
    public double offsetY;
    public int rowIndex;
    public int colIndex;
    public int lastIndex;
    public int lastCol;
    public double skewValue;
    public double extent;
    public double pivot;
    public double padding;
    public CellArea bounds;
    public boolean valid = false;
    public int prevIndex = -1;
    public int nextIndex = -1;

    public BoundsCalculator(SheetShape source) {
        this.source = source;
        source.refresh();
        if (this.source.getShapeType() == 0) {
            new ArrayList();
        }

        if (!this.source.isGroupMember()) {
            // The anchor array is read by fixed index: 0 is the start column, 2 the start row, 4
            // the end column and 6 the end row, while 1, 3, 5, 7, 8 and 9 feed the offsets,
            // extent, skew, pivot and padding. The array must hold at least ten entries, and
            // padding is slot 9 plus 0.5.
            double[] cells = source.getAnchorCells();
            this.rowIndex = (int)cells[2];
            this.colIndex = (int)cells[0];
            this.offsetX = cells[3];
            this.offsetY = cells[1];
            this.lastIndex = (int)cells[6];
            this.skewValue = cells[7];
            this.lastCol = (int)cells[4];
            this.extent = cells[5];
            this.pivot = cells[8];
            this.padding = cells[9] + 0.5D;
            // bounds starts as a copy of the anchor's start and end columns and rows, and only the
            // callout branch below changes it.
            this.bounds = new CellArea();
            this.bounds.startColumn = this.colIndex;
            this.bounds.endColumn = this.lastCol;
            this.bounds.startRow = this.rowIndex;
            this.bounds.endRow = this.lastIndex;
            if (this.source instanceof EmptyNode) {
                ((EmptyNode)this.source).getClass();
                throw null;
            }

            // Callout shapes: widen the cell range so that it also covers the pointer tip
            if (this.source.getShapeType() == 62 || this.source.getShapeType() == 61 || this.source.getShapeType() == 63) {
                float tipX;
                float tipY;
                // On an extended host the fill's formula list needs at least two entries to be
                // used; a missing fill, a missing list or a shorter list falls back to fixed
                // fractions.
                if (this.source.owner.sheet.host.isExtended()) {
                    AeadCipher lineStyle = this.source.fill;
                    FormulaStack formulas = lineStyle != null ? (FormulaStack)lineStyle.keyGenerator : null;
                    if (lineStyle != null && formulas != null && formulas.getCount() >= 2) {
                        ArrayList values = new ArrayList();
                        // A formula text qualifies when, lowercased, it starts with "val" and has
                        // at least four characters, so substring(4) cannot throw; the text from
                        // index 4 on is trimmed, checked as a float format and stored as an int,
                        // for example "val 50000" gives 50000.
                        for (ValueCell cell : (Iterable<ValueCell>)formulas) {
                            String text = cell.rawValue.toLowerCase();
                            if (text.startsWith("val") && text.length() >= 4) {
                                String number = text.substring(4).trim();
                                if (DoubleFormatter.isValidFloatFormat(number)) {
                                    AxisLayout.addAndGetIndex(AppUtils.parseIntLenient(number), values);
                                }
                            }
                        }

                        float halfWidth = this.source.getExtentPixels(true) / 2;
                        float width = this.source.getExtentPixels(true);
                        // An adjustment is divided by 100000, scaled by the width and shifted by
                        // half the width, so a value of 50000 on width 200 gives 0.5 * 200 + 100 =
                        // 200; each axis falls back to its own fixed fraction when it has no
                        // value.
                        tipX = (values.size() > 0 ? ConversionUtils.toFloat(values.get(0)) / 100000.0F : -0.20473F) * width + halfWidth;
                        float halfHeight = this.source.getExtentPixels(false) / 2;
                        float height = this.source.getExtentPixels(false);
                        tipY = (values.size() > 1 ? ConversionUtils.toFloat(values.get(1)) / 100000.0F : 0.61957F) * height + halfHeight;
                    } else {
                        // These are the same fixed fractions the extended path uses when values
                        // are missing, applied with the same half-extent shift.
                        float halfWidth = this.source.getExtentPixels(true) / 2;
                        tipX = this.source.getExtentPixels(true) * -0.20473F + halfWidth;
                        tipY = this.source.getExtentPixels(false) / 2 + this.source.getExtentPixels(false) * 0.61957F;
                    }
                } else {
                    TableExporter properties = this.source.builder.getFirstSection();
                    float yScale;
                    float yFactor;
                    // Both properties must be present; each is read as an int, divided by 21600
                    // and multiplied by the matching pixel extent, so 10800 on a width of 300
                    // gives 150.
                    if (properties.getEntry(327) != null && properties.getEntry(328) != null) {
                        float adjustX = properties.getInt(327, 0);
                        float adjustY = properties.getInt(328, 0);
                        tipX = adjustX / 21600.0F * this.source.getExtentPixels(true);
                        yScale = this.source.getExtentPixels(false);
                        yFactor = adjustY / 21600.0F;
                    } else {
                        tipX = this.source.getExtentPixels(true) * 0.051435184F;
                        yFactor = this.source.getExtentPixels(false);
                        yScale = 1.2056018F;
                    }

                    tipY = yFactor * yScale;
                }

                SheetShape anchor = this.source;
                Worksheet sheet = anchor.owner.cell.cells;
                int column = this.bounds.startColumn;
                // A positive tip starts the offset at the first column's size minus the shape's
                // height in pixels, then adds sizes and moves right until the offset reaches the
                // tip; a negative tip moves left; zero leaves the column as it is.
                if (tipX > 0.0F) {
                    int offset = sheet.getRowHeightFor(column) - this.source.getHeightPixels();
                    while (offset < tipX) {
                        offset += sheet.getRowHeightFor(column);
                        column++;
                    }
                } else if (tipX < 0.0F) {
                    // The loop header does all the work: each pass decrements column first and
                    // then subtracts that column's size, and column > 0 stops the walk at the
                    // first column.
                    for (int offset = -anchor.getHeightPixels(); offset > tipX && column > 0; offset -= sheet.getRowHeightFor(--column)) {
                    }
                }

                int row = this.bounds.startRow;
                if (tipY > 0.0F) {
                    // Rows use the same walk with twip heights and the shape's Y extent; on the
                    // way up the decrement sits inside the condition, so row drops before its
                    // height is subtracted, and the walk stops at row 0.
                    int offset = sheet.getRowHeightTwips(row) - this.source.getExtentY();
                    while (offset < tipY) {
                        offset += sheet.getRowHeightTwips(row);
                        row++;
                    }
                } else if (tipY < 0.0F) {
                    for (int offset = -this.source.getExtentY(); offset > tipY && row > 0 && --row <= 1048575; offset -= sheet.getRowHeightTwips(row)) {
                    }
                }

                // The range can only grow: each side moves out to the tip's column or row when the
                // tip lies outside it, and nothing moves inward.
                CellArea area = this.bounds;
                if (column < area.startColumn) {
                    area.startColumn = column;
                }

                if (column > area.endColumn) {
                    area.endColumn = column;
                }

                if (row < area.startRow) {
                    area.startRow = row;
                }

                if (row > area.endRow) {
                    area.endRow = row;
                }
            }
        }
    }
}
