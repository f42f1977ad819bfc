/*
 * Pairs two cell range views, first and second, over a grid of height rows by width columns, and
 * walks the positions where either side has a hit in row-major order. The constructor classifies
 * each side as full (hasContent) or empty (isSingleCell). A full side is probed by column, an
 * empty side by row and a plain side by both. containsIndex seeks to a target cell and isVisible
 * steps to the next one; both move each side and then merge the result through syncFromSecond,
 * seekRow or seekColumn. firstActive and secondActive mark which sides sit on the current row and
 * col, and clearCache puts the position before the first cell.
 */
package app.render;

public final class TiledPair extends OpResult {

    /**
     * Grid dimensions. A cell's linear index is row * width + col, so with width 5 the cell at row
     * 2, col 3 is index 13.
     */
    public final int width;
    public final int height;

    /**
     * Side classification, fixed by the constructor and carried over by the copy constructor.
     * containsIndex probes a full side by column and an empty side by row.
     */
    public final boolean vFull;
    public final boolean vEmpty;
    public final boolean wFull;
    public final boolean wEmpty;

    /**
     * Current merged position. clearCache sets it to row -1, col width, and the next isVisible
     * turns that into row 0, col 0.
     */
    public int row;
    public int col;

    /**
     * v is classified first. When v has content, only w's single-cell status is recorded and wFull
     * stays false. When v is a single cell, only w's content is recorded and wEmpty stays false.
     * Otherwise w may be full, empty or neither.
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
     * Rebinds both sides and the iterator to context c while keeping owner, dimensions and flags.
     * row and col are not copied, so the copy starts at row 0, col 0.
     */
    public TiledPair(TiledPair orig, ScriptCursor c) {
        super(c,
                (CellIterator) orig.cursor.copyWith(c),
                orig.first.resolveRange(c),
                orig.second.resolveRange(c));
        super.owner = orig.owner;
        this.height = orig.height;
        this.width = orig.width;
        this.vFull = orig.vFull;
        this.wFull = orig.wFull;
        this.vEmpty = orig.vEmpty;
        this.wEmpty = orig.wEmpty;
    }
    /**
     * Linear index of the position, e.g. row 1, col 2 with width 4 gives 6.
     */
    @Override
    final public int getRowCount() {
        return this.row * this.width + this.col;
    }
    /**
     * Zero when either side is a single cell. Otherwise the smaller of the two counts, with a
     * negative count skipped: 4 and -1 give 4, -1 and 3 give 3, and 4 and 2 give 2.
     */
    @Override
    final public int getColumnCount() {
        if (this.vEmpty || this.wEmpty) {
            return 0;
        }
        int v = this.first.getColumnCount();
        if (v < 0) {
            return this.second.getColumnCount();
        }
        int w = this.second.getColumnCount();
        return w > -1 && w < v ? w : v;
    }
    /**
     * Note that the single-cell case returns width - 1 here; getColumnIndex/getSheetIndex below
     * return height (the row count) and width (the stride).
     */
    @Override
    final public int getFirstRow() {
        if (this.vEmpty || this.wEmpty) {
            return this.width - 1;
        }
        return Math.max(this.first.getFirstRow(), this.second.getFirstRow());
    }
    @Override
    final public boolean isEmpty() {
        return this.first.isEmpty() && this.second.isEmpty();
    }
    /**
     * Zero when either side has content; otherwise the same smaller-non-negative merge as
     * getColumnCount, e.g. -1 and 2 give 2.
     */
    @Override
    final public int getStartColumn() {
        if (this.vFull || this.wFull) {
            return 0;
        }
        int v = this.first.getStartColumn();
        if (v < 0) {
            return second.getStartColumn();
        }
        int w = second.getStartColumn();
        return w > -1 && w < v ? w : v;
    }
    @Override
    final public int getEndRow() {
        return row;
    }
    /**
     * Reconciles this position with the second side's row/col after second has moved. A second
     * position ahead of the current one leaves the pair invalid and the position unchanged; a
     * position behind it takes over and clears firstActive.
     */
    public final void syncFromSecond() {
        int d;
        // With first not on the position, second's row and col are taken over outright and second
        // becomes the only active side.
        if (!firstActive) {
            secondActive = true;
            row = second.getEndRow();
            d = second.getStyleIndex();
        } else if ((d = second.getEndRow()) == row) {
            if ((d = second.getStyleIndex()) == col) {
                        secondActive = true;
                        return;
            } else if (d >= col) {
                        secondActive = false;
                        return;
            } else {
                    secondActive = true;
                    firstActive = false;
            }
        } else if (d >= row) {
                    secondActive = false;
                    return;
        } else {
            firstActive = false;
            secondActive = true;
            row = d;
            d = second.getStyleIndex();
        }
        col = d;
    }
    /**
     * Merges a second side that is probed by column. While the current row is at or before
     * targetRow, second's col is compared with the current col. Equal cols leave both sides
     * active. A later second col marks second inactive and leaves the position unchanged. An
     * earlier col lets second take over, keeping the row. When first is inactive or already past
     * targetRow, second takes over at targetRow.
     */
    public final void seekRow(int targetRow) {
        int d;
        if (!this.firstActive) {
            this.secondActive = true;
            this.row = targetRow;
            d = this.second.getStyleIndex();
        } else if (this.row <= targetRow) {
            if ((d = this.second.getStyleIndex()) == this.col) {
                this.secondActive = true;
                return;
            } else if (d >= this.col) {
                this.secondActive = false;
                return;
            } else {
                this.firstActive = false;
                this.secondActive = true;
            }
        } else {
            this.firstActive = false;
            this.secondActive = true;
            this.row = targetRow;
            d = this.second.getStyleIndex();
        }
        this.col = d;
    }
    /**
     * Merges a single-cell second side, whose row comes from second.getEndRow() and whose col is
     * targetCol. On the same row the current col is kept when it is at or before targetCol. A
     * later second row leaves second inactive. An earlier row, or an inactive first, moves the
     * position to that row at targetCol.
     */
    public final void seekColumn(int targetCol) {
        int r;
        if (!this.firstActive) {
            this.secondActive = true;
            this.row = this.second.getEndRow();
        } else if ((r = this.second.getEndRow()) == this.row) {
            this.secondActive = true;
            if (this.col <= targetCol) {
                return;
            }
            this.firstActive = false;
        } else if (r >= this.row) {
            this.secondActive = false;
            return;
        } else {
            this.secondActive = true;
            this.firstActive = false;
            this.row = r;
        }
        this.col = targetCol;
    }
    @Override
    final public boolean isSingleCell() {
        return this.vEmpty && this.wEmpty;
    }
    @Override
    final public CellRangeView normalize() {
        return null;
    }
    /**
     * Single-cell cases map to whole-row spans, e.g. min index 3 with width 5 gives 3*5+5-1 = 19;
     * a full-with-empty pair takes the later of the content side's last row and the single-cell row span.
     */
    @Override
    final public int getLastRowIndex() {
        if (this.vFull) {
            if (this.wEmpty) {
                return Math.max(this.first.getFirstRow() + (this.height - 1) * this.width,
                        this.second.getCellCount() * this.width + this.width - 1);
            }
        } else if (this.wFull) {
            if (this.vEmpty) {
                return Math.max(this.second.getFirstRow() + (this.height - 1) * this.width,
                        this.first.getCellCount() * this.width + this.width - 1);
            }
        } else if ((!this.vEmpty) && (!this.wEmpty)) {
            return Math.max(this.first.getLastRowIndex(), this.second.getLastRowIndex());
        } else {
            // Neither side full but one is a single cell: the last cell of the row given by the
            // larger cell count.
            return
                    Math.max(this.first.getCellCount(), this.second.getCellCount()) *
                            this.width + this.width - 1;
        }
        // Reached when one side is full and the other plain: the later getFirstRow value plus
        // height - 1 rows. For example, 2 and 1 with height 4 and width 5 give 2 + 3 * 5 = 17.
        return Math.max(this.first.getFirstRow(), this.second.getFirstRow()) +
                (this.height - 1) * this.width;
    }
    @Override
    final public int getColumnIndex() {
        return this.height;
    }
    @Override
    final public CellRangeView resolveRange(ScriptCursor c) {
        return new TiledPair(this, c);
    }
    /**
     * The GridCursor takes this pair's metrics as they are at the call, while the wrapped copy is
     * bound to c and starts at row 0, col 0.
     */
    @Override
    final public CellRangeView getNumFormat(ScriptCursor c) {
        GridCursor cursor = new GridCursor(
                this, super.owner, getStartColumn(), getColumnCount(), getCellCount(), getFirstRow(), this.height, this.width);
        return new ScopedWrapper(new TiledPair(this, c), cursor, c);
    }
    /**
     * Also puts the position before the first cell. The next isVisible computes col width + 1,
     * which is at least width, so it wraps to row 0, col 0.
     */
    @Override
    final public void clearCache() {
        super.clearCache();
        this.row = -1;
        this.col = this.width;
    }
    /**
     * height - 1 when either side has content; otherwise the larger of the two cell counts.
     */
    @Override
    final public int getCellCount() {
        if (this.vFull || this.wFull) {
            return this.height - 1;
        }
        return Math.max(this.first.getCellCount(), this.second.getCellCount());
    }
    /**
     * Splits a linear index, e.g. width 5 and i 13 give row 2, col 3. The cache is dropped before
     * the seek because containsIndex may return early on an unchanged position.
     */
    @Override
    final public boolean isRowVisible(int i) {
        super.cache = null;
        return this.containsIndex(i / this.width, i % this.width);
    }
    @Override
    final public int getSheetIndex() {
        return this.width;
    }
    @Override
    final public boolean hasContent() {
        return this.vFull && this.wFull;
    }
    /**
     * With a single-cell side the whole pair is wrapped in a ColumnSlice. Otherwise each side is
     * shifted and the results are recombined over the same cursor.
     */
    @Override
    final public CellRangeView shiftRows(int i) {
        if (this.first.isSingleCell() || this.second.isSingleCell()) {
            return new ColumnSlice(i, this);
        }
        return new ArrayOperation(null, super.cursor,
                this.first.shiftRows(i), this.second.shiftRows(i));
    }
    @Override
    final public int getLength() {
        return this.height * this.width;
    }
    /**
     * When either side has content the pair is wrapped in a ChannelCursor and resized. Otherwise
     * each side is sliced with the first three bounds and the results are recombined.
     */
    @Override
    final public CellRangeView offsetRange(int startRowIndex, int startRowOffset, int endRowIndex, int endRowOffset) {
        if (this.first.hasContent() || this.second.hasContent()) {
            return new ChannelCursor(startRowIndex, this).resizeView(startRowOffset, endRowIndex, endRowOffset, true);
        }
        return new ArrayOperation(null, super.cursor,
                this.first.sliceRange(startRowIndex, startRowOffset, endRowIndex)
                , this.second.sliceRange(startRowIndex, startRowOffset, endRowIndex));

    }
    /**
     * Same split as offsetRange: a ChannelCursor when either side has content, otherwise each side
     * is trimmed separately.
     */
    @Override
    final public CellRangeView trimRange(int i) {
        if (this.first.hasContent() || this.second.hasContent()) {
            return new ChannelCursor(i, this);
        }
        return new ArrayOperation(null, super.cursor,
                this.first.trimRange(i), this.second.trimRange(i));
    }
    /**
     * Returning early for an unchanged position keeps the cached value valid. The first side is
     * moved first and sets firstActive; the second side is then reconciled. The method returns true
     * while either side still hits.
     */
    @Override
    final public boolean containsIndex(int targetRow, int targetCol) {
        if (targetRow == this.row && targetCol == this.col) {
            return true;
        }
        super.cache = null;
        // First side: a full side is probed by targetCol and a single cell by targetRow, taking
        // targetCol as its column; a plain side is probed by both. On a hit the position becomes
        // first's hit.
        if (this.vFull) {
            if (this.firstMatches = this.first.isRowVisible(targetCol)) {
                this.row = targetRow;
                this.col = this.first.getStyleIndex();
            }
        } else if (this.vEmpty) {
            if (this.firstMatches = this.first.isRowVisible(targetRow)) {
                this.row = this.first.getEndRow();
                this.col = targetCol;
            }
        } else if (this.firstMatches = this.first.containsIndex(targetRow, targetCol)) {
            this.row = this.first.getEndRow();
            this.col = this.first.getStyleIndex();
        }
        this.firstActive = this.firstMatches;
        if (this.wFull) {
            if (!(this.secondMatches = this.second.isRowVisible(targetCol))) {
                // First already lies past targetRow, so second is restarted with clearCache and
                // isVisible, and the seek continues from first's row.
                if (this.row > targetRow) {
                    this.second.clearCache();
                    this.secondMatches = this.second.isVisible();
                    targetRow = this.row;
                } else {
                    // Second drops out here, and the result depends on first alone.
                    this.secondActive = false;
                    if (!this.firstActive) {
                        return false;
                    }
                    return true;
                }
            }
            this.seekRow(targetRow);
        } else if (this.wEmpty) {
            // A single-cell second is probed by row and then merged at targetCol.
            if (this.secondMatches = this.second.isRowVisible(targetRow)) {
                this.seekColumn(targetCol);
            } else {
                this.secondActive = false;
                if (!this.firstActive) {
                    return false;
                }
            }
        } else if (this.second.containsIndex(targetRow, targetCol)) {
            this.secondMatches = true;
            this.syncFromSecond();
        } else {
            this.secondActive = this.secondMatches = false;
            if (!this.firstActive) {
                return false;
            }
        }
        return true;
    }
    @Override
    final public CellRangeView expandRange(int startRowIndex, int startRowOffset, int endRowIndex, int endRowOffset) {
        if (this.first.isSingleCell() || this.second.isSingleCell()) {
            return new ColumnSlice(startRowIndex, this).resizeView(startRowOffset, endRowIndex, endRowOffset, false);
        }
        return new ArrayOperation(null, super.cursor,
                        this.first.tileRange(startRowIndex, startRowOffset, endRowIndex),
                        this.second.tileRange(startRowIndex, startRowOffset, endRowIndex));
    }
    /**
     * Zero for a full side paired with a single-cell one. For two plain sides it is the smaller
     * non-negative area. With a single cell and no full side it is the smaller non-negative start
     * column times width, e.g. start columns 2 and 3 with width 5 give 10. A full side with a
     * plain one falls through to the column-count merge at the end.
     */
    @Override
    final public int getArea() {
        if (this.vFull) {
            if (this.wEmpty) {
                return 0;
            }
        } else if (this.wFull) {
            if (this.vEmpty) {
                return 0;
            }
        } else if (!this.vEmpty && !this.wEmpty) {
            int v = this.first.getArea();
            if (v < 0) {
                return this.second.getArea();
            }
            int w = this.second.getArea();
            return w > -1 && w < v ? w : v;
        } else {
            int v = this.first.getStartColumn();
            if (v < 0) {
                return this.second.getStartColumn() * this.width;
            }
            int w = this.second.getStartColumn();
            return (w > -1 && w < v ? w : v) * this.width;
        }
        int v = this.first.getColumnCount();
        if (v < 0) {
            return this.second.getColumnCount();
        }
        int w = this.second.getColumnCount();
        return w > -1 && w < v ? w : v;
    }
    @Override
    final public int getStyleIndex() {
        return col;
    }
    /**
     * Steps to the next position in row-major order and reports whether one exists, moving each
     * side that sat on the old position and merging the two.
     */
    @Override
    final public boolean isVisible() {
        int nRow, nCol;
        // A pending reset rebuilds the position with containsIndex at the hit of the side that is
        // not on the position: second's when first is active, first's otherwise. A full side that
        // missed its row first moves to the next row and restarts there; past the last row the
        // walk ends.
        if (super.resetPending) {
            super.resetPending = false;
            {
                if (this.firstActive) {
                    if (this.wFull) {
                        if (!this.secondMatches) {
                            if (++this.row >= this.height) {
                                return false;
                            }
                            this.second.clearCache();
                            if (!this.second.isVisible()) {
                                return false;
                            }
                        }
                        return this.containsIndex(this.row, this.second.getStyleIndex());
                    }
                    if (this.wEmpty) {
                        return this.secondMatches && this.containsIndex(this.second.getEndRow(), 0);
                    }

                    return this.secondMatches && this.containsIndex(this.second.getEndRow(), this.second.getStyleIndex());
                }
                if (this.vFull) {
                    if (!this.firstMatches) {
                        if (++this.row >= this.height) {
                            return false;
                        }
                        this.first.clearCache();
                        if (!this.first.isVisible()) {
                            return false;
                        }
                    }
                    return this.containsIndex(this.row, this.first.getStyleIndex());
                }
                if (this.vEmpty) {
                    return this.firstMatches && this.containsIndex(this.first.getEndRow(), 0);
                }
                return this.firstMatches && this.containsIndex(this.first.getEndRow(), this.first.getStyleIndex());
            }
        }
        super.cache = null;
        // Ordinary step: advance col and wrap to the next row at width. For example, width 5 at
        // row 2, col 4 goes to row 3, col 0. Past the last row there is no next cell.
        if ((nCol = this.col + 1) >= this.width) {
            if ((nRow = this.row + 1) >= this.height) {
                return false;
            }
            nCol = 0;
            // On a new row, a full side restarts its column scan through clearCache and isVisible.
            // A single-cell side becomes active only if its row equals the new row, and it is
            // advanced first when it was active.
            if (this.vFull) {
                this.first.clearCache();
                this.firstMatches = this.first.isVisible();
                this.firstActive = false;
                if (this.wEmpty) {
                    if (!this.secondActive) {
                        if (this.secondMatches) {
                            this.secondActive = this.second.getEndRow() == nRow;
                        }
                    } else if (this.second.isVisible()) {
                        this.secondMatches = true;
                        this.secondActive = this.second.getEndRow() == nRow;
                    } else {
                        this.secondMatches = false;
                        this.secondActive = false;
                    }
                }

            } else if (this.vEmpty) {
                if (this.firstActive) {
                    if (!this.first.isVisible()) {
                        this.firstMatches = this.firstActive = false;
                    } else {
                        this.firstActive = (this.firstMatches = true) && this.first.getEndRow() == nRow;
                    }
                } else if (this.firstMatches) {
                    this.firstActive = this.first.getEndRow() == nRow;
                }
                if (this.wFull) {
                    this.second.clearCache();
                    this.secondMatches = this.second.isVisible();
                    this.secondActive = false;
                }
            } else if (this.wEmpty) {
                if (!this.secondActive) {
                    if (this.secondMatches) {
                        this.secondActive = this.second.getEndRow() == nRow;
                    }
                } else if (this.second.isVisible()) {
                    this.secondMatches = true;
                    this.secondActive = this.second.getEndRow() == nRow;
                } else {
                    this.secondMatches = false;
                    this.secondActive = false;
                }
            } else if (this.wFull) {
                this.second.clearCache();
                this.secondMatches = this.second.isVisible();
                this.secondActive = false;
            }
        } else {
            nRow = this.row;
        }
        // Past-the-end sentinel, which stays only if the first side supplies no position below.
        this.row = this.height;
        this.col = this.width;
        // First was on the old position, so it moves. A single cell keeps covering its row and
        // simply takes the next cell, a plain side advances to its next hit, and a full side
        // advances within the row.
        if (this.firstActive) {
            if (!this.vFull) {
                if (this.vEmpty) {
                    this.row = nRow;
                    this.col = nCol;
                } else if (this.first.isVisible()) {
                    this.firstActive = this.firstMatches = true;
                    this.row = this.first.getEndRow();
                    this.col = this.first.getStyleIndex();
                } else {
                    // First is exhausted, so the walk goes on only if second still has hits.
                    if (this.secondMatches) {
                        this.firstActive = this.firstMatches = false;
                    } else {
                        return false;
                    }
                }
            } else if (!this.first.isVisible()) {
                if (!this.secondMatches) {
                    return false;
                }
                // A single-cell second still ahead supplies the position: its row at col 0. The
                // first side restarts there and is active only if its first hit is col 0.
                if (!this.wEmpty || this.secondActive) {
                    this.firstMatches = false;
                } else {
                    this.secondActive = true;
                    this.row = this.second.getEndRow();
                    this.col = 0;
                    this.first.clearCache();
                    if (this.first.isVisible()) {
                        this.firstActive = (this.firstMatches = true) && this.first.getStyleIndex() == 0;
                    } else {
                        this.firstActive = this.firstMatches = false;
                    }
                    return true;
                }
            } else {

                    this.firstActive = true;
                    this.row = nRow;
                    this.col = this.first.getStyleIndex();

            }
        } else if (this.firstMatches) {
            this.firstActive = true;
            if (!this.vFull) {
                this.row = this.first.getEndRow();
                if (this.vEmpty) {
                    this.col = 0;
                } else {
                    this.col = this.first.getStyleIndex();
                }
            } else {
                    this.row = nRow;
                    this.col = this.first.getStyleIndex();
            }
        }
        // Second was on the old position, so it moves too. A full second that runs out on its row
        // is restarted when first already moved to a later row, and dropped otherwise. A
        // single-cell second keeps its row and competes with first for the next cell (nRow, nCol).
        // A plain second advances and is merged below.
        if (this.secondActive) {
            if (this.wFull) {
                if (!this.second.isVisible()) {
                    if (this.row > nRow) {
                        this.second.clearCache();
                        if (!this.second.isVisible()) {
                            if (!this.firstMatches) {
                                return false;
                            }
                            this.secondMatches = this.secondActive = false;
                            return true;
                        }
                        nRow = this.row;
                    } else {
                        if (!this.firstMatches) {
                            return false;
                        }
                        this.secondMatches = this.secondActive = false;
                        return true;
                    }
                }
                this.seekRow(nRow);
                return true;
            }
            if (this.wEmpty) {
                if (this.firstActive) {
                    if (this.row > nRow) {
                        this.firstActive = false;
                        this.row = nRow;
                    } else {
                        // First lies later on the same row, so second's next cell comes first and
                        // first becomes inactive.
                        if (this.col > nCol) {
                            this.firstActive = false;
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
            if (!this.second.isVisible()) {
                if (!this.firstMatches) {
                    return false;
                }
                this.secondMatches = this.secondActive = false;
                return true;
            }
            this.secondMatches = true;
        } else {
            // Second was ahead, so it is only reconciled with the new position and not advanced.
            // With no hits on either side the walk ends.
            if (!this.secondMatches) {
                if (!this.firstMatches) {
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
        // Plain second side: its new hit is merged against the candidate position.
        this.syncFromSecond();
        return true;
    }
}
