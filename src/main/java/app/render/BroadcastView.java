/*
 * Presents a rows-by-cols shape in which one position (row, column) yields base and every other
 * position yields bounds, the range handed to the superclass. updateLinearIndex keeps linearIndex
 * and outOfRange consistent with row and column, and reset moves that position when the context
 * cursor leaves the stored anchor. Slicing returns a narrower view when the slice still covers the
 * active position and a ConstantShape of bounds otherwise. evaluateValues and computeMatrix fill
 * numeric buffers, while dirty acts as a one-shot flag for the visibility methods.
 */
package app.render;

import java.util.Arrays;

public final class BroadcastView extends BoundedRegion {
    public final Formattable base;
    public final int rows;
    public final int cols;
    public final int count;
    public int row;
    public int column;
    /**
     * Row-major position of the active cell, row * cols + column, or -1 while outOfRange.
     */
    public int linearIndex;
    public boolean outOfRange;
    public final boolean circular;
    public boolean dirty;

    /**
     * Copies every field, including the mutable position and flags, so moving the copy with reset
     * leaves this view unchanged.
     */
    public BroadcastView(BroadcastView o) {
        super(o.kind, o.bounds, o.start, o.end, o.fixed, o.closed);
        this.base = o.base;
        this.rows = o.rows;
        this.cols = o.cols;
        this.count = o.count;
        this.row = o.row;
        this.column = o.column;
        this.linearIndex = o.linearIndex;
        this.outOfRange = o.outOfRange;
        this.circular = o.circular;
        this.dirty = o.dirty;
    }

    /**
     * updateLinearIndex must follow the assignments because it reads rows, cols, row and column;
     * dirty starts set, so isVisible returns false until something clears it.
     */
    public BroadcastView(Formattable base, Formattable range, int kind, int rows, int cols,
                         int row, int column, int anchorRow, int anchorCol, boolean fixed, boolean closed, boolean circular) {
        super(kind, range, anchorRow, anchorCol, fixed, closed);
        this.base = base;
        this.rows = rows;
        this.cols = cols;
        this.count = rows * cols;
        this.row = row;
        this.column = column;
        this.circular = circular;
        updateLinearIndex();
        dirty = true;
    }

    @Override
    public int getRowCount() {
        return linearIndex;
    }

    /**
     * Returns the active column, or -1 when out of range; getFirstRow gives the same value.
     */
    @Override
    public int getColumnCount() {
        return outOfRange ? -1 : column;
    }

    @Override
    public int getFirstRow() {
        return outOfRange ? -1 : column;
    }

    @Override
    public boolean isSingleCell() {
        return cols == 1;
    }

    @Override
    public CellRangeView normalize() {
        return new BroadcastView(this);
    }

    @Override
    public CellRangeView resolveRange(ScriptCursor ctx) {
        return new BroadcastView(this);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getStartColumn() {
        return outOfRange ? -1 : row;
    }

    @Override
    public int getEndRow() {
        return row;
    }

    @Override
    public int getSheetIndex() {
        return cols;
    }

    @Override
    public boolean isEmptyRow() {
        return (rows == 1) && (cols == 1);
    }

    @Override
    public boolean hasContent() {
        return rows == 1;
    }

    /**
     * Swaps rows with cols and row with column, giving the transpose: a 2x3 view active at (1, 2)
     * becomes 3x2 active at (2, 1).
     */
    @Override
    public CellRangeView cloneRange() {
        return new BroadcastView(base, bounds, kind, cols, rows, column, row, start, end, fixed, closed, circular);
    }

    /**
     * Takes aSel rows from sel in column idx, with aSparse as the new kind; base survives only if
     * idx is the active column and the span covers the active row, which is rebased, so row 5 with
     * sel 3 and aSel 4 becomes row 2. A one-column view asked for rows 0 to rows - 1 returns
     * itself without checking idx.
     */
    @Override
    public CellRangeView offsetRange(int idx, int sel, int aSel, int aSparse) {
        if (cols == 1 && sel == 0 && aSel == rows) {
            return this;
        } else if (idx == column && sel <= row && sel + aSel > row) {
            return new BroadcastView(base, bounds, aSparse, aSel, 1, row - sel, 0, start, end, false, false, circular);
        } else {
            return new ConstantShape(bounds, aSparse, aSel, 1);
        }
    }

    /**
     * Mirror of offsetRange along row idx: column 4 with sel 1 and align 5 becomes column 3.
     */
    @Override
    public CellRangeView expandRange(int idx, int sel, int align, int sparse) {
        if (rows == 1 && sel == 0 && align == cols) {
            return this;
        } else if (idx == row && sel <= column && sel + align > column) {
            return new BroadcastView(base, bounds, sparse, 1, align, 0, column - sel, start, end, false, false, circular);
        } else {
            return new ConstantShape(bounds, sparse, 1, align);
        }
    }

    /**
     * A one-row view returns itself whatever idx is; otherwise base survives only when idx is the
     * active row, and the new view is neither fixed nor closed, so reset no longer moves it.
     */
    @Override
    public CellRangeView shiftRows(int idx) {
        if (rows == 1) {
            return this;
        } else if (idx != row) {
            return new ConstantShape(bounds, kind, 1, cols);
        } else {
            return new BroadcastView(base, bounds, kind, 1, cols, 0, column, start, end, false, false, circular);
        }
    }

    @Override
    public CellRangeView trimRange(int idx) {
        if (cols == 1) {
            return this;
        } else if (idx != column) {
            return new ConstantShape(bounds, kind, rows, 1);
        } else {
            return new BroadcastView(base, bounds, kind, rows, 1, row, 0, start, end, false, false, circular);
        }
    }

    @Override
    public boolean isBoundary() {
        return circular;
    }

    @Override
    public int getLength() {
        return count;
    }

    @Override
    public int getColumnIndex() {
        return rows;
    }

    @Override
    public int getStyleIndex() {
        return column;
    }

    /**
     * True when (idx, sel) comes at or before the active position in row-major order: with the
     * active cell at (1, 2), (0, 9) and (1, 2) are contained but (1, 3) is not.
     */
    @Override
    public boolean containsIndex(int idx, int sel) {
        if (outOfRange) {
            return false;
        }
        dirty = true;
        return (idx < row) || (idx == row && sel <= column);
    }

    @Override
    public Formattable cellAt(int idx) {
        if (outOfRange || idx != linearIndex) {
            return bounds;
        }
        return base;
    }

    @Override
    public Formattable getFirstMatched() {
        return base;
    }

    public final void updateLinearIndex() {
        if (row < 0 || column < 0 || rows <= row || cols <= column) {
            outOfRange = true;
            linearIndex = -1;
        } else {
            linearIndex = row * cols + column;
            outOfRange = false;
        }
    }

    @Override
    public Formattable getCell(int idx, int sel) {
        if (outOfRange || idx != row || sel != column) {
            return bounds;
        }
        return base;
    }

    /**
     * Reports true once after dirty was cleared, then sets it so the next call returns false until
     * clearCache or isRowVisible clears it again.
     */
    @Override
    public boolean isVisible() {
        if (dirty) {
            return false;
        }
        dirty = true;
        return true;
    }

    /**
     * Clears dirty when idx has not passed the active position, so the following isVisible call
     * yields it once.
     */
    @Override
    public boolean isRowVisible(int idx) {
        if (outOfRange) {
            return false;
        }
        if (idx <= linearIndex) {
            dirty = false;
            return true;
        }
        return false;
    }

    /**
     * With fixed, a change in ctx.row moves the active row the opposite way and becomes the new
     * start: start 2 and ctx.row 5 lower row by 3. closed does the same for column against end.
     * With neither flag, or only closed and an unchanged column, it returns without recomputing
     * linearIndex.
     */
    @Override
    public void reset(ScriptCursor ctx) {
        int t;
        if (fixed) {
            t = ctx.row;
            if (t != start) {
                row -= t - start;
                start = t;
            }
            if (closed) {
                t = ctx.column;
                if (t != end) {
                    column -= t - end;
                    end = t;
                }
            }
        } else {
            if (closed) {
                t = ctx.column;
                if (t != end) {
                    column -= t - end;
                    end = t;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        updateLinearIndex();
    }

    @Override
    public void clearCache() {
        if (outOfRange) {
            return;
        }
        dirty = false;
    }

    @Override
    public int getCellCount() {
        return outOfRange ? -1 : row;
    }

    /**
     * Fills values in row-major order and returns how many slots count, or an ErrorConstant. Out
     * of range the whole shape comes from bounds, and a 1x1 view defers to findFirst on base;
     * otherwise base's number lands at its slot and, with shrink-to-fit, bounds supplies the rest.
     */
    @Override
    public final Formattable evaluateValues(double[] values, ScriptCursor ctx, CellFlags flags) {
        if (outOfRange) {
            return AbstractView.fillFirst(values, bounds, ctx, flags, rows * cols);
        }
        if (rows == 1 && cols == 1) {
            return AbstractView.findFirst(values, base, ctx, flags);
        }
        Formattable f = base.getPrevious(ctx);
        NumberValue nv;
        int count;
        // Text from base, when indented is set, becomes the vertical-align error from flags or,
        // without one, the text itself cast to ErrorConstant.
        if (f.isText()) {
            if (flags.isIndented()) {
                ErrorConstant err = flags.getVerticalAlign();
                if (err == null) {
                    err = (ErrorConstant) f;
                }
                return err;
            }
        } else {
            nv = f.getBorder(flags.getPatternIndex(), ctx);
            if (nv != null) {
                double value = nv.value;
                if (flags.isShrinkToFit()) {
                    f = bounds.getPrevious(ctx);
                    if (f.isText()) {
                        if (flags.isIndented()) {
                            ErrorConstant err = flags.getVerticalAlign();
                            if (err == null) {
                                err = (ErrorConstant) f;
                            }
                            return err;
                        }
                    } else {
                        final NumberValue nv2 = f.getBorder(flags.getPatternIndex(), ctx);
                        if (nv2 != null) {
                            double hoverValue = nv2.value;
                            // Filling before writing the active slot keeps base's value: rows 2,
                            // cols 3, active (1, 0) fills 6 slots and then sets slot 3.
                            count = rows * cols;
                            Arrays.fill(values, 0, count, hoverValue);
                            values[row * cols + column] = value;
                            return new NumberValue(count);

                        } else if (flags.getHorizontalAlign() != null) {
                            return flags.getHorizontalAlign();
                        }
                    }
                    if (flags.isWrapText()) {
                        values[0] = value;
                        return NumberValue.ONE;
                    } else {
                        return new NumberValue(rows * cols);
                    }
                } else {
                    values[row * cols + column] = value;
                    return new NumberValue(rows * cols);
                }
            } else if (flags.getHorizontalAlign() != null) {
                return flags.getHorizontalAlign();
            }
        }
        // Reached when base gave no number. Bounds' number then fills every slot but the active
        // one, so active slot 3 of 6 fills 0 to 2 and 4 to 5, or with wrap-text only the first
        // count - 1 slots.
        if (flags.isShrinkToFit()) {
            f = bounds.getPrevious(ctx);
            if (f.isText()) {
                if (flags.isIndented()) {
                    ErrorConstant err = flags.getVerticalAlign();
                    if (err == null) {
                        err = (ErrorConstant) f;
                    }
                    return err;
                }
            } else {
                nv = f.getBorder(flags.getPatternIndex(), ctx);
                if (nv != null) {
                    double value = nv.value;
                    count = rows * cols;
                    if (flags.isWrapText()) {
                        Arrays.fill(values, 0, count - 1, value);
                        return new NumberValue(count - 1);
                    } else {
                        int pos = row * cols + column;
                        Arrays.fill(values, 0, pos, value);
                        Arrays.fill(values, pos + 1, count, value);
                        return new NumberValue(count);
                    }
                } else if (flags.getHorizontalAlign() != null) {
                    return flags.getHorizontalAlign();
                }
            }
            if (flags.isWrapText()) {
                return NumberValue.ZERO;
            } else {
                return new NumberValue(rows * cols);
            }
        }
        return new NumberValue(flags.isWrapText() ? rows * cols - 1 : rows * cols);
    }

    /**
     * Works like evaluateValues on a rows x cols matrix, returning null on success or an
     * ErrorConstant; out of range, only shrink-to-fit writes, filling every cell with bounds'
     * number.
     */
    @Override
    public final ErrorConstant computeMatrix(double[][] matrix, ScriptCursor ctx, CellFlags flags) {
        if (outOfRange) {
            if (flags.isShrinkToFit()) {
                Formattable f = bounds.getPrevious(ctx);
                if (f.isText()) {
                    if (flags.isIndented()) {
                        ErrorConstant err = flags.getVerticalAlign();
                        if (err == null) {
                            err = (ErrorConstant) f;
                        }
                        return err;
                    }
                } else {
                    NumberValue nv = f.getBorder(flags.getPatternIndex(), ctx);
                    if (nv != null) {
                        double value = nv.value;
                        for (int i = 0; i < rows; i++) {
                            Arrays.fill(matrix[i], 0, cols, value);
                        }
                    } else if (flags.getHorizontalAlign() != null) {
                        return flags.getHorizontalAlign();
                    }
                }
            }
            return null;
        }
        Formattable f = base.getPrevious(ctx);
        NumberValue nv;
        double value;
        if (f.isText()) {
            if (flags.isIndented()) {
                ErrorConstant err = flags.getVerticalAlign();
                if (err == null) {
                    err = (ErrorConstant)f;
                }
                return err;
            }
        } else {
            nv = f.getBorder(flags.getPatternIndex(), ctx);
            if (nv != null) {
                value = nv.value;
                // Bounds' number fills the whole matrix before the active cell is written below,
                // so base's value is the one left at matrix[row][column].
                if (flags.isShrinkToFit()) {
                    f = bounds.getPrevious(ctx);
                    if (f.isText()) {
                        if (flags.isIndented()) {
                            ErrorConstant err = flags.getVerticalAlign();
                            if (err == null) {
                                err = (ErrorConstant) f;
                            }
                            return err;
                        }
                    } else {
                        NumberValue hoverVal = f.getBorder(flags.getPatternIndex(), ctx);
                        if (hoverVal != null) {
                            final double fValue = hoverVal.value;

                            for (int i = 0; i < rows; i++) {
                                Arrays.fill(matrix[i], 0, cols, fValue);
                            }

                        } else if (flags.getHorizontalAlign() != null) {
                            return flags.getHorizontalAlign();
                        }
                    }
                }
                matrix[row][column] = value;
            } else if (flags.getHorizontalAlign() != null) {
                return flags.getHorizontalAlign();
            }
        }
        return null;
    }

}
