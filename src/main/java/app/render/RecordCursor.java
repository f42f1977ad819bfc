/*
 * Walks the rows of a worksheet range, stopping only on frames where findIndex locates the
 * configured column index, and exposes each stop as a lazily built CellRange. moveNext clears the
 * cached cell, row source and value, then seekNext advances frames until it finds a match or
 * reaches the end. getTag, getIndex and fetchCurrent need a successful moveNext first, since they
 * read the cellTable and currentRow that seekNext sets.
 */
package app.render;

import fonts.FontStrategy;

public final class RecordCursor extends FontStrategy {
    public final int column;
    public int currentRow;
    public AbstractStore cellTable;
    public final LayoutCursorBase rowSet;
    public RowCursor2 rowSource;
    public final short columnIndex;
    public final boolean sorted;
    public boolean exhausted;
    public CellValue3 cachedCell;
    public final CellValue3 emptyCell;
    public final boolean hasCell;
    public CellRange cursorValue;

    public RecordCursor(Worksheet ws, int startRow, int endRow, int col, int target) {
        super(18);
        columnIndex = (short) col;
        if (ws.cellGrid.isPlain())
            hasCell = false;
        else
            hasCell = true;
        emptyCell = null;
        rowSet = ws.cellAccess.rows.createRange(startRow, endRow, false);

        currentRow = -1;
        // A null row range from createRange leaves the cursor exhausted from the start.
        exhausted = rowSet == null;
        sorted = false;
        column = target;
    }

    @Override
    public final Object getTag() {
        if (cursorValue == null) {
            if (rowSource == null)
                rowSource = rowSet.getCurrent();
            // The last flag compares the fetched cell with emptyCell, which the constructor sets
            // to null, so it is true when setRegion returned null.
            cursorValue = new CellRange(rowSource, currentRow, fetchCurrent(), cachedCell == emptyCell);
        }
        return cursorValue;
    }

    @Override
    public final boolean moveNext() {
        if (exhausted) return false;

        cachedCell = null;
        cursorValue = null;
        rowSource = null;

        if (sorted && cellTable != null) {
            rowSet.reset2();
            rowSet.setRange(cellTable.getCapacity(), rowSet.getIndex());
        }

        seekNext();

        if (exhausted) return false;
        return true;
    }

    public final int getIndex() {
        return cellTable.getCapacity();
    }

    public final CellValue3 fetchCurrent() {
        // When hasCell is false, a new CellValue3 is passed in place of emptyCell.
        if (cachedCell == null)
            cachedCell = hasCell ? cellTable.setRegion(currentRow, column, emptyCell) : cellTable.setRegion(currentRow, column, new CellValue3());
        return cachedCell;
    }

    public final void seekNext() {
        if (!rowSet.moveNext()) {
            exhausted = true;
            return;
        }
        cellTable = rowSet.getFrame();
        // A negative index means the column is absent from this frame, so the loop below tries the
        // following frames.
        currentRow = cellTable.findIndex(columnIndex);
        if (currentRow > -1) return;

        // Keep fetching pages until found or exhausted
        while (rowSet.moveNext()) {
            cellTable = rowSet.getFrame();
            currentRow = cellTable.findIndex(columnIndex);
            if (currentRow > -1) return;
        }

        exhausted = true;
    }
}
