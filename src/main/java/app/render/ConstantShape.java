/*
 * Represents a rows by cols block in which every cell holds the same source value. Cell lookups
 * return source whatever the position. Reshaping methods return this or a new block of the
 * requested shape around the same source and depth. Evaluation either fills a buffer through
 * fillFirst or fills a matrix with one number. No field changes after construction, so clearCache
 * and setSparse have nothing to do.
 */
package app.render;

import java.util.Arrays;

public final class ConstantShape extends AbstractView {
    public final Formattable source;
    public final int depth;
    public final int rows;
    public final int cols;

    public ConstantShape(Formattable source, int depth, int rows, int cols) {
        this.source = source;
        this.depth = depth;
        this.rows = rows;
        this.cols = cols;
    }

    // Transposed copy: rows and columns swap places.
    @Override
    public final CellRangeView cloneRange() {
        return new ConstantShape(this.source, this.depth, this.cols, this.rows);
    }

    @Override
    public final Formattable cellAt(int index) {
        // Every index, including an out-of-range one, yields the same source; no bounds check is
        // made.
        return this.source;
    }

    @Override
    public final Formattable getCell(int row, int col) {
        return this.source;
    }

    @Override
    public final Formattable getFirstCell() {
        return this.source;
    }

    @Override
    public final Formattable getFirstMatched() {
        return this.source;
    }

    @Override
    public final Formattable getLastCell() {
        return this.source;
    }

    @Override
    public final Formattable evaluateValues(double[] values, ScriptCursor cursor, CellFlags flags) {
        // fillFirst receives rows * cols as the count; for example, 3 rows by 4 cols gives 12.
        return fillFirst(values, this.source, cursor, flags, this.rows * this.cols);
    }

    @Override
    public final ErrorConstant computeMatrix(double[][] matrix, ScriptCursor cursor, CellFlags flags) {
        // Without the shrink-to-fit flag, no matrix work is done and null is returned.
        if (!flags.isShrinkToFit()) {
            return null;
        } else {
            Formattable value = this.source.getPrevious(cursor);
            // A text value produces a result only when the indented flag is set. The
            // vertical-align value wins if it is non-null; otherwise the text value itself is cast
            // to ErrorConstant and returned.
            if (value.isText()) {
                if (flags.isIndented()) {
                    ErrorConstant error = flags.getVerticalAlign();
                    return error == null ? (ErrorConstant)value : error;
                }
            } else {
                NumberValue number = value.getBorder(flags.getPatternIndex(), cursor);
                // A null number means there is no numeric form. The horizontal-align value is
                // returned if present; otherwise the matrix is left untouched and null is
                // returned.
                if (number == null) {
                    if (flags.getHorizontalAlign() != null) {
                        return flags.getHorizontalAlign();
                    }
                } else {
                    double fill = number.value;

                    // Only the first rows rows and the first cols columns are filled, so matrix
                    // must be at least that large. Cells beyond them keep their values.
                    for(int row = 0; row < this.rows; ++row) {
                        Arrays.fill(matrix[row], 0, this.cols, fill);
                    }
                }
            }

            return null;
        }
    }

    @Override
    public final CellRangeView normalize() {
        return new ConstantShape(this.source, this.depth, this.rows, this.cols);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor cursor) {
        return new ConstantShape(this.source, this.depth, this.rows, this.cols);
    }
    @Override
    public final CellRangeView shiftRows(int index) {
        // Collapses to a single row whatever index is passed; a block that is already one row is
        // returned as is.
        return this.rows == 1 ? this : new ConstantShape(this.source, this.depth, 1, this.cols);
    }
    @Override
    public final CellRangeView trimRange(int index) {
        // Same rule for columns: a block that is already one column is returned as is, and any
        // other block becomes rows by 1.
        return this.cols == 1 ? this : new ConstantShape(this.source, this.depth, this.rows, 1);
    }

    @Override
    public final CellRangeView expandRange(int first, int offset, int length, int last) {
        // this is returned only for a one-row block at offset 0 whose length equals cols. Any
        // other case gives a 1 by length block; for example, a 1x5 block with offset 2 and length
        // 3 becomes 1x3.
        return this.rows == 1 && offset == 0 && length == this.cols ? this : new ConstantShape(this.source, this.depth, 1, length);
    }


    @Override
    public final CellRangeView offsetRange(int first, int offset, int length, int last) {
        // Column counterpart of expandRange. this is kept only for a single column at offset 0
        // whose length equals rows; otherwise the result is a length by 1 block.
        return this.cols == 1 && offset == 0 && length == this.rows ? this : new ConstantShape(this.source, this.depth, length, 1);
    }
    @Override
    public final void clearCache() {
    }
    @Override
    public final boolean hasContent() {
        // True only for a single-row block, whatever the number of columns.
        return this.rows == 1;
    }

    @Override
    public final void setSparse(boolean sparse) {
    }

    @Override
    public final int getFirstRow() {
        return -1;
    }

    @Override
    public final int getColumnCount() {
        return -1;
    }

    @Override
    public final int getColumnIndex() {
        // Returns rows. getSheetIndex returns cols and getLastColumnIndex returns depth.
        return this.rows;
    }

    @Override
    public final int getStartColumn() {
        return -1;
    }

    @Override
    public final int getLastColumnIndex() {
        return this.depth;
    }

    @Override
    public final int getLength() {
        return this.rows * this.cols;
    }

    @Override
    public final int getRowCount() {
        return 0;
    }

    @Override
    public final int getSheetIndex() {
        return this.cols;
    }

    @Override
    public final int getCellCount() {
        return -1;
    }

    @Override
    public final int getStyleIndex() {
        return 0;
    }

    @Override
    public final boolean isEmpty() {
        // Always reports empty, whatever source holds.
        return true;
    }

    @Override
    public final boolean isEmpty2() {
        return true;
    }

    @Override
    public final int getEndRow() {
        return 0;
    }

    @Override
    public final boolean isBoundary() {
        return false;
    }

    @Override
    public final boolean isEmptyRow() {
        return false;
    }

    @Override
    public final boolean containsCell(Formattable cell) {
        // Membership is decided by sameOrCovers against the single source value, not by position.
        return sameOrCovers(cell, this.source);
    }

    @Override
    public final boolean containsIndex(int row, int col) {
        return false;
    }

    @Override
    public final boolean isRowVisible(int row) {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final boolean isSingleCell() {
        // True for any single-column block, even one with many rows.
        return this.cols == 1;
    }
}
