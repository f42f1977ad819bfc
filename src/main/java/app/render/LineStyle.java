/*
 * Holds two corner points and orders them by the first point only. Built from a CellArea, the
 * start row and column become x1 and y1 and the end row and column become x2 and y2.
 */
package app.render;

import app.util.StringUtils;

public final class LineStyle
implements Comparable {
    public int x1;
    public int y1;
    public int x2;
    public int y2;

    public LineStyle() {
    }

    public LineStyle(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public LineStyle(CellArea cellArea) {
        this(cellArea.startRow, cellArea.startColumn, cellArea.endRow, cellArea.endColumn);
    }

    /**
     * Compares x1, then y1; x2 and y2 are ignored, so two lines with the same start but different
     * ends compare as 0. The argument must be a LineStyle or the cast throws.
     */
    @Override
    public final int compareTo(Object object) {
        LineStyle other = (LineStyle)object;
        if (this.x1 > other.x1) {
            return 1;
        }
        if (this.x1 < other.x1) {
            return -1;
        }
        if (this.y1 > other.y1) {
            return 1;
        }
        if (this.y1 < other.y1) {
            return -1;
        }
        return 0;
    }

    @Override
    public final String toString() {
        // Prints as "x1,y1 x2,y2", for example "1,2 3,4".
        return StringUtils.build(new StringBuilder().append(this.x1).append(",").append(this.y1).append(' ').append(this.x2).append(",").append(this.y2));
    }
}
