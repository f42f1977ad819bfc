/*
 * Reads a sorted list of runs over a grid rowLength cells wide through a window that starts
 * rowOffset rows and colOffset columns in, is blockWidth wide and is at most maxRows tall. Each
 * run starts at a cell in indices and ends just before the matching cell in ends. Window positions
 * are keyed as row * blockWidth + col, and cellAt and getCell return second for a covered key and
 * first otherwise. initialize clips the runs to the window and records the kept index range and
 * the bounds that every lookup uses. isVisible steps a cursor forward key by key, clearCache
 * rewinds it and isRowVisible seeks it, and all three share lastIndex, curValue and curEnd.
 */
package app.render;

import java.util.Arrays;

public final class SpanCursor3
        extends GridRunIterator {

    /**
     * Cursor position: the key last reported. isVisible adds one before testing it against curEnd.
     */
    public int curValue;
    /**
     * Exclusive key at which the current run stops inside the window.
     */
    public int curEnd;
    /**
     * Exclusive end cell of each run, parallel to indices. derive, normalize and resolveRange pass
     * the same array to the cursors they build.
     */
    public final int[] ends;

    public SpanCursor3(Formattable first, Formattable second, int count, int[] indices, int[] ends, int sourceRowLength, int rowLength, int rowOffset, int colOffset, int maxRows, int blockWidth, int anchorRow, int anchorCol, boolean flagged) {
        super(first, second, count, indices, sourceRowLength, rowLength, rowOffset, colOffset, maxRows, blockWidth, anchorRow, anchorCol, flagged, 0);
        this.ends = ends;
        // Bounds are computed once here, and refresh computes them again.
        this.initialize();
    }

    // Maps the run at lastIndex to block keys; false when the run leaves nothing inside the block.
    private boolean computeCurrent() {
        int cell = this.indices[this.lastIndex];
        int row = cell / this.rowLength - this.rowOffset;
        int col = cell % this.rowLength - this.colOffset;
        // Example with rowLength 10, rowOffset 2, colOffset 3 and blockWidth 4: cell 38 gives row
        // 1, col 5, which is past the right edge, so the run enters at key 8, the start of row 2.
        if (col < 0) {
            this.curValue = row * this.blockWidth;
        } else if (col >= this.blockWidth) {
            this.curValue = (row + 1) * this.blockWidth;
        } else {
            this.curValue = row * this.blockWidth + col;
        }

        // The last run in range ends just after lastKey, because initialize has already clipped
        // it to maxRows.
        if (this.lastIndex + 1 == this.endOffset) {
            this.curEnd = this.lastKey + 1;
            return true;
        } else {
            int endCell = this.ends[this.lastIndex];
            row = endCell / this.rowLength - this.rowOffset;
            col = endCell % this.rowLength - this.colOffset;
            if (col >= 0) {
                if (col < this.blockWidth) {
                    this.curEnd = row * this.blockWidth + col;
                    return true;
                }

                // An end past the block's right edge stops at the start of the next row; an end left
                // of it stops at the start of its own row.
                this.curEnd = (row + 1) * this.blockWidth;
            } else {
                this.curEnd = row * this.blockWidth;
            }

            // A run that crosses only cells outside the window ends where it starts. For example,
            // start 38 and end 41 both map to key 8, so the callers skip it.
            return this.curEnd > this.curValue;
        }
    }

    private void initialize() {
        // First cell of the window's top row. In full-width mode a key is just cell -
        // fullRowStart.
        this.fullRowStart = this.rowOffset * this.rowLength;
        // indices must be sorted for this search. A miss gives the first run that starts after
        // fullRowStart, and the run before it is also taken when its end reaches past
        // fullRowStart.
        int index = Arrays.binarySearch(this.indices, this.fullRowStart);
        // -1 marks every bound as unset, and minRow < 0 below detects the first run kept.
        this.endOffset = this.firstKey = this.lastKey = this.minRow = this.maxRow = this.maxCol = -1;
        // minCol starts above every column so that the first run lowers it.
        this.minCol = this.blockWidth;
        int start;
        if (index < 0) {
            start = -index - 1;
            if (start > 0 && this.ends[start - 1] > this.fullRowStart) {
                --start;
            }
        } else {
            start = index;
        }

        this.startOffset = start;
        int lastCol = -1;
        if (this.blockWidth == this.rowLength) {
            for (index = start; index < this.indices.length; ++index) {
                int cell = this.indices[index];
                int row = cell / this.rowLength - this.rowOffset;
                // Runs are sorted, so the first run that starts below the window ends the scan.
                if (row >= this.maxRows) {
                    break;
                }

                int col;
                // A run that began above the window is treated as entering at its top-left cell.
                if (row < 0) {
                    col = 0;
                    row = 0;
                } else {
                    col = cell % this.rowLength - this.colOffset;
                }

                int endRow;
                // A one-cell run ends where it starts. Otherwise the last covered cell is the one
                // before the exclusive end, and an end at column 0 makes that the previous row's
                // last column.
                if (this.ends[index] == cell + 1) {
                    lastCol = col;
                    endRow = row;
                } else {
                    int endCell = this.ends[index];
                    endRow = endCell / this.rowLength - this.rowOffset;
                    lastCol = endCell % this.rowLength - this.colOffset;
                    if (lastCol > 0) {
                        --lastCol;
                    } else {
                        --endRow;
                        lastCol = this.blockWidth - 1;
                    }

                    // A run that reaches past the bottom is cut at the last row's last column.
                    if (endRow >= this.maxRows) {
                        endRow = this.maxRows - 1;
                        lastCol = this.blockWidth - 1;
                    }

                    // A run spanning rows covers whole rows in between, so the column bounds widen
                    // to the full width.
                    if (endRow > row) {
                        this.minCol = 0;
                        this.maxCol = this.blockWidth - 1;
                    }
                }

                // The first kept run fixes minRow, startOffset and firstKey, and each later run
                // moves maxRow and endOffset.
                if (this.minRow < 0) {
                    this.minRow = row;
                    this.startOffset = index;
                    this.firstKey = row * this.blockWidth + col;
                }

                this.maxRow = endRow;
                this.endOffset = index;
                if (lastCol < this.minCol) {
                    this.minCol = lastCol;
                }

                if (lastCol > this.maxCol) {
                    this.maxCol = lastCol;
                }
            }
        } else {
            // -1 tells the cursor methods to map cells with row and column arithmetic instead of
            // subtracting fullRowStart.
            this.fullRowStart = -1;

            for (index = start; index < this.indices.length; ++index) {
                int cell = this.indices[index];
                int row = cell / this.rowLength - this.rowOffset;
                if (row >= this.maxRows) {
                    break;
                }

                skipRun:
                {
                    int col;
                    boolean single;
                    if (row < 0) {
                        col = 0;
                        row = 0;
                        single = false;
                    } else {
                        single = this.ends[index] == cell + 1;
                        col = cell % this.rowLength - this.colOffset;
                        // For a run that starts right of the window, a single cell is dropped. On
                        // the last row nothing later can fit, so the scan stops. Otherwise the run
                        // enters at the next row's column 0.
                        if (col >= this.blockWidth) {
                            if (single) {
                                break skipRun;
                            }

                            if (row == this.maxRows - 1) {
                                break;
                            }

                            ++row;
                            col = 0;
                        } else if (col < 0) {
                            // For a run that starts left of the window, a single cell is dropped
                            // and a longer run enters at column 0.
                            if (single) {
                                break skipRun;
                            }

                            col = 0;
                        }
                    }

                    int endRow;
                    if (single) {
                        lastCol = col;
                        endRow = row;
                    } else {
                        int endCell = this.ends[index];
                        endRow = endCell / this.rowLength - this.rowOffset;
                        int endCol = endCell % this.rowLength - this.colOffset;
                        int runLastCol;
                        // The end column is clipped to the right edge. An end at or left of the
                        // window's column 0 makes the last visible cell the previous row's last
                        // column.
                        if (endCol > 0) {
                            if (endCol >= this.blockWidth) {
                                runLastCol = this.blockWidth - 1;
                            } else {
                                runLastCol = endCol - 1;
                            }
                        } else {
                            runLastCol = this.blockWidth - 1;
                            --endRow;
                        }

                        // After clipping, a run that ends on an earlier row than it entered lies
                        // wholly outside the window, for example one covering only columns right
                        // of the block.
                        if (endRow < row) {
                            break skipRun;
                        }

                        if (endRow >= this.maxRows) {
                            endRow = this.maxRows - 1;
                            runLastCol = this.blockWidth - 1;
                        }

                        if (endRow > row) {
                            this.minCol = 0;
                            this.maxCol = this.blockWidth - 1;
                        }

                        lastCol = runLastCol;
                    }

                    if (this.minRow < 0) {
                        this.minRow = row;
                        this.startOffset = index;
                        this.firstKey = row * this.blockWidth + col;
                    }

                    this.maxRow = endRow;
                    this.endOffset = index;
                    if (lastCol < this.minCol) {
                        this.minCol = lastCol;
                    }

                    if (lastCol > this.maxCol) {
                        this.maxCol = lastCol;
                    }
                }
            }
        }

        // When no run is kept, the range is empty with startOffset == endOffset, and minCol -1
        // makes getCell reject every column from 0 up.
        if (this.endOffset < 0) {
            this.endOffset = this.startOffset;
            this.minCol = -1;
        } else {
            // lastCol comes from the last kept run, so lastKey is the window's last covered key.
            this.lastKey = this.maxRow * this.blockWidth + lastCol;
            // When one run is kept, curEnd is set here, and clearCache leaves it alone.
            if (this.endOffset == this.startOffset) {
                this.curEnd = this.lastKey + 1;
            }

            // endOffset becomes exclusive, one past the last kept run.
            ++this.endOffset;
        }

        // The cursor starts exhausted until clearCache or isRowVisible positions it.
        this.lastIndex = this.endOffset;
    }

    @Override
    public final void refresh() {
        this.initialize();
    }

    @Override
    public final GridRunIterator derive(int rowDelta, int colDelta, int maxRows, int blockWidth) {
        // Uses the same runs and arrays with the window shifted by the deltas and resized, and the
        // new cursor computes its own bounds.
        return new SpanCursor3(this.first, this.second, this.count, this.indices, this.ends, this.sourceRowLength, this.rowLength, this.rowOffset + rowDelta, this.colOffset + colDelta, maxRows, blockWidth, this.anchorRow, this.anchorCol, this.flagged);
    }

    @Override
    public final CellRangeView normalize() {
        // Builds a new cursor with the same parameters, so its bounds and cursor state are
        // computed again.
        return new SpanCursor3(this.first, this.second, this.count, this.indices, this.ends, this.sourceRowLength, this.rowLength, this.rowOffset, this.colOffset, this.maxRows, this.blockWidth, this.anchorRow, this.anchorCol, this.flagged);
    }

    @Override
    public final Formattable cellAt(int key) {
        if (key <= this.lastKey && key >= this.firstKey) {
            // A single kept run covers every key from firstKey to lastKey, because a run spanning
            // rows covers the window's full width between them.
            if (this.startOffset + 1 == this.endOffset) {
                return this.second;
            } else {
                // Maps the key back to a grid cell. For example, key 5 with blockWidth 4,
                // rowOffset 2, rowLength 10 and colOffset 3 gives cell (1 + 2) * 10 + 1 + 3 = 34.
                int cell = (key / this.blockWidth + this.rowOffset) * this.rowLength + key % this.blockWidth + this.colOffset;
                // The upper bound works out to endOffset, so only kept runs are searched.
                int found = Arrays.binarySearch(this.indices, this.startOffset, this.endOffset - this.startOffset + this.startOffset, cell);
                if (found > -1) {
                    return this.second;
                } else {
                    found = -found - 1;
                    // If the cell is not a run start, it is covered only when the run just before
                    // the insertion point ends after it.
                    return found == this.startOffset ? this.first : (cell < this.ends[found - 1] ? this.second : this.first);
                }
            }
        } else {
            return this.first;
        }
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor context) {
        // The context is not read, and the result is a new cursor with the same parameters.
        return new SpanCursor3(this.first, this.second, this.count, this.indices, this.ends, this.sourceRowLength, this.rowLength, this.rowOffset, this.colOffset, this.maxRows, this.blockWidth, this.anchorRow, this.anchorCol, this.flagged);
    }

    @Override
    public final void clearCache() {
        // Rewinds to the first kept run, one key before firstKey, so the next isVisible lands on
        // firstKey.
        this.lastIndex = this.startOffset;
        if (this.lastKey < 0) {
            this.curValue = 0;
        } else {
            this.curValue = this.firstKey - 1;
            if (this.startOffset + 1 != this.endOffset) {
                if (this.fullRowStart > -1) {
                    // In full-width mode the first run's end key is its end cell minus
                    // fullRowStart.
                    this.curEnd = this.ends[this.startOffset] - this.fullRowStart;
                } else {
                    // Otherwise the end is clipped as in computeCurrent: an end right of the
                    // window goes to the next row's start, and an end left of it goes to its own
                    // row's start.
                    int cell = this.ends[this.startOffset];
                    int row = cell / this.rowLength - this.rowOffset;
                    int col = cell % this.rowLength - this.colOffset;
                    if (col >= 0) {
                        if (col >= this.blockWidth) {
                            this.curEnd = (row + 1) * this.blockWidth;
                        } else {
                            this.curEnd = row * this.blockWidth + col;
                        }
                    } else {
                        this.curEnd = row * this.blockWidth;
                    }

                }
            }
        }
    }

    @Override
    public final boolean isRowVisible(int key) {
        // A key past lastKey exhausts the cursor and reports nothing left.
        if (key > this.lastKey) {
            this.lastIndex = this.endOffset;
            return false;
        } else if (this.startOffset + 1 == this.endOffset) {
            // With one run the whole stretch from firstKey to lastKey is covered, so the key,
            // raised to firstKey if lower, is itself the answer.
            this.lastIndex = this.startOffset;
            this.curValue = Math.max(this.firstKey, key);
            return true;
        } else if (key <= this.firstKey) {
            // At or before firstKey the answer is the first covered key, reached by rewinding and
            // stepping once.
            this.clearCache();
            return this.isVisible();
        } else {
            if (this.lastIndex < this.endOffset) {
                if (key == this.curValue) {
                    return true;
                }

                if (key < this.curEnd) {
                    // A forward move inside the current run, or any key before curEnd while still
                    // on the first run, needs no search.
                    if (key > this.curValue || this.lastIndex == this.startOffset) {
                        this.curValue = key;
                        return true;
                    }

                    // Moving backwards: stay in the current run if it already covers the key.
                    int value = this.indices[this.lastIndex];
                    if (this.fullRowStart > -1) {
                        if (value - this.fullRowStart <= key) {
                            this.curValue = key;
                            return true;
                        }

                        // The current run does not cover the key, so only the runs before it are
                        // searched.
                        this.lastIndex = Arrays.binarySearch(this.indices, this.startOffset, this.lastIndex - this.startOffset + this.startOffset, this.fullRowStart + key);
                    } else {
                        // In a narrow window the run start is clipped to a key, as computeCurrent
                        // does.
                        int row = value / this.rowLength - this.rowOffset;
                        value = value % this.rowLength - this.colOffset;
                        if (value >= 0) {
                            if (value >= this.blockWidth) {
                                value = (row + 1) * this.blockWidth;
                            } else {
                                value = row * this.blockWidth + value;
                            }
                        } else {
                            value = row * this.blockWidth;
                        }

                        if (key >= value) {
                            this.curValue = key;
                            return true;
                        }

                        value = this.blockWidth;
                        int start = this.startOffset;
                        value = (key / value + this.rowOffset) * this.rowLength + key % this.blockWidth + this.colOffset;
                        this.lastIndex = Arrays.binarySearch(this.indices, start, this.lastIndex - this.startOffset + start, value);
                    }
                } else {
                    // The key is at or past curEnd, so the cursor moves past the current run.
                    ++this.lastIndex;
                    if (key == this.curEnd) {
                        if (this.fullRowStart > -1) {
                            // Exactly at curEnd in full-width mode, the next run is the answer and
                            // its start key becomes curValue.
                            this.curValue = this.indices[this.lastIndex] - this.fullRowStart;
                            this.curEnd = this.ends[this.lastIndex] - this.fullRowStart;
                            return true;
                        }
                    } else {
                        if (this.fullRowStart > -1) {
                            // Only the runs from the new lastIndex up to endOffset are searched.
                            this.lastIndex = Arrays.binarySearch(this.indices, this.lastIndex, this.endOffset - this.lastIndex + this.lastIndex, this.fullRowStart + key);
                        } else {
                            int cell = (key / this.blockWidth + this.rowOffset) * this.rowLength + key % this.blockWidth + this.colOffset;
                            this.lastIndex = Arrays.binarySearch(this.indices, this.lastIndex, this.endOffset - this.lastIndex + this.lastIndex, cell);
                        }
                    }
                }
            } else if (this.fullRowStart > -1) {
                // The cursor is exhausted, so all kept runs are searched.
                this.lastIndex = Arrays.binarySearch(this.indices, this.startOffset, this.endOffset - this.startOffset + this.startOffset, this.fullRowStart + key);
            } else {
                this.lastIndex = Arrays.binarySearch(this.indices, this.startOffset, this.endOffset - this.startOffset + this.startOffset, (key / this.blockWidth + this.rowOffset) * this.rowLength + key % this.blockWidth + this.colOffset);
            }

            // lastIndex now holds a binarySearch result: the run index if the key is a run start,
            // otherwise -(insertion point) - 1.
            if (this.fullRowStart > -1) {
                if (this.lastIndex < 0) {
                    // Not a run start: check whether the preceding run still covers the key.
                    this.lastIndex = -this.lastIndex - 1;
                    if (this.lastIndex > this.startOffset && (this.curEnd = this.ends[this.lastIndex - 1] - this.fullRowStart) > key) {
                        --this.lastIndex;
                        this.curValue = key;
                        return true;
                    }
                }

                // Otherwise the run found, or the next run after the key, supplies curValue and
                // curEnd.
                this.curValue = this.indices[this.lastIndex] - this.fullRowStart;
                this.curEnd = this.ends[this.lastIndex] - this.fullRowStart;
                return true;
            } else {
                if (this.lastIndex > -1) {
                    // In a narrow window, when the key is a run start, the cursor sits on the key.
                    // curEnd is that run's clipped end, or lastKey + 1 for the last kept run.
                    this.curValue = key;
                    if (this.lastIndex + 1 == this.endOffset) {
                        this.curEnd = this.lastKey + 1;
                        return true;
                    }

                    int cell = this.ends[this.lastIndex];
                    int row = cell / this.rowLength - this.rowOffset;
                    int col = cell % this.rowLength - this.colOffset;
                    if (col >= 0) {
                        if (col >= this.blockWidth) {
                            this.curEnd = (row + 1) * this.blockWidth;
                        } else {
                            this.curEnd = row * this.blockWidth + col;
                        }
                    } else {
                        this.curEnd = row * this.blockWidth;
                    }

                    return true;
                } else {
                    // When the key is not a run start, runs from the insertion point that leave
                    // nothing inside the window are skipped, and curValue becomes the next kept
                    // run's clipped start.
                    for (this.lastIndex = -this.lastIndex - 1; !this.computeCurrent(); ++this.lastIndex) {
                    }

                    return true;
                }
            }
        }
    }

    @Override
    public final Formattable getCell(int row, int col) {
        // Cells outside the bounding box of the kept runs return first without any search.
        return row <= this.maxRow && row >= this.minRow && col <= this.maxCol && col >= this.minCol ? this.cellAt(row * this.blockWidth + col) : this.first;
    }

    @Override
    public final boolean isVisible() {
        // Steps one key, which is enough while the current run lasts.
        ++this.curValue;
        if (this.curValue < this.curEnd) {
            return true;
        } else {
            // Past the run's end the cursor moves to the next run, and beyond endOffset nothing is
            // left.
            ++this.lastIndex;
            if (this.lastIndex >= this.endOffset) {
                return false;
            } else if (this.fullRowStart > -1) {
                // Full-width keys are cell offsets from fullRowStart, so no clipping is needed.
                this.curValue = this.indices[this.lastIndex] - this.fullRowStart;
                this.curEnd = this.ends[this.lastIndex] - this.fullRowStart;
                return true;
            } else {
                while (true) {
                    // computeCurrent returns true for the last kept run, so this loop stops before
                    // reaching endOffset.
                    if (!this.computeCurrent()) {
                        ++this.lastIndex;
                        continue;
                    }

                    return true;
                }
            }
        }
    }
}
