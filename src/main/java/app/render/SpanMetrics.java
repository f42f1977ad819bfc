package app.render;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Span over a run of indices with cached derived sizes; a negative cachedSum or sizePoints means
 * the value is not yet computed.
 */
public final class SpanMetrics {
    public int firstIndex;
    public int indexCount;
    public CellRange anchor;
    public boolean autoSize;
    public int outlineLevel;
    public CellFormat style;
    public HyperlinkInfo format;
    public HashMap properties;
    public boolean hidden;
    public boolean locked;
    public boolean collapsed;
    public int position;
    public ArrayList children;
    public StrokeState leftEdge;
    public StrokeState rightEdge;
    public PageLayout widthTable;
    public int tailCount;

    /** Size in points; recomputed by getSize() while negative. */
    public double sizePoints;
    public int cachedSum;
    public SpanController owner;
    public String label;

    public SpanMetrics(SpanController controller) {
        this.firstIndex = 0;
        this.indexCount = 1;
        this.tailCount = 1;
        this.autoSize = true;
        this.outlineLevel = -1;
        this.style = null;
        this.format = null;
        this.hidden = false;
        this.locked = false;
        this.collapsed = false;
        this.position = -1;
        this.children = null;
        this.leftEdge = null;
        this.rightEdge = null;
        this.widthTable = null;
        // Negative marks the width sum as unknown so totalWidth() computes it on first use.
        this.cachedSum = -1;
        this.sizePoints = -1.0;
        this.label = null;
        this.owner = controller;
        // Widths are read from the controller's layout, so the controller must already have one
        // when this runs.
        this.widthTable = controller.layout;
    }

    /** Returns true if there is no style or the style has no number format. */
    public final boolean isBlank() {
        CellFormat style = this.style;
        if (style == null) {
            return true;
        }

        String formatPattern = style.numberFormat;
        if (style.numberFormatId <= 0 && (formatPattern == null || formatPattern.length() == 0)) {
            return true;
        }

        return false;
    }

    /** Returns the summed width of the spanned indices, cached after the first call. */
    public final int totalWidth() {
        // The sum is computed once and never refreshed; reset cachedSum to a negative value after
        // changing firstIndex, indexCount or the layout.
        if (cachedSum < 0) {
            PageLayout widthTable = this.widthTable;
            int i = this.firstIndex;
            // Exclusive end: firstIndex 3 with indexCount 2 sums indices 3 and 4.
            int count = this.indexCount + i;
            int sum = 0;
            while (i < count) {
                sum += widthTable.measureWidth(i);
                i++;
            }
            cachedSum = sum;
        }

        return cachedSum;
    }

    /** Sums the heights of the rows covered by this span. */
    public final void computeSizePoints() {
        // Resets to zero before summing, so a repeated call replaces the old value instead of
        // adding to it.
        sizePoints = 0.0;

        // Rows start at the owner's firstRow, not at this span's firstIndex, and tailCount rows
        // are summed.
        int rowIndex = owner.firstRow;
        int end = tailCount + rowIndex;

        while (rowIndex < end) {
            sizePoints += widthTable.frame.cells.getRowHeight(rowIndex);
            rowIndex++;
        }
    }

    /** Returns the combined width of the anchor's left and right borders. */
    public final int computeMargins() {
        CellBorders borders = anchor.getStyle().getBorders();

        // Side 4 is read as the left border and side 8 as the right one.
        int left = borders.getSide(4).state;
        int right = borders.getSide(8).state;

        int leftWidth = BorderStyles.width(left);
        return BorderStyles.width(right) + leftWidth;
    }

    /** Returns the size, recomputing it when unknown; the anchor's border widths are subtracted. */
    public final double getSize() {
        // Only a negative size triggers a recompute, so a legitimately zero height is kept as is.
        if (sizePoints < 0.0) {
            computeSizePoints();
            if (anchor != null) {
                int margins = computeMargins();
                // Border widths are in pixels and are converted to points at 72/96; 4 px of
                // borders removes 3.0 points.
                sizePoints -= (double) (margins * 72.0F / 96);
            }
        }
        return sizePoints;
    }
}
