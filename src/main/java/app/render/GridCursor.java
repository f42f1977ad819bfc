/*
 * Cursor over a rectangular block of stored cells that sits inside a larger logical range of
 * rowSpan by colSpan. A logical position becomes an array index by adding rowOffset and colOffset,
 * and any position outside the stored block reads as the fill value. Rows are allocated lazily.
 * The walking methods clear, isEmpty, advanceCell and isRangeValid move rowPos and colPos from one
 * non-fill cell to the next, comparing cells by reference. Writes go through a ReferenceCounter,
 * and swap and reset fill and count each skipped, unwritten cell, so the store's total can reach
 * its capacity; createEntry then turns the block into a dense or a sparse view, depending on how
 * often the fill occurs.
 */
package app.render;

import data.ValueList;
import java.util.Arrays;

public final class GridCursor implements ElementCursor {
    /**
     * Array indices of the cursor, not logical positions; size, count and position subtract the
     * offsets to convert back.
     */
    public int rowPos;
    public int colPos;
    /**
     * Value used for cells outside the block or never written; it holds what store.lookupEntry
     * returned and is compared to cells with != rather than equals.
     */
    public Formattable fillCell;
    /**
     * Row array at rowPos, cached so that walks do not reindex cells.
     */
    public Formattable[] currentRow;
    public Formattable currentCell;
    /**
     * True until a fill is set; readers then take it from context.getLastCell() the first time
     * they need it.
     */
    public boolean needsLoad;
    public final CellRangeView context;
    /**
     * One array per stored row, each width long once allocated; a null row is created on demand by
     * the walking and reading methods.
     */
    public final Formattable[][] cells;
    public final int width;
    public final ReferenceCounter store;
    public final int rowSpan;
    public final int colSpan;
    /**
     * When set, attach moves the row or column window to follow the script cursor.
     */
    public final boolean trackRows;
    public final boolean trackCols;
    /**
     * Added to a logical row or column to get the array index; it is negative when the block
     * starts after logical zero.
     */
    public int rowOffset;
    public int colOffset;
    /**
     * Script cursor row and column for which the current offsets hold; attach shifts the offsets
     * by the change from these values.
     */
    public int rowAnchor;
    public int colAnchor;
    /**
     * Window bounds as array indices: firstRow and firstCol are inclusive and clipped to 0, while
     * endCol and endRow are exclusive and clipped to the array size.
     */
    public int firstRow;
    public int firstCol;
    public int endCol;
    public int endRow;

    /**
     * Example: first and last row index 2 and 4 with rowSpan 10 give three stored rows and
     * rowOffset -2, so logical row 3 lands in array row 1; firstRow is 0 and endRow is min(3, 8) =
     * 3.
     */
    public GridCursor(CellRangeView context, Formattable initialFill, int firstRowIndex, int firstColIndex, int lastRowIndex, int lastColIndex, int rowSpan, int colSpan) {
        this.needsLoad = true;
        this.context = context;
        this.cells = new Formattable[lastRowIndex - firstRowIndex + 1][];
        this.width = lastColIndex - firstColIndex + 1;
        // The counter's capacity is the full grid area; createEntry() refuses to build a view until
        // this many cells have been counted.
        this.store = new ReferenceCounter(this.width * this.cells.length);
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
        if (initialFill != null) {
            // The store must already exist here, because setFill resolves the fill through it.
            this.setFill(initialFill);
        } else {
            this.needsLoad = true;
        }

        this.trackRows = false;
        this.trackCols = false;
        this.rowOffset = -firstRowIndex;
        this.colOffset = -firstColIndex;
        this.rowAnchor = 0;
        this.colAnchor = 0;
        this.firstRow = Math.max(0, this.rowOffset);
        this.firstCol = Math.max(this.colOffset, 0);
        this.endCol = Math.min(this.width, this.colOffset + colSpan);
        // When the column window is empty, endRow collapses to firstRow, so every row loop ends at
        // once.
        this.endRow = this.firstCol < this.endCol ? Math.min(this.cells.length, this.rowOffset + rowSpan) : this.firstRow;
    }

    /**
     * Rebuilds a cursor from existing state with a new context; rowPos and colPos start at zero.
     */
    public GridCursor(Formattable[][] cells, CellRangeView context, Formattable initialFill, int width, int rowSpan, int colSpan, int rowOffset, int colOffset, int rowAnchor, int colAnchor, boolean trackRows, boolean trackCols) {
        this.needsLoad = true;
        this.cells = cells;
        this.context = context;
        this.width = width;
        this.store = new ReferenceCounter(this.width * this.cells.length);
        if (initialFill != null) {
            this.setFill(initialFill);
        } else {
            this.needsLoad = true;
        }

        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
        this.rowOffset = rowOffset;
        this.colOffset = colOffset;
        this.trackRows = trackRows;
        this.trackCols = trackCols;
        this.rowAnchor = rowAnchor;
        this.colAnchor = colAnchor;
        this.firstRow = Math.max(0, rowOffset);
        this.firstCol = Math.max(this.colOffset, 0);
        this.endCol = Math.min(width, this.colOffset + colSpan);
        this.endRow = this.firstCol < this.endCol ? Math.min(cells.length, this.rowOffset + rowSpan) : this.firstRow;
    }

    /**
     * Builds a compact view of the grid, or returns null while the store has not yet counted every cell.
     */
    @Override
    public final CellRangeView createEntry(int index, ScriptCursor cursor) {
        ReferenceCounter store = this.store;
        if (store.totalCount < store.capacity) {
            return null;
        }

        int cellCount;
        // For a narrowed script cursor, the area is the context's rows times its columns. Each is
        // grown by the anchor's extra rows or columns when the context is merged or locked and the
        // anchor spans more than one.
        if (cursor.narrowed) {
            int rows = this.context.getRowCount();
            int columns = this.context.getColumnCount();
            cellCount = (this.context.isMerged() && !cursor.anchor.isSingleRow() ? rows + (cursor.anchor.rowCount() - 1) : rows)
                    * (this.context.isLocked() && !cursor.anchor.isSingleColumn() ? columns + (cursor.anchor.columnCount() - 1) : columns);
        } else {
            cellCount = this.context.getCellCount();
        }

        int fillCount;
        Formattable fill;
        // The logical area is larger than the stored block, so the surplus cells are implicitly
        // fill and add to its count. Example: capacity 12, cellCount 20 and 2 stored fill cells
        // give fillCount 2 + 8 = 10.
        if (cellCount > this.store.capacity) {
            // With no fill set and no last cell in the context, there is nothing to count the
            // surplus as, so no view is built.
            if (this.fillCell == null && (this.fillCell = this.context.getLastCell()) == null) {
                return null;
            }

            fill = this.fillCell;
            int extra = cellCount - this.store.capacity;
            fillCount = this.store.countOf(fill) + extra;
        } else {
            // Otherwise the fill is the value the store counted most often, falling back to
            // fillCell when the store reports none.
            fill = this.store.mostFrequent();
            if (fill == null) {
                fill = this.fillCell;
            }

            fillCount = this.store.countOf(fill);
        }

        // Few cells share the fill value: keep every row as its own sequence.
        if (fillCount << 1 < this.store.capacity) {
            // The test doubles fillCount. With capacity 12, a count of 5 gives 10 < 12 and takes
            // this dense path, while 6 gives 12 and goes to buildSegment.
            Formattable[][] cells = this.cells;
            Formattable rowFill = this.fillCell;
            ValueSequence[] sequences = new ValueSequence[cells.length];
            for (int row = 0; row < cells.length; row++) {
                Formattable[] rowCells = cells[row];
                // Row sequences use this.fillCell as their default, while the window below
                // receives the chosen fill.
                sequences[row] = android.support.v4.media.e_2.sequenceOf(0, rowCells.length, rowFill, rowCells);
            }

            return new SlidingWindowCursor(new ValueList(2, sequences), this.rowOffset, this.colOffset, null, this.rowSpan, this.colSpan, index, fill, this.rowAnchor, this.colAnchor, this.trackRows, this.trackCols, this.width, false);
        }

        // Sparse path: enough cells equal the fill that buildSegment can drop leading fill rows
        // and columns.
        Formattable segmentFill = fill == null ? this.fillCell : fill;
        return buildSegment(index, this.cells, this.width, segmentFill, this.rowOffset, this.colOffset, this.rowSpan, this.colSpan, this.rowAnchor, this.colAnchor, this.trackRows, this.trackCols);
    }

    /**
     * Clears needsLoad and keeps whatever store.lookupEntry returns for fill; that instance is the
     * one the reference comparisons test against.
     */
    public final void setFill(Formattable fill) {
        this.needsLoad = false;
        this.fillCell = this.store.lookupEntry(fill);
    }

    /**
     * Steps colPos right to the next cell in currentRow that is not fillCell and returns true with
     * currentCell set, or returns false once colPos reaches endCol. The fill is loaded lazily
     * after the first step, before the first comparison.
     */
    public final boolean advanceCell() {
        int next = ++this.colPos;
        if (next >= this.endCol) {
            return false;
        }

        this.currentCell = this.currentRow[next];
        if (this.needsLoad) {
            this.setFill(this.context.getLastCell());
        }

        if (this.currentCell != this.fillCell) {
            return true;
        }

        if (++this.colPos == this.endCol) {
            return false;
        }

        int col;
        do {
            col = this.colPos;
            if ((this.currentCell = this.currentRow[col]) != this.fillCell) {
                return true;
            }

            col++;
            this.colPos = col;
        } while (col != this.endCol);

        return false;
    }

    @Override
    public final void attach(ScriptCursor cursor) {
        // Shifts the row window by the change in the script cursor's row. Example: rowAnchor 0,
        // rowOffset -2 and cursor.row 3 give rowOffset 1, firstRow 1 and endRow min(rows, 1 +
        // rowSpan).
        if (this.trackRows) {
            int row = cursor.row;
            if (row != this.rowAnchor) {
                int shifted = this.rowOffset = row - this.rowAnchor + this.rowOffset;
                this.rowAnchor = row;
                this.firstRow = Math.max(0, shifted);
                this.endRow = Math.min(this.cells.length, this.rowOffset + this.rowSpan);
            }
        }

        if (this.trackCols) {
            short column = cursor.column;
            if (column != this.colAnchor) {
                int shifted = this.colOffset = column - this.colAnchor + this.colOffset;
                this.colAnchor = column;
                this.firstCol = Math.max(shifted, 0);
                int end = this.endCol = Math.min(this.width, this.colOffset + this.colSpan);
                // An empty column window collapses the rows, as it does in the constructors.
                if (this.firstCol >= end) {
                    this.endRow = this.firstRow;
                }
            }
        }
    }

    @Override
    public final Formattable current() {
        return this.currentCell;
    }

    @Override
    public final boolean isEmpty() {
        // Despite the name, moves to the next non-fill cell and returns true if one is found. It
        // searches first along the current row, then from firstCol of each later row up to endRow.
        if (this.advanceCell()) {
            return true;
        } else {
            int nextRow = ++this.rowPos;
            if (nextRow >= this.endRow) {
                return false;
            } else {
                Formattable[] rowCells = this.cells[nextRow];
                this.currentRow = rowCells;
                this.colPos = this.firstCol;
                // An unallocated row is created and reported as a stop at its first column with
                // currentCell null, so callers see null there, not the fill.
                if (rowCells == null) {
                    this.cells[nextRow] = this.currentRow = new Formattable[this.width];
                    this.currentCell = null;
                    return true;
                } else {
                    this.currentCell = rowCells[this.colPos];
                    if (this.needsLoad) {
                        this.setFill(this.context.getLastCell());
                    }

                    // The first column of a new row is checked directly, because advanceCell
                    // starts by stepping past colPos.
                    if (this.currentCell != this.fillCell) {
                        return true;
                    } else if (this.advanceCell()) {
                        return true;
                    } else if (++this.rowPos == this.endRow) {
                        return false;
                    } else {
                        do {
                            Formattable[] candidate = this.cells[this.rowPos];
                            this.currentRow = candidate;
                            this.colPos = this.firstCol;
                            if (candidate == null) {
                                this.cells[this.rowPos] = this.currentRow = new Formattable[this.width];
                                this.currentCell = null;
                                return true;
                            }

                            if ((this.currentCell = candidate[this.colPos]) != this.fillCell) {
                                return true;
                            }

                            if (this.advanceCell()) {
                                return true;
                            }
                        } while (++this.rowPos != this.endRow);

                        return false;
                    }
                }
            }
        }
    }

    @Override
    public final void swap(int row, int column) {
        int targetRow = row + this.rowOffset;
        // Moving to a later row: wherever nothing was written, the rest of the current row and
        // every row in between become fill, and each such cell is counted in the store.
        if (targetRow > this.rowPos) {
            if (this.needsLoad) {
                this.setFill(this.context.getLastCell());
            }

            Formattable[] rowCells = this.currentRow;
            int col = this.colPos;
            // The cell at the current position is filled only if it has not been written.
            if (rowCells[col] == null) {
                rowCells[col] = this.fillCell;
                this.store.incrementPending();
            }
            this.colPos = col + 1;
            if (this.colPos < this.endCol) {
                do {
                    rowCells = this.currentRow;
                    col = this.colPos;
                    if (rowCells[col] == null) {
                        rowCells[col] = this.fillCell;
                        this.store.incrementPending();
                    }
                } while (++this.colPos != this.endCol);
            }

            int nextRow = ++this.rowPos;
            this.colPos = this.firstCol;
            // For rows wholly between the old row and the target row, an unallocated row is
            // created, filled from firstCol to endCol and counted at once; an allocated row has
            // only its null cells filled.
            if (nextRow < targetRow) {
                do {
                    if ((this.currentRow = this.cells[this.rowPos]) == null) {
                        Formattable[] filled = this.currentRow = new Formattable[this.width];
                        this.cells[this.rowPos] = filled;
                        Arrays.fill(filled, this.firstCol, this.endCol, this.fillCell);
                        ReferenceCounter store = this.store;
                        int added = this.endCol - this.firstCol;
                        store.totalCount += added;
                        int pending = store.pendingCount;
                        // Counts the whole row in one step. totalCount always grows by the row
                        // width, and the same amount goes to currentEntry.count when pendingCount
                        // is negative, otherwise to pendingCount.
                        if (pending < 0) {
                            store.currentEntry.count += added;
                        } else {
                            store.pendingCount = pending + added;
                        }
                    } else {
                        do {
                            rowCells = this.currentRow;
                            col = this.colPos;
                            if (rowCells[col] == null) {
                                rowCells[col] = this.fillCell;
                                this.store.incrementPending();
                            }
                        } while (++this.colPos != this.endCol);

                        this.colPos = this.firstCol;
                    }
                } while (++this.rowPos != targetRow);
            }

            int current = this.rowPos;
            Formattable[][] cells = this.cells;
            // The target row can lie past the stored block, in which case there is no row to
            // position on.
            if (current >= cells.length) {
                return;
            }

            if ((this.currentRow = cells[current]) == null) {
                cells[current] = this.currentRow = new Formattable[this.width];
            }
        }

        int targetCol = column + this.colOffset;
        // Now on the target row, so the unwritten cells left of the target column are filled.
        if (this.colPos < targetCol) {
            if (this.needsLoad) {
                this.setFill(this.context.getLastCell());
            }

            do {
                Formattable[] rowCells = this.currentRow;
                int col = this.colPos;
                if (rowCells[col] == null) {
                    rowCells[col] = this.fillCell;
                    this.store.incrementPending();
                }
            } while (++this.colPos != targetCol);
        }

        int col = this.colPos;
        // colPos can equal the row length after filling to the end; currentCell is then left
        // unchanged.
        if (col >= this.currentRow.length) {
            return;
        }

        this.currentCell = this.currentRow[col];
    }

    @Override
    public final int size() {
        // Linear logical index, the inverse of the index / colSpan, index % colSpan split used by
        // remove, setItem, getItemAt and isFlagSet. Example: colSpan 4, rowOffset -2, colOffset 0,
        // rowPos 1 and colPos 2 give 3 * 4 + 2 = 14.
        return (this.rowPos - this.rowOffset) * this.colSpan + this.colPos - this.colOffset;
    }

    @Override
    public final void clear() {
        // Rewinds to the first window row with colPos one left of firstCol, so the next
        // advanceCell or isEmpty call lands on firstCol. With no rows in the window, colPos is set
        // to endCol, so the next isEmpty steps rowPos past endRow and returns false.
        int first = this.firstRow;
        this.rowPos = first;
        int startCol;
        if (first >= this.endRow) {
            startCol = this.endCol;
        } else {
            Formattable[][] cells = this.cells;
            if ((this.currentRow = cells[first]) == null) {
                cells[first] = this.currentRow = new Formattable[this.width];
            }

            startCol = this.firstCol - 1;
        }

        this.colPos = startCol;
    }

    @Override
    public final void remove(int index) {
        // Splits the linear index by colSpan: with colSpan 4, index 9 means logical row 2, column
        // 1.
        this.swap(index / this.colSpan, index % this.colSpan);
    }

    @Override
    public final void setItem(int index, Formattable value) {
        this.insertAt(index / this.colSpan, index % this.colSpan, value);
    }

    @Override
    public final Formattable getItemAt(int index) {
        return this.get(index / this.colSpan, index % this.colSpan);
    }

    @Override
    public final boolean isRangeValid(int row, int column) {
        // Seeks the cursor to logical (row, column), clamped into the window, then reports whether
        // a non-fill cell is there or further on. A target past the last row parks colPos at
        // endCol and returns false.
        int targetRow = row + this.rowOffset;
        if (targetRow >= this.endRow) {
            this.colPos = this.endCol;
            return false;
        }

        int newRow = this.firstRow;
        int newCol;
        // A row before the window starts at firstRow; newCol is then raised to firstCol below.
        if (targetRow < newRow) {
            newCol = this.colOffset;
        } else {
            newCol = this.colOffset;
            int targetCol = column + newCol;
            // A column past the window moves the search to the start of the next row.
            if (targetCol >= this.endCol) {
                targetRow++;
                newRow = targetRow;
            } else {
                newRow = targetRow;
                newCol = targetCol;
            }
        }

        int first = this.firstCol;
        if (newCol < first) {
            newCol = first;
        }

        // Already at that position, so it returns true without testing the cell again.
        if (newRow == this.rowPos) {
            if (newCol == this.colPos) {
                return true;
            }

            this.colPos = newCol;
        } else {
            this.rowPos = newRow;
            Formattable[] rowCells = this.currentRow = this.cells[newRow];
            this.colPos = newCol;
            if (rowCells == null) {
                // As in the other paths, the new row is stored back into cells.
                this.cells[newRow] = this.currentRow = new Formattable[this.width];
                this.currentCell = null;
                return true;
            }
        }

        this.currentCell = this.currentRow[this.colPos];
        if (this.needsLoad) {
            this.setFill(this.context.getLastCell());
        }

        if (this.currentCell != this.fillCell) {
            return true;
        } else {
            // The cell is fill, so the search continues forward.
            return this.isEmpty();
        }
    }

    @Override
    public final int count() {
        // Logical row of the cursor; position gives the logical column.
        return this.rowPos - this.rowOffset;
    }

    @Override
    public final void insertAt(int row, int column, Formattable value) {
        // Writes through store.increment so the value is counted. The target row must already be
        // allocated, since unlike get this does not create it, and the column is not checked
        // against the window.
        this.cells[row + this.rowOffset][column + this.colOffset] = this.store.increment(value);
    }

    @Override
    public final Formattable get(int row, int column) {
        int targetRow = row + this.rowOffset;
        // Rows from 0 up to endRow with columns from firstCol up to endCol read the stored cell,
        // allocating an empty row and returning null if none exists. Any other position returns
        // the fill, loading it first if needed.
        if (targetRow >= 0 && targetRow < this.endRow) {
            int targetCol = column + this.colOffset;
            if (targetCol >= this.firstCol && targetCol < this.endCol) {
                Formattable[] rowCells = this.cells[targetRow];
                if (rowCells == null) {
                    this.cells[targetRow] = new Formattable[this.width];
                    return null;
                }

                return rowCells[targetCol];
            }

            if (this.needsLoad) {
                this.setFill(this.context.getLastCell());
            }

            return this.fillCell;
        }

        if (this.needsLoad) {
            this.setFill(this.context.getLastCell());
        }

        return this.fillCell;
    }

    @Override
    public final void setCurrent(Formattable value) {
        // Counts the value and writes it at the cursor. currentRow must be allocated, which the
        // positioning methods ensure when they land inside the window.
        this.currentCell = this.store.increment(value);
        this.currentRow[this.colPos] = this.currentCell;
    }

    @Override
    public final ElementCursor advance(int column) {
        int colOffset = this.colOffset;
        int targetCol = column + colOffset;
        int firstCol = this.firstCol;
        // A column inside the window gets a SeriesCursor that shares this cells array and this
        // store; any other column yields rowSpan cells of fill.
        if (targetCol >= firstCol && targetCol < this.endCol) {
            return new SeriesCursor(this.cells, this.context, this.fillCell, this.rowOffset, targetCol, this.rowSpan, this.width, this.rowAnchor, this.colAnchor, this.trackRows, this.trackCols, this.store);
        } else {
            return new ConstantRowSet(this.rowSpan, 1, this.fillCell);
        }
    }

    @Override
    public final ElementCursor skip(int row) {
        int targetRow = row + this.rowOffset;
        // A row inside the window gets an ItemCursor over that row array and this store, with row
        // tracking off; any other row yields colSpan cells of fill.
        if (targetRow >= this.firstRow && targetRow < this.endRow) {
            Formattable[] rowCells = this.cells[targetRow];
            return new ItemCursor(rowCells, this.context, this.fillCell, this.colOffset, this.colSpan, this.colAnchor, false, this.trackCols, this.store);
        } else {
            return new ConstantRowSet(1, this.colSpan, this.fillCell);
        }
    }

    @Override
    public final void reset() {
        // Fills every unwritten cell from the cursor to the end of the window, as swap does toward
        // a later row, leaving rowPos at or past endRow.
        if (this.colPos < this.endCol) {
            if (this.needsLoad) {
                this.setFill(this.context.getLastCell());
            }

            do {
                Formattable[] rowCells = this.currentRow;
                int col = this.colPos;
                if (rowCells[col] == null) {
                    rowCells[col] = this.fillCell;
                    this.store.incrementPending();
                }
            } while (++this.colPos != this.endCol);
        }

        int nextRow = ++this.rowPos;
        this.colPos = this.firstCol;
        if (nextRow < this.endRow) {
            if (this.needsLoad) {
                this.setFill(this.context.getLastCell());
            }

            do {
                if ((this.currentRow = this.cells[this.rowPos]) == null) {
                    Formattable[] filled = this.currentRow = new Formattable[this.width];
                    this.cells[this.rowPos] = filled;
                    Arrays.fill(filled, this.firstCol, this.endCol, this.fillCell);
                    ReferenceCounter store = this.store;
                    int added = this.endCol - this.firstCol;
                    store.totalCount += added;
                    int pending = store.pendingCount;
                    if (pending < 0) {
                        store.currentEntry.count += added;
                    } else {
                        store.pendingCount = pending + added;
                    }
                } else {
                    do {
                        Formattable[] rowCells = this.currentRow;
                        int col = this.colPos;
                        if (rowCells[col] == null) {
                            rowCells[col] = this.fillCell;
                            this.store.incrementPending();
                        }
                    } while (++this.colPos != this.endCol);

                    this.colPos = this.firstCol;
                }
            } while (++this.rowPos != this.endRow);
        }
    }

    @Override
    public final int position() {
        return this.colPos - this.colOffset;
    }

    @Override
    public final ElementCursor withEntry(CellRangeView context) {
        // Shares the cells array but gets a fresh ReferenceCounter, so the new cursor's counts
        // start from zero.
        return new GridCursor(this.cells, context, this.fillCell, this.width, this.rowSpan, this.colSpan, this.rowOffset, this.colOffset, this.rowAnchor, this.colAnchor, this.trackRows, this.trackCols);
    }

    @Override
    public final boolean isFlagSet(int index) {
        return this.isRangeValid(index / this.colSpan, index % this.colSpan);
    }

    /**
     * Returns the cells of a row from {@code start} up to the last cell that differs from {@code fill}.
     */
    public static Formattable[] sliceCells(int start, int width, Formattable fill, Formattable[] rowCells) {
        // Drops trailing fill cells but always keeps at least one cell. With start 0 and a
        // non-fill last cell, the row array itself is returned rather than a copy. Example: width
        // 6, start 1 and row [f, a, b, f, f, f] give [a, b].
        int last = width - 1;
        if (last > start) {
            if (rowCells[last] != fill) {
                if (start == 0) {
                    return rowCells;
                } else {
                    int length = last - start + 1;
                    Formattable[] slice = new Formattable[length];
                    System.arraycopy(rowCells, start, slice, 0, length);
                    return slice;
                }
            } else {
                do {
                    if (--last == start) {
                        return new Formattable[]{rowCells[last]};
                    }
                } while (rowCells[last] == fill);

                int length = last - start + 1;
                Formattable[] slice = new Formattable[length];
                System.arraycopy(rowCells, start, slice, 0, length);
                return slice;
            }
        } else if (start == 0) {
            return rowCells;
        } else {
            return new Formattable[]{rowCells[last]};
        }
    }

    /**
     * Builds a view over the rows starting at the first row that holds a non-fill cell.
     */
    public static AbstractView buildSegment(int index, Formattable[][] grid, int width, Formattable fill, int rowOffset, int colOffset, int rowSpan, int colSpan, int rowAnchor, int colAnchor, boolean trackRows, boolean trackCols) {
        // Expects every row of grid to be allocated. Rows are scanned top-down; the first row
        // holding a non-fill cell fixes row and firstCol, and later rows that are entirely fill
        // leave null sequences.
        int firstCol = -1;
        int row = 0;
        do {
            Formattable[] rowCells = grid[row];
            for (int col = 0; col < width; col++) {
                if (rowCells[col] != fill) {
                    firstCol = col;
                    break;
                }
            }

            // Example: rows [f,f,f,f,f], [f,f,a,b,f], [f,f,f,f,f] and [f,f,c,f,f] give row 1,
            // firstCol 2 and sequences [a,b], null and [c], with no starts; the result is a
            // SlidingWindowCursor with offsets rowOffset - 1 and colOffset - 2.
            if (firstCol > -1) {
                ValueSequence[] sequences = new ValueSequence[grid.length - row];
                Formattable[] slice = sliceCells(firstCol, width, fill, rowCells);
                int totalWidth = slice.length;
                sequences[0] = android.support.v4.media.e_2.sequenceOf(0, slice.length, fill, slice);
                int[] starts = null;
                int lastRow = row;
                for (int next = row + 1; next < grid.length; next++) {
                    Formattable[] nextCells = grid[next];
                    int col = 0;
                    while (col < width) {
                        if (nextCells[col] == fill) {
                            col++;
                            continue;
                        }

                        // starts records each row's first non-fill column. It is created only once
                        // a row starts at a column other than firstCol, and earlier rows are
                        // back-filled with firstCol.
                        if (starts != null) {
                            starts[next - row] = col;
                        } else if (col != firstCol) {
                            starts = new int[grid.length - row];
                            int offset = next - row;
                            Arrays.fill(starts, 0, offset, firstCol);
                            starts[offset] = col;
                            // Once starts exists, widths are measured from column 0, so firstCol
                            // is added to the first row's slice width.
                            totalWidth += firstCol;
                        }

                        Formattable[] nextSlice = sliceCells(col, width, fill, nextCells);
                        sequences[next - row] = android.support.v4.media.e_2.sequenceOf(0, nextSlice.length, fill, nextSlice);
                        totalWidth = Math.max(totalWidth, col + nextSlice.length);
                        lastRow = next;
                        break;
                    }
                }

                // Only one row holds non-fill cells, so a single-sequence window is enough.
                if (lastRow == row) {
                    return new ConvolutionWindow(sequences[0], false, colOffset - firstCol, colSpan, row - rowOffset, rowSpan, index, fill, rowAnchor, colAnchor, trackRows, trackCols, false);
                }

                // Trailing all-fill rows are cut from sequences and starts.
                if (lastRow < grid.length - 1) {
                    int used = lastRow - row + 1;
                    ValueSequence[] trimmed = new ValueSequence[used];
                    System.arraycopy(sequences, 0, trimmed, 0, used);
                    if (starts != null) {
                        int[] trimmedStarts = new int[used];
                        System.arraycopy(starts, 0, trimmedStarts, 0, used);
                        starts = trimmedStarts;
                    }

                    sequences = trimmed;
                }

                // A single-column span uses a one-column sliding window; wider spans use a wider one.
                if (colSpan == 1) {
                    return new SlidingWindowCursor(new ValueList(2, sequences), rowOffset - row, starts == null ? colOffset - firstCol : colOffset, starts, rowSpan, 1, index, fill, rowAnchor, colAnchor, trackRows, trackCols, totalWidth, false);
                } else {
                    return new SlidingWindowCursor(new ValueList(2, sequences), rowOffset - row, starts == null ? colOffset - firstCol : colOffset, starts, rowSpan, colSpan, index, fill, rowAnchor, colAnchor, trackRows, trackCols, totalWidth, false);
                }
            }

            row++;
        } while (row != grid.length);

        // Every cell equals the fill.
        return new ConstantShape(fill, index, rowSpan, colSpan);
    }
}
