package app.render;

/**
 * Combines two cell ranges, first and second, over a grid of height rows by width columns,
 * tracking a shared row/col position and whether each side currently matches it.
 */
public final class TiledPair extends OpResult {

    public final int width;
    public final int height;

    public final boolean vFull;
    public final boolean vEmpty;
    public final boolean wFull;
    public final boolean wEmpty;

    public int row;
    public int col;

    /**
     * The four flags classify the two inputs: a side with content is "Full", a single-cell side is
     * "Empty". Once v is known to be single-cell, wEmpty is forced false and wFull taken straight
     * from w; otherwise wFull wins over wEmpty. For example, v with content and w single-cell
     * gives vFull, wEmpty.
     */
    public TiledPair(CellRangeView v, CellRangeView w, CellIterator f, ScriptCursor ctx, int height, int width) {
        super(ctx, f, v, w);
        this.height = height;
        this.width = width;
        if (v.hasContent()) {
            vFull = true;
            vEmpty = false;
        } else {
            vFull = false;
            if (v.isSingleCell()) {
                vEmpty = true;
                wEmpty = false;
                wFull = w.hasContent();
                return;
            } 
            vEmpty = false;
            if (w.hasContent()) {
                wFull = true;
                wEmpty = false;
                return;
            }
        }
        wFull = false;
        wEmpty = w.isSingleCell();
    }
    /**
     * Copies the classification flags as they are rather than recomputing them from the rebound
     * sides, so a copy keeps the original's shape decisions.
     */
    public TiledPair(TiledPair orig, ScriptCursor c) {
        super(c,
                (CellIterator) orig.operator.bind(c),
                orig.first.copyWith(c),
                orig.second.copyWith(c));
        super.origin = orig.origin;
        this.height = orig.height;
        this.width = orig.width;
        this.vFull = orig.vFull;
        this.wFull = orig.wFull;
        this.vEmpty = orig.vEmpty;
        this.wEmpty = orig.wEmpty;
    }
    /**
     * Row-major linear index; with width 4, row 2, col 1 gives 9.
     */
    @Override
    final public int getIndex() {
        return this.row * this.width + this.col;
    }
    /**
     * A negative start row on one side means that side has none, so the other side's value is
     * used; otherwise the smaller non-negative one wins.
     */
    @Override
    final public int getStartRow() {
        if (this.vEmpty || this.wEmpty) {
            return 0;
        }
        int v = this.first.getStartRow();
        if (v < 0) {
            return this.second.getStartRow();
        }
        int w = this.second.getStartRow();
        return w > -1 && w < v ? w : v;
    }
    /**
     * Note that the single-cell case returns width - 1 here, and getWidth/getHeight below return
     * height and width swapped; callers depend on this pairing.
     */
    @Override
    final public int getEndRow() {
        if (this.vEmpty || this.wEmpty) {
            return this.width - 1;
        }
        return Math.max(this.first.getEndRow(), this.second.getEndRow());
    }
    @Override
    final public boolean isFinished() {
        return this.first.isFinished() && this.second.isFinished();
    }
    @Override
    final public int getStartCol() {
        if (this.vFull || this.wFull) {
            return 0;
        }
        int v = this.first.getStartCol();
        if (v < 0) {
            return second.getStartCol();
        }
        int w = second.getStartCol();
        return w > -1 && w < v ? w : v;
    }
    @Override
    final public int getRow() {
        return row;
    }
    /**
     * Reconciles this position with the second side's row/col after second has moved. A second
     * position ahead of the current one leaves the pair invalid and the position unchanged; a
     * position behind it takes over and clears active.
     */
    public final void syncFromSecond() {
        int d;
        if (!active) {
            valid = true;
            row = second.getRow();
            d = second.getCol();
        } else if ((d = second.getRow()) == row) {
            if ((d = second.getCol()) == col) {
                        valid = true;
                        return;
            } else if (d >= col) {
                        valid = false;
                        return;
            } else {
                    valid = true;
                    active = false;
            }
        } else if (d >= row) {
                    valid = false;
                    return;
        } else {
            active = false;
            valid = true;
            row = d;
            d = second.getCol();
        }
        col = d;
    }
    /**
     * Variant of syncFromSecond for a content-filled second side: the row comes from targetRow,
     * only the column is compared.
     */
    public final void seekRow(int targetRow) {
        int d;
        if (!this.active) {
            this.valid = true;
            this.row = targetRow;
            d = this.second.getCol();
        } else if (this.row <= targetRow) {
            if ((d = this.second.getCol()) == this.col) {
                this.valid = true;
                return;
            } else if (d >= this.col) {
                this.valid = false;
                return;
            } else {
                this.active = false;
                this.valid = true;
            }
        } else {
            this.active = false;
            this.valid = true;
            this.row = targetRow;
            d = this.second.getCol();
        }
        this.col = d;
    }
    /**
     * Variant for a single-cell second side: the row comes from second, the column from targetCol.
     */
    public final void seekColumn(int targetCol) {
        int r;
        if (!this.active) {
            this.valid = true;
            this.row = this.second.getRow();
        } else if ((r = this.second.getRow()) == this.row) {
            this.valid = true;
            if (this.col <= targetCol) {
                return;
            }
            this.active = false;
        } else if (r >= this.row) {
            this.valid = false;
            return;
        } else {
            this.valid = true;
            this.active = false;
            this.row = r;
        }
        this.col = targetCol;
    }
    @Override
    final public boolean isSingleCell() {
        return this.vEmpty && this.wEmpty;
    }
    @Override
    final public CellRangeView getNext() {
        return null;
    }
    /**
     * Single-cell cases map to whole-row spans, e.g. min index 3 with width 5 gives 3*5+5-1 = 19;
     * the full-with-empty pairs give 0 before the fallthrough.
     */
    @Override
    final public int getMaxIndex() {
        if (this.vFull) {
            if (this.wEmpty) {
                return 0;
            }
        } else if (this.wFull) {
            if (this.vEmpty) {
                return 0;
            }
        } else if ((!this.vEmpty) && (!this.wEmpty)) {
            return Math.max(this.first.getMaxIndex(), this.second.getMaxIndex());
        } else {
            return
                    Math.max(this.first.getMinIndex(), this.second.getMinIndex()) *
                            this.width + this.width - 1;
        }
        return Math.max(this.first.getEndRow(), this.second.getEndRow()) +
                (this.height - 1) * this.width;
    }
    @Override
    final public int getWidth() {
        return this.height;
    }
    @Override
    final public CellRangeView copyWith(ScriptCursor c) {
        return new TiledPair(this, c);
    }
    @Override
    final public CellRangeView createSnapshot(ScriptCursor c) {
        GridCursor cursor = new GridCursor(
                this, super.origin, getStartCol(), getStartRow(), getMinIndex(), getEndRow(), this.height, this.width);
        return new ScopedWrapper(new TiledPair(this, c), cursor, c);
    }
    /**
     * Sets row to -1 and col to width, so the first advance wraps to column 0 of row 0.
     */
    @Override
    final public void reset() {
        super.reset();
        this.row = -1;
        this.col = this.width;
    }
    @Override
    final public int getMinIndex() {
        if (this.vFull || this.wFull) {
            return this.height - 1;
        }
        return Math.min(this.first.getMinIndex(), this.second.getMinIndex());
    }
    /**
     * Clears the cached value before moving; i / width and i % width split the linear index into
     * row and column.
     */
    @Override
    final public boolean seekIndex(int i) {
        super.cached = null;
        return this.seekCell(i / this.width, i % this.width);
    }
    @Override
    final public int getHeight() {
        return this.width;
    }
    @Override
    final public boolean hasContent() {
        return this.vFull && this.wFull;
    }
    @Override
    final public CellRangeView rowSlice(int i) {
        if (this.first.isSingleCell() || this.second.isSingleCell()) {
            return new ColumnSlice(i, this);
        }
        return new MergeCursor(this.context, super.operator,
                this.first.rowSlice(i), this.second.rowSlice(i));
    }
    @Override
    final public int size() {
        return this.height * this.width;
    }
    @Override
    final public CellRangeView subGrid(int startRowIndex, int startRowOffset, int endRowIndex, int endRowOffset) {
        if (this.first.hasContent() || this.second.hasContent()) {
            return new ChannelCursor(startRowIndex, this).resizeView(startRowOffset, endRowIndex, endRowOffset, true);
        }
        return new MergeCursor(this.context, super.operator,
                this.first.sliceRange(startRowIndex, startRowOffset, endRowIndex)
                , this.second.sliceRange(startRowIndex, startRowOffset, endRowIndex));

    }
    @Override
    final public CellRangeView columnSlice(int i) {
        if (this.first.hasContent() || this.second.hasContent()) {
            return new ChannelCursor(i, this);
        }
        return new MergeCursor(this.context, super.operator,
                this.first.columnSlice(i), this.second.columnSlice(i));
    }
    /**
     * Returning early for an unchanged position keeps the cached value valid. The first side is
     * moved first and sets active; the second side is then reconciled. The method returns true
     * while either side still hits.
     */
    @Override
    final public boolean seekCell(int targetRow, int targetCol) {
        if (targetRow == this.row && targetCol == this.col) {
            return true;
        }
        super.cached = null;
        if (this.vFull) {
            if (this.firstHit = this.first.seekIndex(targetCol)) {
                this.row = targetRow;
                this.col = this.first.getCol();
            }
        } else if (this.vEmpty) {
            if (this.firstHit = this.first.seekIndex(targetRow)) {
                this.row = this.first.getRow();
                this.col = targetCol;
            }
        } else if (this.firstHit = this.first.seekCell(targetRow, targetCol)) {
            this.row = this.first.getRow();
            this.col = this.first.getCol();
        }
        this.active = this.firstHit;
        // When second runs out before targetRow but first landed on a later row, second restarts
        // from the beginning so it can match that later row.
        if (this.wFull) {
            if (!(this.secondHit = this.second.seekIndex(targetCol))) {
                if (this.row > targetRow) {
                    this.second.reset();
                    this.secondHit = this.second.advance();
                    targetRow = this.row;
                } else {
                    this.valid = false;
                    if (!this.active) {
                        return false;
                    }
                    return true;
                }
            }
            this.seekRow(targetRow);
        } else if (this.wEmpty) {
            if (this.secondHit = this.second.seekIndex(targetRow)) {
                this.seekColumn(targetCol);
            } else {
                this.valid = false;
                if (!this.active) {
                    return false;
                }
            }
        } else if (this.second.seekCell(targetRow, targetCol)) {
            this.secondHit = true;
            this.syncFromSecond();
        } else {
            this.valid = this.secondHit = false;
            if (!this.active) {
                return false;
            }
        }
        return true;
    }
    @Override
    final public CellRangeView tileRange(int startRowIndex, int startRowOffset, int endRowIndex, int endRowOffset) {
        if (this.first.isSingleCell() || this.second.isSingleCell()) {
            return new ColumnSlice(startRowIndex, this).resizeView(startRowOffset, endRowIndex, endRowOffset, false);
        }
        return new MergeCursor(this.context, super.operator,
                        this.first.tileSlice(startRowIndex, startRowOffset, endRowIndex),
                        this.second.tileSlice(startRowIndex, startRowOffset, endRowIndex));
    }
    @Override
    final public int getFirstIndex() {
        if (this.vFull) {
            if (this.wEmpty) {
                return 0;
            }
        } else if (this.wFull) {
            if (this.vEmpty) {
                return 0;
            }
        } else if (!this.vEmpty && !this.wEmpty) {
            int v = this.first.getFirstIndex();
            if (v < 0) {
                return this.second.getFirstIndex();
            }
            int w = this.second.getFirstIndex();
            return w > -1 && w < v ? w : v;
        } else {
            int v = this.first.getStartCol();
            if (v < 0) {
                return this.second.getStartCol() * this.width;
            }
            int w = this.second.getStartCol();
            return (w > -1 && w < v ? w : v) * this.width;
        }
        int v = this.first.getStartRow();
        if (v < 0) {
            return this.second.getStartRow();
        }
        int w = this.second.getStartRow();
        return w > -1 && w < v ? w : v;
    }
    @Override
    final public int getCol() {
        return col;
    }
    /**
     * A pending first step only positions the pair on each side's first hit. Later steps advance
     * column by column, wrapping to the next row at width, and end at height.
     */
    @Override
    final public boolean advance() {
        int nRow, nCol;
        if (super.pending) {
            super.pending = false;
            {
                if (this.active) {
                    if (this.wFull) {
                        if (!this.secondHit) {
                            if (++this.row >= this.height) {
                                return false;
                            }
                            this.second.reset();
                            if (!this.second.advance()) {
                                return false;
                            }
                        }
                        return this.seekCell(this.row, this.second.getCol());
                    }
                    if (this.wEmpty) {
                        return this.secondHit && this.seekCell(this.second.getRow(), 0);
                    }

                    return this.secondHit && this.seekCell(this.second.getRow(), this.second.getCol());
                }
                if (this.vFull) {
                    if (!this.firstHit) {
                        if (++this.row >= this.height) {
                            return false;
                        }
                        this.first.reset();
                        if (!this.first.advance()) {
                            return false;
                        }
                    }
                    return this.seekCell(this.row, this.first.getCol());
                }
                if (this.vEmpty) {
                    return this.firstHit && this.seekCell(this.first.getRow(), 0);
                }
                return this.firstHit && this.seekCell(this.first.getRow(), this.first.getCol());
            }
        }
        super.cached = null;
        // Row wrap: single-cell and content-filled sides are rewound or stepped here, because
        // their match depends only on the row.
        if ((nCol = this.col + 1) >= this.width) {
            if ((nRow = this.row + 1) >= this.height) {
                return false;
            }
            nCol = 0;
            if (this.vFull) {
                this.first.reset();
                this.firstHit = this.first.advance();
                this.active = false;
                if (this.wEmpty) {
                    if (!this.valid) {
                        if (this.secondHit) {
                            this.valid = this.second.getRow() == nRow;
                        }
                    } else if (this.second.advance()) {
                        this.secondHit = true;
                        this.valid = this.second.getRow() == nRow;
                    } else {
                        this.secondHit = false;
                        this.valid = false;
                    }
                }

            } else if (this.vEmpty) {
                if (this.active) {
                    if (!this.first.advance()) {
                        this.firstHit = this.active = false;
                    } else {
                        this.active = (this.firstHit = true) && this.first.getRow() == nRow;
                    }
                } else if (this.firstHit) {
                    this.active = this.first.getRow() == nRow;
                }
                if (this.wFull) {
                    this.second.reset();
                    this.secondHit = this.second.advance();
                    this.valid = false;
                }
            } else if (this.wEmpty) {
                if (!this.valid) {
                    if (this.secondHit) {
                        this.valid = this.second.getRow() == nRow;
                    }
                } else if (this.second.advance()) {
                    this.secondHit = true;
                    this.valid = this.second.getRow() == nRow;
                } else {
                    this.secondHit = false;
                    this.valid = false;
                }
            } else if (this.wFull) {
                this.second.reset();
                this.secondHit = this.second.advance();
                this.valid = false;
            }
        } else {
            nRow = this.row;
        }
        // Sets the position to one past the grid so the branches below can place it on whichever
        // side moves first.
        this.row = this.height;
        this.col = this.width;
        if (this.active) {
            if (!this.vFull) {
                if (this.vEmpty) {
                    this.row = nRow;
                    this.col = nCol;
                } else if (this.first.advance()) {
                    this.active = this.firstHit = true;
                    this.row = this.first.getRow();
                    this.col = this.first.getCol();
                } else {
                    if (this.secondHit) {
                        this.active = this.firstHit = false;
                    } else {
                        return false;
                    }
                }
            } else if (!this.first.advance()) {
                if (!this.secondHit) {
                    return false;
                }
                // A single-cell second side that is not yet valid becomes the new position at
                // column 0, and first is re-scanned from its start for that row.
                if (!this.wEmpty || this.valid) {
                    this.firstHit = false;
                } else {
                    this.valid = true;
                    this.row = this.second.getRow();
                    this.col = 0;
                    this.first.reset();
                    if (this.first.advance()) {
                        this.active = (this.firstHit = true) && this.first.getCol() == 0;
                    } else {
                        this.active = this.firstHit = false;
                    }
                    return true;
                }
            } else {

                    this.active = true;
                    this.row = nRow;
                    this.col = this.first.getCol();

            }
        } else if (this.firstHit) {
            this.active = true;
            if (!this.vFull) {
                this.row = this.first.getRow();
                if (this.vEmpty) {
                    this.col = 0;
                } else {
                    this.col = this.first.getCol();
                }
            } else {
                    this.row = nRow;
                    this.col = this.first.getCol();
            }
        }
        // After first has moved, second is brought up to the new position; falling out of this
        // branch syncs it through syncFromSecond.
        if (this.valid) {
            if (this.wFull) {
                if (!this.second.advance()) {
                    if (this.row > nRow) {
                        this.second.reset();
                        if (!this.second.advance()) {
                            if (!this.firstHit) {
                                return false;
                            }
                            this.secondHit = this.valid = false;
                            return true;
                        }
                        nRow = this.row;
                    } else {
                        if (!this.firstHit) {
                            return false;
                        }
                        this.secondHit = this.valid = false;
                        return true;
                    }
                }
                this.seekRow(nRow);
                return true;
            }
            if (this.wEmpty) {
                if (this.active) {
                    if (this.row > nRow) {
                        this.active = false;
                        this.row = nRow;
                    } else {
                        if (this.col > nCol) {
                            this.active = false;
                        } else {
                            return true;
                        }
                    }
                } else {
                    this.row = nRow;
                }
                this.col = nCol;
                return true;
            }
            if (!this.second.advance()) {
                if (!this.firstHit) {
                    return false;
                }
                this.secondHit = this.valid = false;
                return true;
            }
            this.secondHit = true;
        } else {
            if (!this.secondHit) {
                if (!this.firstHit) {
                    return false;
                }
                return true;
            }
            if (this.wFull) {
                this.seekRow(nRow);
                return true;
            }
            if (this.wEmpty) {
                this.seekColumn(this.col);
                return true;
            }
        }
        this.syncFromSecond();
        return true;
    }
}
