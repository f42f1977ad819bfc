/*
 * Presents a RowSet as a Grid. Row and cell lookups, merges and size queries go to the layout,
 * while CursorIterator walks the rows of the source worksheet's cellGrid and wraps each one in a
 * RowCursor2 that also carries the layout. The public fields are read on every call, but an
 * iterator copies them when it is created. Keys are pulled from a Resizable by calling size()
 * repeatedly: each call yields one key, and a negative value ends the walk.
 */
package app.render;

public final class FontLayoutSource implements Grid {
    public Worksheet source;
    public RowSet layout;

    public FontLayoutSource(Worksheet source, RowSet layout) {
        this.source = source;
        this.layout = layout;
    }

    // Capacity of the first row that has a column entry with a non-zero index, or -1.
    @Override
    public final int getCount2() {
        if (this.layout.cells.size() > 0) {
            AbstractStore rows = this.layout.cells;
            // The row iterator is opened with -1, -1 and forward set. Each pass of the outer loop
            // takes one row key from it.
            Resizable rowIter = rows.childIterator(-1, -1, true);
            while (true) {
                int rowKey = rowIter.size();
                if (rowKey < 0) break;
                AbstractStore row = rows.childAt(rowKey);
                Resizable colIter = row.keyIterator();
                while (true) {
                    int colKey = colIter.size();
                    if (colKey < 0) break;
                    // An entry with index zero only moves on to the next column key. A row holding
                    // nothing but zero-index entries falls through to the next row.
                    if (row.getIndex(colKey) == 0) continue;
                    return row.getCapacity();
                }
            }
        }
        return -1;
    }

    @Override
    public final AbstractStore getItem(int rowIndex) {
        // Uses the same locateRow flags as getRow. A row the layout cannot locate gives null.
        RowCursor2 entry = this.layout.locateRow(rowIndex, true, true, false);
        return entry == null ? null : entry.store;
    }

    @Override
    public final RowCursor2 getRow(int rowIndex) {
        return this.layout.locateRow(rowIndex, true, true, false);
    }

    @Override
    public final boolean hasData() {
        return false;
    }

    @Override
    public final LayoutCursorBase createRange(int startRow, int startCol, boolean forward) {
        return new CursorIterator(this.source, this.layout, startRow, startCol, forward);
    }

    // Capacity of the first non-empty row, or -1.
    @Override
    public final int getSize() {
        if (this.layout.cells.size() > 0) {
            AbstractStore rows = this.layout.cells;
            Resizable rowIter = rows.childIterator(-1, -1, true);
            while (true) {
                int rowKey = rowIter.size();
                if (rowKey < 0) break;
                AbstractStore row = rows.childAt(rowKey);
                if (row.size() <= 0) continue;
                return row.getCapacity();
            }
        }
        return -1;
    }

    @Override
    public final CellValue3 merge(int rowIndex, int colIndex, CellValue3 patch) {
        RowCursor2 entry = this.layout.locateRow(rowIndex, true, true, false);
        if (entry == null) {
            return null;
        }
        // If the row already has a cell range for the patch's style, that range wins: it is
        // refreshed and its cell is returned without the patch being applied.
        CellRange cellInfo = entry.rowIterator.peek(patch.style);
        if (cellInfo != null) {
            cellInfo.refresh();
            return cellInfo.cell;
        }
        // If no range exists, the style must already be known to the row's store. A negative index
        // means it is not, and nothing is written.
        int styleIndex = entry.store.indexOf(patch.style);
        if (styleIndex < 0) {
            return null;
        }
        return entry.store.setRegion(styleIndex, colIndex, patch);
    }

    @Override
    public final CellRange getCell(int rowIndex, int colIndex) {
        return this.layout.getCell(rowIndex, colIndex, true);
    }

    /**
     * Walks the rows of the worksheet's cellGrid. getFrame and getCurrent build their objects on
     * first use and cache them until the position changes.
     */
    public final class CursorIterator extends LayoutCursorBase {
        public Worksheet source;
        public RowSet layout;
        public AbstractStore baseRow;
        public Resizable cursor;
        public int position;
        public AbstractStore cachedRow;
        public RowCursor2 cachedEntry;

        public CursorIterator(Worksheet source, RowSet layout, int rowIndex, int colIndex, boolean forward) {
            this.source = source;
            this.layout = layout;
            this.baseRow = source.cellGrid;
            this.cursor = this.baseRow.childIterator(rowIndex, colIndex, forward);
            // Without a child iterator the position stays at -1, so moveNext returns false from
            // the start. Otherwise 0 marks an iterator that has not yet advanced.
            this.position = this.cursor == null ? -1 : 0;
        }

        @Override
        public final boolean moveNext() {
            if (this.position < 0) {
                return false;
            }
            // The next row key becomes the position. Clearing both caches makes getFrame and
            // getCurrent rebuild their objects for the new row.
            this.position = this.cursor.size();
            this.cachedEntry = null;
            this.cachedRow = null;
            return this.position > -1;
        }

        @Override
        public final void setIndex(int index) {
            // Passes the index to the underlying iterator, sets the position to 0 and drops the
            // cached row objects. Nothing happens when no iterator exists.
            if (this.cursor != null) {
                this.position = 0;
                this.cursor.setCount(index);
                this.cachedEntry = null;
                this.cachedRow = null;
            }
        }

        @Override
        public final void setRange(int skip, int offset) {
            this.cursor.setRange(skip, offset);
        }

        @Override
        public final int getIndex() {
            return this.position;
        }

        @Override
        public final AbstractStore getFrame() {
            if (this.cachedRow == null) {
                this.cachedRow = this.baseRow.childAt(this.position);
            }
            return this.cachedRow;
        }

        @Override
        public final RowCursor2 getCurrent() {
            if (this.cachedEntry == null) {
                AbstractStore row = this.getFrame();
                // Built once per position from the cached row and kept until the next move, set or
                // reset.
                this.cachedEntry = new RowCursor2(this.source, this.layout, row, false);
            }
            return this.cachedEntry;
        }

        public final void close() {
        }

        public final Object current() {
            return this.getCurrent();
        }

        @Override
        public final void reset2() {
            if (this.cursor != null) {
                this.cursor.reset();
                this.position = 0;
                this.cachedEntry = null;
                this.cachedRow = null;
            }
        }
    }
}
