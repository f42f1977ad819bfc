package app.render;

/**
 * The cells of one stored row of a sheet from column fromCol to toCol, as SheetRangeIterator
 * hands out a row of its block (shiftRows / expandRange): the one-row counterpart of
 * ScanlineCursor. Position (0, c) is column fromCol + c; the walk (isVisible) visits the row's
 * stored cells in that span, read as CachedRenderable builds them.
 */
public final class RowSpanCursor extends CachedRenderable {
    public final AbstractStore row;
    public final int fromCol;
    public final int toCol;
    public final CellValue3 scratch = new CellValue3();
    public Resizable walk;
    /** The column of the cell the walk stands on, relative to fromCol; -1 before the first. */
    public int current = -1;
    public boolean released;

    public RowSpanCursor(ScriptCursor context, Worksheet2 host, AbstractStore row, int fromCol, int toCol) {
        super(context, host);
        this.row = row;
        this.fromCol = fromCol;
        this.toCol = toCol;
        clearCache();
    }

    /** The first and last stored columns of the span, relative to fromCol, or null when none is stored. */
    private int[] storedColumns() {
        int[] span = new int[2];
        if (this.row.count() < 1 || !this.row.hasSpan(this.fromCol, this.toCol, span)) {
            return null;
        }
        return new int[] {this.row.getColumnAt(span[0]) - this.fromCol, this.row.getColumnAt(span[1]) - this.fromCol};
    }

    /** The stored value at column c of the span, or null. */
    public final CellValue3 valueAt(int c) {
        if (c < 0 || c > this.toCol - this.fromCol) {
            return null;
        }
        int pos = this.row.indexOf(this.fromCol + c);
        if (pos < 0 || this.row.getIndex(pos) == 0) {
            return null;
        }
        return this.row.readValue(pos, 4, new CellValue3());
    }

    @Override
    public final Formattable getCell(int r, int c) {
        CellValue3 value = r == 0 ? valueAt(c) : null;
        return value == null ? BlankValue.INSTANCE : buildValueFor(value);
    }

    @Override
    public final int getColumnIndex() {
        return 1;
    }

    @Override
    public final int getSheetIndex() {
        return this.toCol - this.fromCol + 1;
    }

    @Override
    public final int getStartColumn() {
        return storedColumns() == null ? -1 : 0;
    }

    @Override
    public final int getCellCount() {
        return storedColumns() == null ? -1 : 0;
    }

    @Override
    public final int getColumnCount() {
        int[] columns = storedColumns();
        return columns == null ? -1 : columns[0];
    }

    @Override
    public final int getFirstRow() {
        int[] columns = storedColumns();
        return columns == null ? -1 : columns[1];
    }

    @Override
    public final int getEndRow() {
        return 0;
    }

    @Override
    public final int getStyleIndex() {
        return this.current;
    }

    @Override
    public final void clearCache() {
        this.walk = this.row.openSpan(this.fromCol, this.toCol, false);
        this.current = -1;
        this.source = null;
        this.cached = null;
    }

    @Override
    public final boolean isVisible() {
        if (this.walk == null) {
            return false;
        }
        while (true) {
            int pos = this.walk.size();
            if (pos < 0) {
                this.source = null;
                return false;
            }
            if (this.row.getIndex(pos) == 0) {
                continue;
            }
            this.source = this.row.readValue(pos, this.kind, this.scratch);
            this.current = this.row.getColumnAt(pos) - this.fromCol;
            // A new source invalidates the value built from the old one.
            this.cached = null;
            return true;
        }
    }

    /** Moves the walk to the first stored cell at or after column c of row r (only row 0 exists). */
    @Override
    public final boolean containsIndex(int r, int c) {
        if (r != 0 || c > this.toCol - this.fromCol) {
            return false;
        }
        this.walk = this.row.openSpan(this.fromCol + Math.max(c, 0), this.toCol, false);
        return isVisible();
    }

    @Override
    public final boolean isRowVisible(int index) {
        int width = getSheetIndex();
        return containsIndex(index / width, index % width);
    }

    @Override
    public final CellRangeView trimRange(int column) {
        return new ExhaustedCursor(this.context, this.host, valueAt(column));
    }

    @Override
    public final CellRangeView shiftRows(int r) {
        return r == 0 ? this : new ConstantShape(BlankValue.INSTANCE, 11, 1, getSheetIndex());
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

    @Override
    public final CellRangeView normalize() {
        return resolveRange(null);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor cursor) {
        RowSpanCursor copy = new RowSpanCursor(cursor == null ? this.context : cursor, this.host, this.row, this.fromCol, this.toCol);
        copy.copyFrom(this);
        return copy;
    }
}
