/*
 * Walks a run of cells in a data source between offset and limit and reports positions relative to
 * offset. While resolved is false, the getters call resolveBounds, which finds the first and last
 * cells seekColumn reports in the run and caches the value when both are the same cell.
 * isRowVisible and isVisible step cursor4 through the cells, skip end markers, and set currentPos
 * and position; getFirstMatched turns position into a value on demand. Copies share the data
 * source and any resolved bounds but get their own CellCursor.
 */
package app.render;

/**
 * Cursor over a contiguous run of cells. Resolves the first and last
 * non-empty cell indices lazily; cells outside that span yield the shared
 * default value.
 */
public final class RunCursor2 extends BaseCursor3 {
    public final CellEntry dataSource;
    public final short offset;
    public final short limit;
    /**
     * Relative position of the cell the cursor last landed on; it stays -1 until the first
     * successful step.
     */
    public int currentPos = -1;
    public boolean resolved = false;
    public int firstIndex = -1;
    public int lastIndex = -1;
    public final CellCursor cursor4;
    public CellValue3 position;
    /**
     * Value at position. It is cleared whenever the cursor moves and rebuilt by getFirstMatched.
     */
    public Formattable cachedValue;

    /**
     * The copy gets a fresh CellCursor at its start, so it steps independently of other, while
     * position and cachedValue are carried over as they are. A null cursor keeps other's document.
     */
    public RunCursor2(ScriptCursor cursor, RunCursor2 other) {
        super(cursor == null ? other.document : cursor, other.styleRef);
        this.dataSource = other.dataSource;
        this.offset = other.offset;
        this.limit = other.limit;
        this.cursor4 = new CellCursor(this.dataSource, this.offset, this.limit);
        if (other.resolved) {
            this.resolved = true;
            this.firstIndex = other.firstIndex;
            this.lastIndex = other.lastIndex;
        }
        this.position = other.position;
        this.cachedValue = other.cachedValue;
    }

    /**
     * offset and limit are narrowed to short, so values outside the short range wrap; 40000, for
     * example, becomes -25536.
     */
    public RunCursor2(ScriptCursor cursor, CellEntry dataSource, int offset, int limit, Formattable style) {
        super(cursor, style);
        this.dataSource = dataSource;
        this.offset = (short) offset;
        this.limit = (short) limit;
        this.cursor4 = new CellCursor(dataSource, offset, limit);
    }

    public RunCursor2(ScriptCursor cursor, CellEntry dataSource, int offset, int limit, boolean hidden) {
        super(cursor, hidden);
        this.dataSource = dataSource;
        this.offset = (short) offset;
        this.limit = (short) limit;
        this.cursor4 = new CellCursor(dataSource, offset, limit);
    }

    @Override
    public int getRowCount() {
        return this.currentPos;
    }

    @Override
    public int getColumnCount() {
        if (!this.resolved) {
            resolveBounds();
        }
        return this.firstIndex;
    }

    @Override
    public int getFirstRow() {
        if (!this.resolved) {
            resolveBounds();
        }
        return this.lastIndex;
    }

    @Override
    public boolean isEmpty() {
        return this.resolved;
    }

    @Override
    public int getStartColumn() {
        if (!this.resolved) {
            resolveBounds();
        }
        return this.firstIndex < 0 ? -1 : 0;
    }

    @Override
    public int getEndRow() {
        return 0;
    }

    /**
     * The base cursor's style field carries both the column argument and the result of seekColumn.
     * It goes in as offset for the first search and as limit for the second, and each search
     * leaves the column it found there. With offset 3, limit 10 and cells found at columns 5 and
     * 8, firstIndex becomes 2 and lastIndex 5. A single cell at 5 makes both 2 and caches its
     * value, and no cell at all gives -1 for both.
     */
    public void resolveBounds() {
        this.resolved = true;
        CellValue3 sentinel = this.cursor;
        sentinel.style = this.offset;
        int startPos = this.dataSource.seekColumn(sentinel, -1, (short) -1, true, false);
        if (startPos < 0) {
            this.firstIndex = -1;
            this.lastIndex = -1;
            return;
        }
        CellValue3 sentinel2 = this.cursor;
        this.firstIndex = sentinel2.style;
        sentinel2.style = this.limit;
        int endPos = this.dataSource.seekColumn(sentinel2, startPos, (short) this.firstIndex, true, true);
        // lastIndex is still its old value at this point, so this compares against the absolute
        // end column just found.
        if (this.firstIndex == this.cursor.style) {
            this.position = new CellValue3();
            this.dataSource.readCell(endPos, this.position);
            this.cachedValue = android.support.v4.media.e_2.storedValue(this.position);
        }
        // Both bounds become relative to offset only after the second search, because that search
        // needs the absolute first column as its starting hint.
        this.lastIndex = this.cursor.style - this.offset;
        this.firstIndex -= this.offset;
    }

    @Override
    public boolean isSingleCell() {
        return false;
    }

    @Override
    public CellRangeView normalize() {
        return new RunCursor2(this.document, this);
    }

    @Override
    public int getLastRowIndex() {
        if (!this.resolved) {
            resolveBounds();
        }
        return this.lastIndex;
    }

    @Override
    public int getColumnIndex() {
        return 1;
    }

    /**
     * Before resolution every column is looked up directly. Afterwards, columns outside the found
     * span return styleRef, and a one-cell span returns the cached value without a lookup. With no
     * cells, both bounds are -1, so any column from 0 up gets styleRef.
     */
    @Override
    public Formattable cellAt(int col) {
        if (!this.resolved) {
            return locateCell(this.dataSource, col + this.offset);
        }
        return col < this.firstIndex || col > this.lastIndex ? this.styleRef
                : this.firstIndex == this.lastIndex ? this.cachedValue : locateCell(this.dataSource, col + this.offset);
    }

    @Override
    public CellRangeView resolveRange(ScriptCursor newCursor) {
        return new RunCursor2(newCursor, this);
    }

    /**
     * For a resolved one-cell run, a row at or before that cell sets the base cursor's style to 0,
     * which lets isVisible yield the cell once.
     */
    @Override
    public boolean isRowVisible(int row) {
        if (this.resolved) {
            if (this.firstIndex < 0) {
                return false;
            }
            if (row <= this.firstIndex) {
                if (this.firstIndex >= this.lastIndex) {
                    this.cursor.style = 0;
                    return true;
                }
                this.cursor4.rewind();
                return isVisible();
            }
            if (row > this.lastIndex) {
                return false;
            }
        } else if (row <= 0) {
            this.cursor4.rewind();
            return isVisible();
        } else if (row + this.offset > this.limit) {
            return false;
        }

        // The seek works in absolute columns and can land on a later cell than the one asked for;
        // currentPos then holds that later relative position. A row equal to currentPos returns
        // true without moving.
        int row4 = row + this.offset;
        if (this.currentPos == row) {
            return true;
        }
        if (!this.cursor4.seekTo(row4)) {
            return false;
        }
        this.position = this.cursor4.current;
        if (!isEndMarker(this.position)) {
            this.currentPos = this.position.style - this.offset;
            this.cachedValue = null;
            return true;
        }
        while (this.cursor4.advance()) {
            this.position = this.cursor4.current;
            if (!isEndMarker(this.position)) {
                this.currentPos = this.position.style - this.offset;
                this.cachedValue = null;
                return true;
            }
        }
        return false;
    }

    /**
     * For a resolved one-cell run, the base cursor's style acts as a one-shot flag. A value of 0
     * or more yields true and sets it to -1, and -1 yields false until clearCache or isRowVisible
     * resets it; currentPos is not changed on this path.
     */
    @Override
    public boolean isVisible() {
        if (this.resolved) {
            if (this.firstIndex < 0) {
                return false;
            }
            if (this.firstIndex == this.lastIndex) {
                if (this.cursor.style < 0) {
                    return false;
                }
                this.cursor.style = -1;
                return true;
            }
        }
        if (!this.cursor4.advance()) {
            return false;
        }
        this.position = this.cursor4.current;
        if (!isEndMarker(this.position)) {
            this.currentPos = this.position.style - this.offset;
            this.cachedValue = null;
            return true;
        }
        while (this.cursor4.advance()) {
            this.position = this.cursor4.current;
            if (!isEndMarker(this.position)) {
                this.currentPos = this.position.style - this.offset;
                this.cachedValue = null;
                return true;
            }
        }
        return false;
    }

    /**
     * Unresolved or multi-cell runs rewind cursor4. A resolved one-cell run instead re-arms the
     * style flag, and a run with no cells does nothing.
     */
    @Override
    public void clearCache() {
        if (!this.resolved || this.firstIndex < this.lastIndex) {
            this.cursor4.rewind();
            return;
        }
        if (this.firstIndex > -1) {
            this.cursor.style = 0;
        }
    }

    @Override
    public int getCellCount() {
        if (!this.resolved) {
            resolveBounds();
        }
        return this.firstIndex < 0 ? -1 : 0;
    }

    /**
     * Number of columns in the run, limit minus offset plus one: offset 3 and limit 10 give 8.
     */
    @Override
    public int getSheetIndex() {
        return this.limit - this.offset + 1;
    }

    @Override
    public boolean isEmptyRow() {
        return false;
    }

    @Override
    public boolean hasContent() {
        return true;
    }

    @Override
    public CellRangeView shiftRows(int rows) {
        return this;
    }

    @Override
    public int getLength() {
        return getSheetIndex();
    }

    @Override
    public CellRangeView offsetRange(int srcRow, int srcCol, int row, int col) {
        // Wraps the single cell at srcRow plus offset in a SingleValueCursor whose order is col.
        return new SingleValueCursor(col, locateCell(this.dataSource, srcRow + this.offset));
    }

    @Override
    public Formattable getCell(int row, int col) {
        return cellAt(col);
    }

    @Override
    public CellRangeView trimRange(int dx) {
        return new SingleValueCursor(11, locateCell(this.dataSource, dx + this.offset));
    }

    @Override
    public boolean containsIndex(int row, int col) {
        return isRowVisible(col);
    }

    /**
     * A request covering the whole run returns this. Otherwise a new cursor with the same default
     * value spans offset+startRow through offset+startRow+rowCount-1, so offset 3, startRow 2 and
     * rowCount 4 give columns 5 to 8.
     */
    @Override
    public CellRangeView expandRange(int n, int startRow, int rowCount, int col) {
        if (startRow == 0 && rowCount == getSheetIndex()) {
            return this;
        }
        return new RunCursor2(this.document, this.dataSource, this.offset + startRow, this.offset + rowCount + startRow - 1, this.styleRef);
    }

    @Override
    public int getArea() {
        if (!this.resolved) {
            resolveBounds();
        }
        return this.firstIndex;
    }

    @Override
    public Formattable getFirstMatched() {
        if (this.cachedValue == null) {
            this.cachedValue = android.support.v4.media.e_2.storedValue(this.position);
        }
        return this.cachedValue;
    }

    @Override
    public int getStyleIndex() {
        return this.currentPos;
    }
}
