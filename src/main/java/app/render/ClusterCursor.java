package app.render;

/**
 * The cells of one cached row within a column range, as TextLineCursor walks them: value is the
 * cell reached, getIndex() the row.
 */
public final class ClusterCursor {
    public final CellEntry run;
    public final CellCursor cells;
    public final CellValue3 value;

    public ClusterCursor(CellEntry run, int minCol, int maxCol) {
        this.run = run;
        this.cells = new CellCursor(run, minCol, maxCol);
        this.value = this.cells.current;
    }

    public final boolean moveNext() {
        return this.cells.advance();
    }

    public final int getIndex() {
        // The same row for every cell visited, since the run does not change.
        return this.run.getRow();
    }
}
