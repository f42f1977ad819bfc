package app.render;

/**
 * The cells of an area of one sheet as a reference gives them to a function (BoxNode.sheetIterator,
 * a table's rows in ExternalRefPtg): position (row, column) of the view is cell (area.startRow + row,
 * area.startColumn + column) of the sheet, read through BoxNode.resolveTarget (a sheet of this
 * workbook, or an external book's cached cells). The stored part of the area (its bounds, found
 * when the view is made, in whatever order the sheet's rows come) is what the walk visits, row by row; positions outside it are empty.
 * When the cursor's rows (columns) follow the formula cell of an array or shared formula, the
 * view says so (isMerged / isLocked), as BoxNode.sheetIterator left the cursor's mode.
 */
public final class BufferView extends AbstractView {
    public final ScriptCursor cursor;
    /** The link (this workbook or an external book) and the sheet the area lies on. */
    public final Entry entry;
    public final CellArea area;
    /** The reference the view was made for. */
    public final Reference2 ref;
    /** Formula cells are calculated as they are read (see e_2.cellResultAt). */
    public final boolean evaluateNow;
    public final boolean rowsFollow;
    public final boolean columnsFollow;
    /** The stored part of the area, relative to it: first and last row and column, -1 when empty. */
    public final int top;
    public final int left;
    public final int bottom;
    public final int right;
    public int row;
    public int col;
    public boolean released;

    /**
     * The view of area on sheet sheetIndex of link linkIndex (a negative linkIndex: this workbook)
     * for the cursor.
     */
    public static CellRangeView acquire(ScriptCursor cursor, int linkIndex, int sheetIndex, CellArea area, Reference2 ref,
            boolean evaluateNow) {
        Entry entry = linkIndex < 0 ? cursor.frame.entryFor(sheetIndex) : new Entry(linkIndex, sheetIndex, sheetIndex);
        return new BufferView(cursor, entry, area, ref, evaluateNow);
    }

    public BufferView(ScriptCursor cursor, Entry entry, CellArea area, Reference2 ref, boolean evaluateNow) {
        this.cursor = cursor;
        this.entry = entry;
        this.area = area;
        this.ref = ref;
        this.evaluateNow = evaluateNow;
        this.rowsFollow = cursor.hasPending && (cursor.mode & 1) != 0 && (ref.isRowRelative() || ref.isLastRowRelative());
        this.columnsFollow = cursor.hasPending && (cursor.mode & 2) != 0 && (ref.isColRelative() || ref.isLastColRelative());
        int[] bounds = storedBounds(cursor, entry, area);
        this.top = bounds[0];
        this.left = bounds[1];
        this.bottom = bounds[2];
        this.right = bounds[3];
        clearCache();
    }

    private BufferView(BufferView source, ScriptCursor cursor) {
        this.cursor = cursor;
        this.entry = source.entry;
        this.area = source.area;
        this.ref = source.ref;
        this.evaluateNow = source.evaluateNow;
        this.rowsFollow = source.rowsFollow;
        this.columnsFollow = source.columnsFollow;
        this.top = source.top;
        this.left = source.left;
        this.bottom = source.bottom;
        this.right = source.right;
        clearCache();
    }

    /**
     * The rows and columns of the area that hold stored cells, relative to the area ({top, left,
     * bottom, right}; all -1 when none does). A row's cells count by its first and last column.
     */
    private static int[] storedBounds(ScriptCursor cursor, Entry entry, CellArea area) {
        int top = -1, left = -1, bottom = -1, right = -1;
        int linkIndex = entry.linkIndex & 0xffff;
        int sheetIndex = entry.firstSheet & 0xffff;
        if (cursor.frame.isLocalLink(linkIndex)) {
            if (sheetIndex < cursor.frame.workbook.getSheetCount()) {
                RowSet rowSet = cursor.frame.workbook.getSheet(sheetIndex).cells.cellAccess;
                if (rowSet.size() > 0) {
                    LayoutCursorBase rows = rowSet.rows.createRange(-1, -1, false);
                    while (rows.moveNext()) {
                        int rowNumber = rows.getIndex();
                        if (rowNumber < area.startRow || rowNumber > area.endRow) {
                            continue;
                        }
                        RowCursor2 cells = rows.getCurrent();
                        if (cells.size() == 0) {
                            continue;
                        }
                        int first = Math.max(cells.store.getColumnAt(0), area.startColumn);
                        int last = Math.min(cells.store.getColumnAt(cells.size() - 1), area.endColumn);
                        if (first > last) {
                            continue;
                        }
                        if (top < 0) {
                            top = bottom = rowNumber;
                            left = first;
                            right = last;
                        }
                        top = Math.min(top, rowNumber);
                        bottom = Math.max(bottom, rowNumber);
                        left = Math.min(left, first);
                        right = Math.max(right, last);
                    }
                }
            }
        } else {
            RowList links = cursor.frame.workbook.bookLinks;
            RowCell book = linkIndex < links.count() ? links.getEntry(linkIndex) : null;
            if (book != null && book.recordLists != null && sheetIndex < book.recordLists.size()
                    && book.recordLists.get(sheetIndex) != null) {
                RecordList cells = (RecordList) book.recordLists.get(sheetIndex);
                for (int i = 0; i < cells.getCount(); i++) {
                    int rowNumber = cells.getIndexAt(i);
                    if (rowNumber >= area.startRow && rowNumber <= area.endRow) {
                        top = top < 0 ? rowNumber : Math.min(top, rowNumber);
                        bottom = Math.max(bottom, rowNumber);
                    }
                }
                if (top >= 0) {
                    left = area.startColumn;
                    right = area.endColumn;
                }
            }
        }
        if (top < 0) {
            return new int[] {-1, -1, -1, -1};
        }
        return new int[] {top - area.startRow, left - area.startColumn, bottom - area.startRow, right - area.startColumn};
    }

    public final boolean inArea(int r, int c) {
        return r >= 0 && c >= 0 && r < this.area.rowCount() && c < this.area.columnCount();
    }

    @Override
    public final Formattable getCell(int r, int c) {
        if (!inArea(r, c)) {
            return getLastCell();
        }
        return BoxNode.resolveTarget(this.cursor, this.entry, this.area.startRow + r, this.area.startColumn + c, this.evaluateNow, true);
    }

    @Override
    public final boolean isBlank() {
        return true;
    }

    @Override
    public final int getStartColumn() {
        return this.top;
    }

    @Override
    public final int getColumnCount() {
        return this.left;
    }

    @Override
    public final int getCellCount() {
        return this.bottom;
    }

    @Override
    public final int getFirstRow() {
        return this.right;
    }

    @Override
    public final int getColumnIndex() {
        return this.area.rowCount();
    }

    @Override
    public final int getSheetIndex() {
        return this.area.columnCount();
    }

    /** The type code of a reference (BoxNode.getIndex2). */
    @Override
    public final int getLastColumnIndex() {
        return 11;
    }

    @Override
    public final boolean isMerged() {
        return this.rowsFollow;
    }

    @Override
    public final boolean isLocked() {
        return this.columnsFollow;
    }

    // The walk visits every position of the stored part, row by row.
    @Override
    public final void clearCache() {
        this.row = this.top;
        this.col = this.left - 1;
    }

    @Override
    public final boolean isVisible() {
        if (this.top < 0) {
            return false;
        }
        this.col++;
        if (this.col > this.right) {
            this.col = this.left;
            this.row++;
        }
        return this.row <= this.bottom;
    }

    @Override
    public final int getEndRow() {
        return this.row;
    }

    @Override
    public final int getStyleIndex() {
        return this.col;
    }

    @Override
    public final Formattable getFirstMatched() {
        return getCell(this.row, this.col);
    }

    @Override
    public final boolean containsIndex(int r, int c) {
        this.row = r;
        this.col = c;
        return inArea(r, c);
    }

    @Override
    public final boolean isRowVisible(int index) {
        int width = this.area.columnCount();
        return containsIndex(index / width, index % width);
    }

    @Override
    public final CellRangeView trimRange(int column) {
        return new WindowView(this, getLastColumnIndex(), 0, column, this.area.rowCount(), column + 1);
    }

    @Override
    public final CellRangeView shiftRows(int r) {
        return new WindowView(this, getLastColumnIndex(), r, 0, r + 1, this.area.columnCount());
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

    /** A view with its own walk over the same cells. */
    @Override
    public final CellRangeView normalize() {
        return new BufferView(this, this.cursor);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor cursor) {
        return new BufferView(this, cursor);
    }
}
