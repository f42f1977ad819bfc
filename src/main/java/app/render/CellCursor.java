package app.render;

/**
 * Walks the cells of one cached row (CellEntry) whose columns lie in firstCol..lastCol, in column
 * order; current holds the cell reached (column in current.style).
 */
public final class CellCursor {
    public final CellEntry entry;
    public final int firstCol;
    public final int lastCol;
    public final CellValue3 current = new CellValue3();
    /** Position of the current cell in entry.data; -1 before the first. */
    public int position = -1;

    public CellCursor(CellEntry entry, int firstCol, int lastCol) {
        this.entry = entry;
        this.firstCol = firstCol;
        this.lastCol = lastCol;
    }

    public final boolean advance() {
        CellEntry e = this.entry;
        int pos = this.position < 0 ? e.firstPosition() : e.nextPosition(this.position);
        while (!e.isEnd(pos) && e.columnAt(pos) < this.firstCol) {
            pos = e.nextPosition(pos);
        }
        // A cell right of lastCol ends the walk without moving position, so every later call also
        // returns false until rewind or a seek.
        if (e.isEnd(pos) || e.columnAt(pos) > this.lastCol) {
            return false;
        }
        this.position = pos;
        e.readCell(pos, this.current);
        return true;
    }

    public final void rewind() {
        this.position = -1;
    }

    /** Moves to the first cell at or right of column (within the range); false if there is none. */
    public final boolean seekTo(int column) {
        CellValue3 key = this.current;
        key.style = (short) Math.max(column, this.firstCol);
        // seekColumn reads the found cell into current. When that cell lies past lastCol, current
        // already holds it while position keeps its old value.
        int pos = this.entry.seekColumn(key, -1, (short) -1, true, false);
        if (pos < 0 || key.style > this.lastCol) {
            return false;
        }
        this.position = pos;
        return true;
    }

    public final boolean seek(int column) {
        return this.seekTo(column);
    }
}
