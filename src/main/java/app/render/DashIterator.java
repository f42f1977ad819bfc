/*
 * Treats the entries of a sorted int array that lie in [phase, phase + span) as a window. In the
 * lookup methods a position p resolves to altStyle when p + phase equals one of those offsets, and
 * to defaultStyle otherwise. The constructor and reset find the window with binary searches and
 * keep it in startIndex, endIndex and size. clearCache, isVisible and isRowVisible then walk
 * cursor through the window and publish window-relative positions in current, which several
 * getters read back. The reversed flag decides whether rows or columns are the position axis. The
 * range-narrowing calls return this, a new iterator over a sub-window, or a SingleValueCursor
 * fixed to one style.
 */
package app.render;

import java.util.Arrays;

public final class DashIterator extends AbstractView {
    public final Value defaultStyle;
    public final Value altStyle;
    public final int index;
    /**
     * Must be sorted ascending for the binary searches to work. Copies and sub-window iterators
     * built here share this same array.
     */
    public final int[] offsets;
    public final boolean reversed;
    public final int span;
    public final boolean enabled;
    public final boolean closed;
    public int lastValue;
    /**
     * The absolute offset that maps to window position 0. Positions reported in current are
     * offsets minus phase.
     */
    public int phase;
    public boolean dirty = false;
    /**
     * startIndex and endIndex bound the window as the half-open index range [startIndex,
     * endIndex), and size is their difference.
     */
    public int startIndex;
    public int endIndex;
    public int size;
    /**
     * Index into offsets of the last visited entry. clearCache sets it to one before startIndex.
     */
    public int cursor;
    /**
     * Window-relative position of the entry at cursor, or -1 once the walk has run out.
     */
    public int current;

    public DashIterator(Value defaultStyle, Value altStyle, int index, int[] offsets,
            int phase, int span, boolean reversed, int lastValue, boolean enabled, boolean closed) {
        this.defaultStyle = defaultStyle;
        this.altStyle = altStyle;
        this.index = index;
        this.offsets = offsets;
        this.phase = phase;
        this.lastValue = lastValue;
        this.enabled = enabled;
        this.closed = closed;
        this.span = span;
        this.reversed = reversed;

        // A miss returns -(insertion point) - 1, which is turned back into the first index whose
        // offset is at least phase. Example: offsets {2, 5, 9, 14} with phase 4 and span 6 give
        // startIndex 1, endIndex 3 and size 2, so 5 and 9 sit at positions 1 and 5.
        this.startIndex = Arrays.binarySearch(offsets, 0, 0 + offsets.length, phase);
        if (startIndex < 0) {
            startIndex = -startIndex - 1;
        }
        // endIndex is the first offset >= phase + span, so the window holds offsets in [phase,
        // phase + span). The search runs from startIndex up to the array end.
        endIndex = Arrays.binarySearch(offsets, startIndex, offsets.length, phase + span);
        if (endIndex < 0) {
            endIndex = -endIndex - 1;
        }
        size = endIndex - startIndex;
    }

    /**
     * Copies the window and cursor state so the copy can walk on its own, while the offsets array
     * is shared by reference.
     */
    public DashIterator(DashIterator that) {
        this.defaultStyle = that.defaultStyle;
        this.altStyle = that.altStyle;
        this.index = that.index;
        this.offsets = that.offsets;
        this.reversed = that.reversed;
        this.span = that.span;
        this.enabled = that.enabled;
        this.closed = that.closed;
        this.lastValue = that.lastValue;
        this.phase = that.phase;

        this.startIndex = that.startIndex;
        this.endIndex = that.endIndex;
        this.size = that.size;
        this.cursor = that.cursor;
        this.current = that.current;
    }

    @Override
    public final boolean isVisible() {
        // Steps one entry forward. It relies on clearCache having primed cursor so that the first
        // call lands on startIndex.
        ++cursor;
        if (cursor < endIndex) {
            current = offsets[cursor] - this.phase;
            return true;
        }
        current = -1;
        return false;
    }

    @Override
    public final boolean isRowVisible(int row) {
        // A query for the position already held in current is answered at once, without moving
        // cursor.
        if (row == current) {
            return true;
        }
        int column = row + phase;
        // Fast path for ascending queries: the next entry is checked first, and a binary search is
        // used only when that entry overshoots or undershoots.
        if (++cursor < endIndex) {
            if (offsets[cursor] > column) {
                if (cursor > 0 && offsets[cursor - 1] > column) {
                    cursor = Arrays.binarySearch(offsets, startIndex, startIndex + cursor - 1 - startIndex, column);
                    if (cursor < 0) {
                        cursor = -cursor - 1;
                    }
                }
                current = offsets[cursor] - phase;
                return true;
            }
            if (offsets[cursor] == column) {
                current = column - phase;
                return true;
            }
            // The next entry is still below the query, so it is skipped and the rest of the
            // window, up to endIndex, is binary-searched.
            ++cursor;
            if (cursor >= endIndex) {
                current = -1;
                return false;
            }
            cursor = Arrays.binarySearch(offsets, cursor, cursor + endIndex - cursor, column);
        } else {
            cursor = Arrays.binarySearch(offsets, startIndex, startIndex + size, column);
        }

        // The assignment runs only on a miss, turning it into an insertion point, while a hit
        // keeps its index. Either way current ends at the first window offset at or after the
        // query. When none remains, current becomes -1 and the method returns false.
        if (cursor < 0 && (cursor = -cursor - 1) >= endIndex) {
            current = -1;
            return false;
        }

        current = offsets[cursor] - phase;
        return true;
    }

    @Override
    public final Value getFirstCell() {
        // Returns altStyle only for a window one position wide that actually contains an offset.
        return span == 1 && size > 0 ? this.altStyle : this.defaultStyle;
    }

    @Override
    public final Value getLastCell() {
        return span == 1 && size > 0 ? this.altStyle : this.defaultStyle;
    }

    @Override
    public final Value cellAt(int column) {
        // Exact membership test: the result is altStyle only when column + phase is one of the
        // window's offsets.
        int index = Arrays.binarySearch(this.offsets, startIndex, startIndex + size, column + phase);
        return index > -1 ? this.altStyle : this.defaultStyle;
    }

    @Override
    public final Value getFirstMatched() {
        return this.altStyle;
    }

    @Override
    public final int getRowCount() {
        return current;
    }

    @Override
    public final int getStartColumn() {
        // The size > 0 guard returns -1 for an empty window. Otherwise reversed chooses between
        // the first offset's position and 0. getFirstRow, getColumnCount and getCellCount make the
        // mirror choices using the first or last offset.
        return size > 0 ? reversed ? offsets[startIndex] - phase : 0 : -1;
    }

    @Override
    public final int getFirstRow() {
        return size > 0 ? reversed ? 0 : offsets[endIndex - 1] - phase : -1;
    }

    /**
     * getSheetIndex and getColumnIndex swap span and 1 by orientation, giving (span, 1) when not
     * reversed and (1, span) when reversed. getEndRow and getStyleIndex split current between them
     * in the same way.
     */
    @Override
    public final int getSheetIndex() {
        return reversed ? 1 : span;
    }

    @Override
    public final int getLastColumnIndex() {
        return index;
    }

    @Override
    public final int getColumnIndex() {
        return reversed ? span : 1;
    }

    @Override
    public final int getLastRowIndex() {
        return size > 0 ? offsets[endIndex - 1] - phase : -1;
    }

    @Override
    public final int getEndRow() {
        return reversed ? current : 0;
    }

    @Override
    public final int getStyleIndex() {
        return reversed ? 0 : current;
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor cursor) {
        return new DashIterator(this);
    }

    @Override
    public final int getColumnCount() {
        return size > 0 ? reversed ? 0 : offsets[startIndex] - phase : -1;
    }

    @Override
    public final int getCellCount() {
        return size > 0 ? reversed ? offsets[endIndex - 1] - phase : 0 : -1;
    }

    @Override
    public final CellRangeView shiftRows(int delta) {
        if (reversed) {
            // A reversed iterator collapses to one style, chosen by whether delta + phase is a
            // window offset. A non-reversed one is returned unchanged, which is the opposite of
            // trimRange.
            Value style = Arrays.binarySearch(offsets, startIndex, startIndex + size, delta + phase) > -1 ? altStyle : defaultStyle;
            return new SingleValueCursor(this.index, style);
        }
        return this;
    }

    @Override
    public final Value getCell(int column, int row) {
        // The position axis is row when not reversed and column when reversed.
        int col = !reversed ? row : column;
        return Arrays.binarySearch(offsets, startIndex, startIndex + size, col + phase) > -1 ?
                altStyle : defaultStyle;
    }

    @Override
    public final void reset(ScriptCursor cursor) {
        if (!enabled) {
            return;
        }
        // Only the tracked coordinate is compared: row when reversed, column otherwise. Example:
        // lastValue 3 and a new column of 5 give phase += 3 - 5, and the window indices are then
        // recomputed exactly as in the constructor. Cursor and current are left untouched.
        if (reversed ? cursor.row != lastValue : cursor.column != lastValue) {
            int oldPos = reversed ? lastValue : lastValue;
            int newPos = reversed ? cursor.row : cursor.column;

            phase += oldPos - newPos;
            lastValue = newPos;

            startIndex = Arrays.binarySearch(offsets, 0, 0 + offsets.length, phase);
            if (startIndex < 0) startIndex = -startIndex - 1;

            endIndex = Arrays.binarySearch(offsets, startIndex, offsets.length, phase + span);
            if (endIndex < 0) endIndex = -endIndex - 1;

            size = endIndex - startIndex;
        }
    }

    @Override
    public final CellRangeView trimRange(int maxRows) {
        if (reversed) {
            return this;
        }
        Value style = Arrays.binarySearch(offsets, startIndex, startIndex + size, maxRows + phase) > -1 ? altStyle : defaultStyle;
        return new SingleValueCursor(index, style);
    }

    @Override
    public final void clearCache() {
        current = -1;
        // Primes the walk so that the next isVisible or isRowVisible step starts at startIndex.
        cursor = startIndex - 1;
    }

    @Override
    public final boolean isLocked() {
        return enabled && !reversed;
    }

    @Override
    public final boolean isMerged() {
        return enabled && reversed;
    }

    @Override
    public final boolean isBoundary() {
        return closed;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final CellRangeView normalize() {
        return new DashIterator(this);
    }

    @Override
    public final boolean hasContent() {
        return !reversed;
    }

    @Override
    public final boolean isEmpty2() {
        return dirty;
    }

    @Override
    public final boolean containsIndex(int row, int column) {
        // Goes through isRowVisible, so it moves cursor and current as a side effect.
        return isRowVisible(!reversed ? column : row);
    }

    @Override
    public final boolean isEmptyRow() {
        return span == 1;
    }

    @Override
    public final int getLength() {
        return span;
    }

    @Override
    public final void setSparse(boolean sparse) {
        dirty = sparse;
    }

    @Override
    public final CellRangeView offsetRange(int startRow, int startCol, int endRow, int endCol) {
        if (reversed) {
            // A sub-range that differs from the full span becomes a new non-reversed iterator. Its
            // phase is shifted by startCol, its span is endRow and its index is endCol.
            if (startCol != 0 || endRow != span) {
                return new DashIterator(defaultStyle, altStyle, endCol, offsets,
                        startCol + phase, endRow, false, lastValue, enabled, closed);
            }
            return this;
        } else {
            // The search covers endRow entries, starting startCol entries past startIndex.
            Value style = Arrays.binarySearch(offsets, startIndex + startCol, startIndex + startCol + endRow, startRow + phase) > -1 ? altStyle : defaultStyle;
            return new SingleValueCursor(index, style);
        }
    }

    @Override
    public final CellRangeView expandRange(int rowDelta, int colStart, int colEnd, int blockSize) {
        if (reversed) {
            // Math.min stops the search at the window end. Example: size 5, colStart 2 and colEnd
            // 4 give min(4, 3) = 3, so indices startIndex + 2 up to startIndex + 5 are searched.
            Value style = Arrays.binarySearch(offsets, startIndex + colStart, Math.min(colEnd, size - colStart) + (startIndex + colStart), rowDelta + phase) > -1 ? altStyle : defaultStyle;
            return new SingleValueCursor(index, style);
        } else {
            if (colStart != 0 || colEnd != span) {
                return new DashIterator(defaultStyle, altStyle, blockSize, offsets,
                        colStart + phase, colEnd, false, lastValue, enabled, closed);
            }
            return this;
        }
    }

    @Override
    public final int getArea() {
        return size > 0 ? offsets[startIndex] - phase : -1;
    }

    @Override
    public final boolean isSingleCell() {
        return reversed;
    }
}
