/*
 * Presents a rowCount by colCount window of a ColumnSet as a BaseSequence, with the window's
 * top-left cell at (rowOffset, colOffset) in the grid. Offsets may be negative or reach past the
 * grid's end, and grid rows may hold different cell counts. Lookups add the offsets to view
 * coordinates: entryAt and getRelative return the fallback for any position the grid does not
 * cover, while visit emits padding calls for such positions. subRange and getNumFormat pick a
 * representation from how the requested area overlaps the grid: a fallback-filled RangeValue, a
 * one-row ArrayValue2 or SpanCursor, or a nested view. The view's own fields are final.
 */
package app.render;

/** View of a rectangle of a ColumnSet: rowCount x colCount cells starting
 *  at (rowOffset, colOffset) of the source grid. Cells outside the source
 *  grid resolve to the fallback. */
public final class OffsetGridView extends BaseSequence {

    public final Formattable fallback;
    public final ColumnSet    grid;
    public final int          rowCount;
    public final int          colCount;
    public final int          rowOffset;
    public final int          colOffset;
    /**
     * subRange tests column overlap against this fixed count, while entryAt, getRelative and visit
     * use each row's own cellCount.
     */
    public final int          maxCols;    // grid.getColumnCount() at construction

    /**
     * Covers the whole grid from (0, 0), with BlankValue.INSTANCE as the fallback.
     */
    public OffsetGridView(ColumnSet source) {
        this(source, 0, source.size(), 0, source.getColumnCount(), BlankValue.INSTANCE);
    }

    public OffsetGridView(ColumnSet src, int rowOff, int rowCnt,
                          int colOff, int colCnt, Formattable fb) {
        this.grid = src;
        this.fallback = fb;
        this.rowOffset = rowOff;
        this.colOffset = colOff;
        this.rowCount  = rowCnt;
        this.colCount  = colCnt;
        this.maxCols   = src.getColumnCount();
    }

    // Feeds the view row by row to the RowOperations; rows and cells
    // outside the source grid are padded.
    @Override
    public final Object visit(RowOperations contour) {
        // The call order is: removeElement with the view's row count, then one step per view row,
        // then padding for rows past the grid's end. The padding calls take view-relative start
        // and end positions.
        contour.removeElement(rowCount);
        int rowOff = rowOffset;
        if (rowOff < 0) {
            // A negative rowOffset puts view rows before grid row 0. For example, rowOffset -2
            // pads view rows 0 to 2 and starts the loop at grid row 0, which is view row 2.
            contour.insertElements(0, -rowOff, colCount);
            rowOff = 0;
        }
        // With a grid of 5 rows, rowOffset 3 and rowCount 4, end is 5, so grid rows 3 and 4 fill
        // view rows 0 and 1.
        int end = Math.min(grid.size(), rowCount + rowOffset);
        for (int row = rowOff; row < end; ++row) {
            int rowLen = grid.cellCount(row);
            // Rows too short to reach colOffset are emitted as a single mergeElements call over
            // all colCount view columns.
            if (colOffset >= rowLen) {
                contour.mergeElements(row - rowOffset, colCount);
                continue;
            }
            contour.moveElement(row - rowOffset, colCount);
            int colOff = colOffset;
            if (colOff < 0) {
                contour.swapElements(0, -colOff);
                colOff = 0;
            }
            int endCol = Math.min(rowLen, colCount + colOffset);
            for (int col = colOff; col < endCol; ++col) {
                // Maps view column col - colOffset to the source cell (row, col).
                contour.spliceElements(col - colOffset, row, col);
            }
            // Pads the view columns that lie past this row's last cell.
            if (endCol - colOffset < colCount) {
                contour.swapElements(endCol - colOffset, colCount);
            }
        }
        // Continuing the example, end - rowOffset is 2, which is less than 4, so view rows 2 and 3
        // are padded.
        if (end - rowOffset < rowCount) {
            contour.insertElements(end - rowOffset, rowCount, colCount);
        }
        return contour.getBacking();
    }

    // ---- BaseSequence / Formattable contract ----
    @Override public final void appendTo(int r, int c, StringBuilder out, FormulaTextBuilder ma) {
        this.grid.appendTo(r, c, out, ma);
    }

    @Override public final Formattable getRoot() { return this.fallback; }

    @Override public final boolean hasValue(ScriptCursor ctx) { return this.colCount == 1; }
    @Override public final int     getLengthAt(int valueType, ScriptCursor ctx) {
        // A view of at most one row and one column reports 0, the same as valueType 0x60; every
        // larger view reports 2.
        if (valueType == 0x60 || (this.rowCount <= 1 && this.colCount <= 1)) return 0;
        return 2;
    }
    @Override public final long getWidth(ScriptCursor ctx) {
        return Value.pack(this.rowCount, this.colCount);
    }
    @Override public final boolean isReferenced(ScriptCursor ctx) { return this.rowCount == 1; }
    @Override public final boolean isErrored(ScriptCursor ctx) { return this.rowCount == 1 && this.colCount == 1; }

    /**
     * The column is checked against the source row's own cellCount, so ragged rows resolve to the
     * fallback. For example, rowOffset 1 and colOffset 2 turn entryAt(0, 1) into source cell (1,
     * 3), which is the fallback when row 1 has only 3 cells.
     */
    @Override public final Formattable entryAt(int r, int c) {
        int sourceRow = r + this.rowOffset;
        if (sourceRow < 0 || sourceRow >= this.grid.size()) return this.fallback;
        int sourceCol = c + this.colOffset;
        if (sourceCol < 0 || sourceCol >= this.grid.cellCount(sourceRow)) return this.fallback;
        return this.grid.getCell(sourceRow, sourceCol);
    }

    @Override
    public final Formattable getPrevious(ScriptCursor ctx) {
        // Only when the top-left cell lies inside the grid (column checked
        // against row 0); otherwise the fallback is returned.
        if (this.rowOffset < 0 || this.rowOffset >= this.grid.size() || this.colOffset < 0
         || this.colOffset >= this.grid.cellCount(0)) {
            return this.fallback;
        }
        Formattable aliasCell = this.grid.getCell(this.rowOffset, this.colOffset);
        // A null cell inside the grid yields BlankValue.INSTANCE, not the fallback.
        return aliasCell == null ? BlankValue.INSTANCE : aliasCell.getPrevious(ctx);
    }

    @Override
    public final Formattable mergeWith(Formattable other) {
        // Returns this for an equal view and null for any other value.
        if (isSameAs(other)) {
            return this;
        }
        return null;
    }

    @Override
    public final boolean isSameAs(Formattable other) {
        // Compares the size, offsets, grid identity and fallback.
        if (other.getIndex2() != 12 || !(other instanceof OffsetGridView o)) {
            return false;
        }
        // The grid is matched by reference identity of getIdentity(), the fallback by its own
        // isSameAs.
        return this.rowCount  == o.rowCount
            && this.rowOffset == o.rowOffset
            && this.colCount  == o.colCount
            && this.colOffset == o.colOffset
            && this.grid.getIdentity() == o.grid.getIdentity()
            && this.fallback.isSameAs(o.fallback);
    }

    @Override
    public final Object getValue() {
        // Views over the same grid return the same value, whatever their offsets or size.
        return this.grid.getIdentity();
    }

    @Override
    public final Object iterateRange(int r, int c, ScriptCursor ctx) {
        return this.grid.evaluate(r, c, ctx);
    }

    @Override
    public final Formattable getRelative(int[] pos, ScriptCursor ctx, boolean isArray) {
        int rowIdx = pos[0];
        int colIdx = pos[1];
        // Negative indices count from the end; on a 3x2 view, {-1, 0} becomes row 2, column 0.
        if (rowIdx < 0)  rowIdx += this.rowCount;
        if (colIdx < 0)  colIdx += this.colCount;
        // pos receives the view's dimensions before the range check, so the caller gets them even
        // when NA is returned.
        pos[0] = this.rowCount;
        pos[1] = this.colCount;
        // Positions outside the view give ErrorConstant.NA; positions inside the view but outside
        // the grid give the fallback.
        if (rowIdx >= this.rowCount || colIdx >= this.colCount) return ErrorConstant.NA;
        int sourceRow = rowIdx + this.rowOffset;
        if (sourceRow < 0 || sourceRow >= this.grid.size()) return this.fallback;
        int sourceCol = colIdx + this.colOffset;
        if (sourceCol < 0 || sourceCol >= this.grid.cellCount(sourceRow)) return this.fallback;
        return this.grid.getCell(sourceRow, sourceCol);
    }

    @Override
    public final CellRangeView getNumFormat(ScriptCursor ctx, boolean isArray) {
        // single-row view: span over that row, or a constant when the row
        // is outside the grid; otherwise a sliding window over the grid.
        if (this.rowCount == 1) {
            if (this.rowOffset >= 0 && this.rowOffset < this.grid.size()) {
                ValueSequence ih1 = this.grid.block(this.rowOffset);
                return new SpanCursor(ih1, false, this.colOffset, this.colCount,
                                        12, this.fallback, 0, false, false);
            }
            return new ConstantShape(this.fallback, 12, 1, this.colCount);
        }
        return new SlidingWindowCursor(this.grid, this.rowOffset, this.colOffset,
                                            null, this.rowCount, this.colCount,
                                            12, this.fallback, 0, 0, false, false,
                                            this.colCount, false);
    }

    @Override
    public final int getRowCount() { return this.rowCount; }
    @Override
    public final int getColumnCount() { return this.colCount; }

    @Override
    public final BaseSequence subRange(int rowOff, int rowCnt, int colOff, int colCnt) {
        // Asking for exactly this view's area returns the view itself.
        if (rowOff == 0 && colOff == 0 && colCnt == this.colCount && rowCnt == this.rowCount) {
            return this;
        }
        int globalRowTop = rowOff + this.rowOffset;
        int globalRowBot = globalRowTop + rowCnt;
        // If the area lies wholly above, below, left or right of the grid, a RangeValue of the
        // fallback is returned.
        if (globalRowBot <= 0 || globalRowTop >= this.grid.size()) {
            return new RangeValue(rowCnt, colCnt, this.fallback);
        }
        int globalColLeft  = colOff + this.colOffset;
        int globalColRight = globalColLeft + colCnt;
        if (globalColRight <= 0 || globalColLeft >= this.maxCols) {
            return new RangeValue(rowCnt, colCnt, this.fallback);
        }
        // single-row sub-range
        if (rowCnt == 1) {
            ValueSequence ih1 = this.grid.block(globalRowTop);
            // A missing row block, or a start column past that row's length, also gives the
            // fallback range.
            if (ih1 == null || globalColLeft >= ih1.size()) {
                return new RangeValue(rowCnt, colCnt, this.fallback);
            }
            return new ArrayValue2(ih1, false, globalColLeft, colCnt, 0, 1, (Value) this.fallback);
        }
        // sub-range starting on the last grid row
        if (globalRowTop == this.grid.size() - 1) {
            ValueSequence ih1 = this.grid.block(globalRowTop);
            if (ih1 == null || globalColLeft >= ih1.size()) {
                return new RangeValue(rowCnt, colCnt, this.fallback);
            }
            return new ArrayValue2(ih1, false, globalColLeft, colCnt, 0,
                                        rowCnt, (Value) this.fallback);
        }
        // sub-range ending on the first grid row
        if (globalRowBot == 1) {
            ValueSequence ih1 = this.grid.block(0);
            if (ih1 == null || globalColLeft >= ih1.size()) {
                return new RangeValue(rowCnt, colCnt, this.fallback);
            }
            return new ArrayValue2(ih1, false, globalColLeft, colCnt,
                                        rowCnt - 1, rowCnt, (Value) this.fallback);
        }
        // The offsets compose: a view at (2, 1) asked for subRange(1, 2, 0, 3) becomes a view at
        // grid offset (3, 1).
        return new OffsetGridView(this.grid, globalRowTop, rowCnt, globalColLeft, colCnt, this.fallback);
    }
}
