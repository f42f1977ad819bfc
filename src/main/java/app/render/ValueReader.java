package app.render;

/**
 * A one-row (vertical false) or one-column (vertical true) range read into an array of cells as
 * they are asked for: the one-dimensional counterpart of MatrixView. Position p along the line is
 * slot p + offset of data, and slot 0 is the range's first stored cell on that axis; the slots
 * read so far are recorded in loaded. Positions outside data hold the default cell. When the line
 * follows the formula cell, offset includes the cell's place in its formula area (base).
 */
public final class ValueReader extends AbstractView {
    public final Value[] data;
    public final CellRangeView range;
    public final Formattable fill;
    public final int offset;
    public final int length;
    public final int base;
    public final boolean vertical;
    public final boolean follows;
    public final IndexList loaded;
    /** The range's first stored row (vertical) or column, which data's slot 0 holds. */
    public final int minIndex;
    public int position;
    public boolean released;

    public ValueReader(Value[] data, CellRangeView range, Formattable fill, int offset, int length, int base,
            boolean vertical, boolean follows, IndexList loaded) {
        this.data = data;
        this.range = range;
        this.fill = fill;
        this.offset = offset;
        this.length = length;
        this.base = base;
        this.vertical = vertical;
        this.follows = follows;
        this.loaded = loaded;
        // A negative start from the range is taken as 0, so slot 0 then maps to index 0.
        this.minIndex = Math.max(vertical ? range.getStartColumn() : range.getColumnCount(), 0);
        // Puts the walk one before first(), so the first isVisible call lands on first().
        clearCache();
    }

    // The positions whose slots lie in data: first()..last().
    public final int first() {
        // Example: offset -3, length 10, data of 5 slots. first is 3 and last is min(9, 4 + 3) =
        // 7, so positions 3..7 use slots 0..4.
        return Math.max(0, -this.offset);
    }

    public final int last() {
        return Math.min(this.length - 1, this.data.length - 1 - this.offset);
    }

    public final boolean hasWindow() {
        return first() <= last();
    }

    public final int rowCount() {
        return this.vertical ? this.length : 1;
    }

    public final int colCount() {
        return this.vertical ? 1 : this.length;
    }

    /** The position along the line of (r, c), or -1 when (r, c) is off the line or outside data. */
    public final int positionOf(int r, int c) {
        int p = this.vertical ? r : c;
        int across = this.vertical ? c : r;
        int slot = p + this.offset;
        // across must be 0, because the line has a single row or column.
        return across == 0 && p >= 0 && p < this.length && slot >= 0 && slot < this.data.length ? p : -1;
    }

    public final Formattable cellAt(int p) {
        int slot = p + this.offset;
        // p must lie in first()..last(). Callers check with positionOf, or stay within the walk;
        // any other p indexes outside data.
        Value cell = this.data[slot];
        if (cell == null) {
            // Slot 0 is the range's first stored cell. For example, minIndex 2 and slot 3 read
            // range cell 5.
            int index = slot + this.minIndex;
            cell = this.data[slot] = (Value) (this.vertical ? this.range.getCell(index, 0) : this.range.getCell(0, index));
            // A slot is read from the range only while it is null, and each read is recorded in
            // loaded.
            this.loaded.add(slot);
        }
        return cell;
    }

    @Override
    public final Formattable getLastCell() {
        return this.fill != null ? this.fill : this.range.getLastCell();
    }

    @Override
    public final Formattable getCell(int r, int c) {
        int p = positionOf(r, c);
        // A cell off the line or outside data gives the default cell instead of failing.
        return p < 0 ? getLastCell() : cellAt(p);
    }

    @Override
    public final int getStartColumn() {
        // In order, these four give the window's first row, first column, last row and last column
        // in line coordinates, or -1 each when no position lies in data.
        return hasWindow() ? (this.vertical ? first() : 0) : -1;
    }

    @Override
    public final int getColumnCount() {
        return hasWindow() ? (this.vertical ? 0 : first()) : -1;
    }

    @Override
    public final int getCellCount() {
        return hasWindow() ? (this.vertical ? last() : 0) : -1;
    }

    @Override
    public final int getFirstRow() {
        return hasWindow() ? (this.vertical ? 0 : last()) : -1;
    }

    @Override
    public final int getColumnIndex() {
        return rowCount();
    }

    @Override
    public final int getSheetIndex() {
        return colCount();
    }

    @Override
    public final int getLastColumnIndex() {
        return this.range.getLastColumnIndex();
    }

    @Override
    public final boolean isMerged() {
        return this.vertical && this.follows;
    }

    @Override
    public final boolean isLocked() {
        return !this.vertical && this.follows;
    }

    // The walk visits every position of the window in order.
    @Override
    public final void clearCache() {
        this.position = first() - 1;
    }

    @Override
    public final boolean isVisible() {
        if (!hasWindow()) {
            return false;
        }
        // Each call advances one position. Past last() it keeps returning false until clearCache
        // rewinds the walk.
        this.position++;
        return this.position <= last();
    }

    @Override
    public final int getEndRow() {
        return this.vertical ? this.position : 0;
    }

    @Override
    public final int getStyleIndex() {
        return this.vertical ? 0 : this.position;
    }

    @Override
    public final Formattable getFirstMatched() {
        return cellAt(this.position);
    }

    @Override
    public final boolean containsIndex(int r, int c) {
        // The position is set even when (r, c) is off the line. getFirstMatched is valid
        // afterwards only if this returned true.
        this.position = this.vertical ? r : c;
        return positionOf(r, c) >= 0;
    }

    @Override
    public final boolean isRowVisible(int index) {
        // index counts row by row. On a horizontal line of 5, index 3 is (0, 3); on a vertical
        // line, index 3 is (3, 0).
        return containsIndex(index / colCount(), index % colCount());
    }

    @Override
    public final CellRangeView trimRange(int column) {
        // Narrows to the single column column over all rows; shiftRows does the same for the
        // single row r.
        return new WindowView(this, getLastColumnIndex(), 0, column, rowCount(), column + 1);
    }

    @Override
    public final CellRangeView shiftRows(int r) {
        return new WindowView(this, getLastColumnIndex(), r, 0, r + 1, colCount());
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final boolean isEmpty2() {
        return this.released;
    }

    @Override
    public final void setSparse(boolean sparse) {
        this.released = sparse;
    }

    /** A view with its own walk over the same cells (and the same array of read cells). */
    @Override
    public final CellRangeView normalize() {
        // The copy shares data and loaded, so cells read through either view are kept for both.
        // Its walk position and released start fresh.
        return new ValueReader(this.data, this.range, this.fill, this.offset, this.length, this.base, this.vertical,
                this.follows, this.loaded);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor cursor) {
        return normalize();
    }
}
