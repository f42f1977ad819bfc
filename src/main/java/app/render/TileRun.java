/*
 * Walks the occupied cells of a block of a RecordList, rows baseIndex to endIndex and columns
 * minCol to maxCol, each addressed by row relative to baseIndex and column relative to minCol, or
 * by the linear index row * width + column. The constructor finds the first and last records
 * inside the rows; computeSpan, run lazily by the size queries, shrinks that to the bounding box
 * of records holding cells and caches the value when one cell remains. Iteration state is index,
 * cursor2, currentRow and currentOffset: clearCache rewinds, isVisible steps, containsIndex seeks.
 */
package app.render;

public final class TileRun
extends BaseCursor3 {
    public final RecordList source;
    public final int baseIndex;
    public final short minCol;
    public final int endIndex;
    public final short maxCol;
    /**
     * Cells of the record at index, limited to firstCol..lastCol; rebuilt whenever the walk moves
     * to another record.
     */
    public CellCursor cursor2;
    public int index;
    /**
     * Value of segment, filled by getFirstMatched and cleared whenever segment moves; for a
     * one-cell span computeSpan fills it.
     */
    public Formattable cachedValue;
    public int currentOffset;
    public CellValue3 segment;
    /**
     * Set once the bounding box is known, by computeSpan or because the constructor found no
     * record in range.
     */
    public boolean computed;
    public int firstIndex;
    public int lastIndex;
    public int currentRow;
    /**
     * Relative to baseIndex; before computeSpan they come from the first and last records in
     * range, after it from records holding cells in the window.
     */
    public int minRow;
    public int maxRow;
    public int firstCol;
    public int lastCol;

    /**
     * Moves cursor2 past end markers to the next real cell and records its column relative to
     * minCol; false once the record is exhausted.
     */
    public final boolean seekNextCell() {
        if (!this.cursor2.advance()) {
            return false;
        }
        this.segment = this.cursor2.current;
        while (this.isEndMarker(this.segment)) {
            if (!this.cursor2.advance()) {
                return false;
            }
            this.segment = this.cursor2.current;
        }
        this.currentOffset = this.segment.style - this.minCol;
        this.cachedValue = null;
        return true;
    }

    /**
     * Builds a cursor for the record at index over the current column window and moves to later
     * records until one yields a cell, failing once index passes lastIndex; expects index <=
     * lastIndex on entry.
     */
    public final boolean advanceRow() {
        CellEntry entry = this.source.getRecord(this.index);
        this.cursor2 = new CellCursor(entry, this.firstCol, this.lastCol);
        if (!this.seekNextCell()) {
            do {
                ++this.index;
                if (this.index > this.lastIndex) {
                    return false;
                }
                entry = this.source.getRecord(this.index);
                this.cursor2 = new CellCursor(entry, this.firstCol, this.lastCol);
            } while (!this.seekNextCell());
        }
        this.currentRow = entry.getRow() - this.baseIndex;
        return true;
    }

    /**
     * Scans records firstIndex to lastIndex once from an empty box (firstCol above maxCol, lastCol
     * below minCol). Each record is searched from minCol for its first cell and from maxCol for
     * its last, leaving the found column in cursor.style; a negative result means nothing in the
     * window and the record is skipped. Once firstCol reaches minCol no earlier column exists, so
     * only the last-column search runs.
     */
    public final void computeSpan() {
        this.computed = true;
        this.firstCol = this.maxCol + 1;
        this.lastCol = this.minCol - 1;
        this.minRow = -1;
        int i = this.firstIndex;
        int lastFound = 0;
        for (; i <= this.lastIndex; i++) {
            CellEntry entry = this.source.getRecord(i);
            if (this.firstCol > this.minCol) {
                this.cursor.style = this.minCol;
                int styleIndex = entry.seekColumn(this.cursor, -1, (short) -1, true, false);
                if (styleIndex <= -1) continue;
                this.firstCol = this.firstCol > this.cursor.style ? this.cursor.style : this.firstCol;
                if (this.minRow < 0) {
                    this.minRow = entry.getRow();
                    this.firstIndex = i;
                    // The first occupied record also seeds lastCol, so the later maximum starts
                    // from a real column.
                    this.lastCol = this.firstCol;
                }
                this.maxRow = entry.getRow();
                if (this.lastCol < this.maxCol) {
                    CellValue3 cellValue = this.cursor;
                    short style = cellValue.style;
                    cellValue.style = this.maxCol;
                    entry.seekColumn(cellValue, styleIndex, style, true, true);
                    this.lastCol = this.lastCol < this.cursor.style ? this.cursor.style : this.lastCol;
                }
            } else {
                this.cursor.style = this.maxCol;
                int styleIndex = entry.seekColumn(this.cursor, -1, (short) -1, true, true);
                if (styleIndex <= -1) continue;
                this.lastCol = this.lastCol < this.cursor.style ? this.cursor.style : this.lastCol;
                if (this.minRow < 0) {
                    this.minRow = entry.getRow();
                    this.firstIndex = i;
                }
                this.maxRow = entry.getRow();
            }
            lastFound = i;
        }
        // No record holds a cell: every bound becomes -1 and index becomes 0, past lastIndex, so
        // isVisible reports nothing.
        if (this.minRow < 0) {
            this.firstCol = -1;
            this.lastCol = -1;
            this.maxRow = -1;
            this.firstIndex = -1;
            this.lastIndex = -1;
            this.index = this.lastIndex + 1;
            return;
        }
        this.lastIndex = lastFound;
        // One row and one column is read once into cachedValue; a wider single row gets a cursor
        // over that record's full window.
        if (this.minRow == this.maxRow) {
            if (this.firstCol == this.lastCol) {
                this.segment = this.source.takeRecord(this.minRow, this.firstCol);
                this.cachedValue = android.support.v4.media.e_2.storedValue(this.segment);
            } else {
                CellEntry entry = this.source.getRecord(this.firstIndex);
                this.cursor2 = new CellCursor(entry, this.minCol, this.maxCol);
            }
            this.minRow -= this.baseIndex;
            this.maxRow = this.minRow;
        } else {
            this.minRow -= this.baseIndex;
            this.maxRow -= this.baseIndex;
        }
    }

    /**
     * Records at rows 3, 7 and 10 with baseIndex 5 and endIndex 9: the search for 5 misses at
     * insertion point 1, so firstIndex is 1; the search for 9 returns -3, and 3 - 2 gives
     * lastIndex 1, the last record not after 9. minRow and maxRow both become 2.
     */
    public TileRun(ScriptCursor scriptCursor, RecordList source, int baseIndex, int minCol, int endIndex, int maxCol) {
        super(scriptCursor, source.dirty);
        this.currentRow = -1;
        this.currentOffset = -1;
        this.computed = false;
        this.source = source;
        this.baseIndex = baseIndex;
        this.minCol = (short)minCol;
        this.endIndex = endIndex;
        this.maxCol = (short)maxCol;
        this.firstCol = this.minCol;
        this.lastCol = this.maxCol;
        // a negative search result encodes the insertion point
        this.firstIndex = android.support.v4.media.e_2.searchKey(source, baseIndex, 0);
        if (this.firstIndex < 0) {
            this.firstIndex = - this.firstIndex - 1;
        }
        this.lastIndex = android.support.v4.media.e_2.searchKey(source, endIndex, 0);
        if (this.lastIndex < 0) {
            this.lastIndex = - this.lastIndex - 2;
        }
        // No record falls inside the rows, so the span counts as computed and empty.
        if (this.lastIndex < this.firstIndex) {
            this.computed = true;
            this.firstIndex = -1;
            this.lastIndex = -1;
            this.minRow = -1;
            this.maxRow = -1;
        } else {
            CellEntry entry = source.getRecord(this.firstIndex);
            this.minRow = entry.getRow() - baseIndex;
            if (this.lastIndex > this.firstIndex) {
                this.maxRow = source.getRecord(this.lastIndex).getRow() - baseIndex;
            } else {
                this.maxRow = this.minRow;
                this.cursor2 = new CellCursor(entry, minCol, maxCol);
            }
            this.index = this.firstIndex - 1;
        }
    }

    /**
     * Copies bounds, computed state, index, segment and cachedValue, but not cursor2, and
     * currentRow and currentOffset restart at -1; a null script cursor keeps the source's
     * document.
     */
    public TileRun(TileRun tileRun2, ScriptCursor scriptCursor) {
        super(scriptCursor == null ? tileRun2.document : scriptCursor, tileRun2.styleRef);
        this.currentRow = -1;
        this.currentOffset = -1;
        this.computed = false;
        this.source = tileRun2.source;
        this.baseIndex = tileRun2.baseIndex;
        this.minCol = tileRun2.minCol;
        this.endIndex = tileRun2.endIndex;
        this.maxCol = tileRun2.maxCol;
        this.computed = tileRun2.computed;
        this.firstIndex = tileRun2.firstIndex;
        this.lastIndex = tileRun2.lastIndex;
        this.minRow = tileRun2.minRow;
        this.maxRow = tileRun2.maxRow;
        this.firstCol = tileRun2.firstCol;
        this.lastCol = tileRun2.lastCol;
        this.segment = tileRun2.segment;
        this.cachedValue = tileRun2.cachedValue;
        this.index = tileRun2.index;
    }

    /**
     * Linear index of the current cell: minCol 2 and maxCol 5 give width 4, so currentRow 3 and
     * currentOffset 1 give 13.
     */
    @Override
    public final int getRowCount() {
        return this.currentRow * (this.maxCol - this.minCol + 1) + this.currentOffset;
    }

    /**
     * Column of the first occupied cell relative to minCol; getFirstRow gives the last one the
     * same way.
     */
    @Override
    public final int getColumnCount() {
        if (!this.computed) {
            this.computeSpan();
        }
        return this.firstCol - this.minCol;
    }

    @Override
    public final int getFirstRow() {
        if (!this.computed) {
            this.computeSpan();
        }
        return this.lastCol - this.minCol;
    }

    /**
     * Returns computed, which is also true when the range holds nothing.
     */
    @Override
    public final boolean isEmpty() {
        return this.computed;
    }

    @Override
    public final int getStartColumn() {
        if (!this.computed) {
            this.computeSpan();
        }
        return this.minRow;
    }

    @Override
    public final int getEndRow() {
        return this.currentRow;
    }

    @Override
    public final boolean isBoundary() {
        return false;
    }

    @Override
    public final CellRangeView normalize() {
        return new TileRun(this, this.document);
    }

    /**
     * Linear index of the last occupied cell; getArea builds the first one from minRow and
     * firstCol.
     */
    @Override
    public final int getLastRowIndex() {
        if (!this.computed) {
            this.computeSpan();
        }
        return this.maxRow * (this.maxCol - this.minCol + 1) + this.lastCol - this.minCol;
    }

    /**
     * Row count of the block including empty rows: baseIndex 5 and endIndex 9 give 5.
     */
    @Override
    public final int getColumnIndex() {
        return this.endIndex - this.baseIndex + 1;
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor scriptCursor) {
        return new TileRun(this, scriptCursor);
    }

    @Override
    public final int getCellCount() {
        if (!this.computed) {
            this.computeSpan();
        }
        return this.maxRow;
    }

    /**
     * Splits a linear index into row and column and seeks there: width 4 turns 13 into row 3,
     * column 1.
     */
    @Override
    public final boolean isRowVisible(int n) {
        int width = this.getSheetIndex();
        int column = n % width;
        return this.containsIndex(n / width, column);
    }

    /**
     * Rewinds the walk. One row restarts its cursor on the first record, unless it is one cached
     * cell, where index -1 lets isVisible report that cell once; several rows reload the first
     * record and its row.
     */
    @Override
    public final void clearCache() {
        if (this.minRow < 0) {
            return;
        }
        if (this.minRow == this.maxRow) {
            if (!this.computed || this.firstCol != this.lastCol) {
                this.index = this.firstIndex;
                if (this.cursor2 == null) {
                    this.cursor2 = new CellCursor(this.source.getRecord(this.firstIndex), this.minCol, this.maxCol);
                } else {
                    this.cursor2.rewind();
                }
            } else {
                this.index = -1;
            }
        } else {
            this.index = this.firstIndex;
            CellEntry entry = this.source.getRecord(this.index);
            this.currentRow = entry.getRow() - this.baseIndex;
            this.cursor2 = new CellCursor(entry, this.firstCol, this.lastCol);
        }
    }

    @Override
    public final int getSheetIndex() {
        return this.maxCol - this.minCol + 1;
    }

    @Override
    public final boolean isEmptyRow() {
        return false;
    }

    @Override
    public final boolean isSingleCell() {
        return false;
    }

    @Override
    public final int getLength() {
        return this.getColumnIndex() * this.getSheetIndex();
    }

    /**
     * Sub-block n columns and n2 rows in, n3 rows tall, on the same source; rows go back to
     * absolute keys by adding baseIndex.
     */
    @Override
    public final CellRangeView offsetRange(int n, int n2, int n3, int n4) {
        int start = n2 + this.baseIndex;
        return new IndexedSpanCursor(this.document, this.source, n + this.minCol, start, n3 + start - 1);
    }

    /**
     * Row n alone: an absent record gives a blank one-row shape as wide as the block, otherwise a
     * RunCursor2 over its full window.
     */
    @Override
    public final CellRangeView shiftRows(int n) {
        RecordList source = this.source;
        int n2 = n + this.baseIndex;
        int n4 = android.support.v4.media.e_2.searchKey(source, n2, 0);
        if (n4 < 0) {
            return new ConstantShape(BlankValue.INSTANCE, 11, 1, this.getSheetIndex());
        }
        return new RunCursor2(this.document, this.source.getRecord(n4), this.minCol, this.maxCol, this.source.dirty);
    }

    /**
     * Column n alone across every row of the block.
     */
    @Override
    public final CellRangeView trimRange(int n) {
        return new IndexedSpanCursor(this.document, this.source, n + this.minCol, this.baseIndex, this.endIndex);
    }

    @Override
    public final int getArea() {
        if (!this.computed) {
            this.computeSpan();
        }
        return this.minRow * (this.maxCol - this.minCol + 1) + this.firstCol - this.minCol;
    }

    /**
     * Rows outside minRow..maxRow, and after computeSpan columns outside firstCol..lastCol, return
     * styleRef without a search; a one-cell span returns its cached value; otherwise the record is
     * looked up and an absent one also gives styleRef.
     */
    @Override
    public final Formattable getCell(int n, int n2) {
        int n3;
        if (n < this.minRow || n > this.maxRow) {
            return this.styleRef;
        }
        n2 += this.minCol;
        if (this.computed) {
            if (n2 < this.firstCol || n2 > this.lastCol) {
                return this.styleRef;
            }
            if (this.minRow == this.maxRow && this.firstCol == this.lastCol) {
                return this.cachedValue;
            }
        }
        if ((n3 = android.support.v4.media.e_2.searchKey(this.source, n + this.baseIndex, 0)) < 0) {
            return this.styleRef;
        }
        return this.cellAt(this.source.getRecord(n3), n2);
    }

    /**
     * Seeks to the cell at relative row n, column n2, or the next occupied one after it, false
     * when none is left. Rows before the span rewind and step to the first cell; rows after it
     * park index past lastIndex.
     */
    @Override
    public final boolean containsIndex(int n, int n2) {
        int n3;
        int n4;
        if (n > this.maxRow) {
            this.index = this.lastIndex + 1;
            return false;
        }
        if (n < this.minRow) {
            this.clearCache();
            return this.isVisible();
        }
        // Same row as the current cell: try the column in cursor2, then the record's next cell,
        // then later records; failing in the last row ends the walk.
        if (n == this.currentRow) {
            if (n2 == this.currentOffset) {
                return true;
            }
            n4 = n2 + this.minCol;
            if (this.cursor2.seek(n4) && !this.isEndMarker(this.segment = this.cursor2.current)) {
                this.currentOffset = this.segment.style - this.minCol;
                this.cachedValue = null;
                return true;
            }
            if (this.seekNextCell()) {
                return true;
            }
            ++this.index;
            if (n == this.maxRow) {
                return false;
            }
        } else {
            // Another row: jump to its record, or to the next one when it has none; an exact match
            // restarts from that row's first cell in the window, not at column n2.
            n4 = n + this.baseIndex;
            n3 = android.support.v4.media.e_2.searchKey(this.source, n4, 0);
            this.index = n3;
            if (n3 < 0 && (this.index = - n3 - 1) > this.lastIndex) {
                return false;
            }
        }
        return this.advanceRow();
    }

    /**
     * Part of row n starting n2 columns in and n3 wide; an absent record gives a blank shape of
     * that width.
     */
    @Override
    public final CellRangeView expandRange(int n, int n2, int n3, int n4) {
        RecordList source = this.source;
        int n6 = n + this.baseIndex;
        int n8 = android.support.v4.media.e_2.searchKey(source, n6, 0);
        if (n8 < 0) {
            return new ConstantShape(BlankValue.INSTANCE, 11, 1, n3);
        }
        int n9 = n2 + this.minCol;
        int n10 = n3 + n9 - 1;
        return new RunCursor2(this.document, this.source.getRecord(n8), n9, n10, this.source.dirty);
    }

    /**
     * Read from segment on first request and kept until the position moves.
     */
    @Override
    public final Formattable getFirstMatched() {
        if (this.cachedValue == null) {
            this.cachedValue = android.support.v4.media.e_2.storedValue(this.segment);
        }
        return this.cachedValue;
    }

    @Override
    public final int getStyleIndex() {
        return this.currentOffset;
    }

    /**
     * Steps to the next occupied cell, first in the current record, then in later records. A
     * negative index, as clearCache sets for a one-cell span, reports one cell and then parks
     * index past the end.
     */
    @Override
    public final boolean isVisible() {
        if (this.index > this.lastIndex) {
            return false;
        }
        if (this.index < 0) {
            this.index = this.lastIndex + 1;
            return true;
        }
        if (this.seekNextCell()) {
            return true;
        }
        if (++this.index > this.lastIndex) {
            return false;
        }
        return this.advanceRow();
    }
}
