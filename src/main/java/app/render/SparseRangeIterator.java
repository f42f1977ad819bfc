/*
 * Views a sorted index array through a window [offset, offset + span), giving second at matched
 * positions and first elsewhere, positions measured from offset. recompute narrows the inherited
 * startOffset and endOffset to the matches inside the window, and the queries below read that
 * pair, answering -1 when it is empty. forward chooses the window's axis, swapping accessor
 * answers and deciding whether derived ranges stay windows or collapse to SingleValueCursor; a
 * non-negative lastIndex2 lets reset slide the window.
 */
package app.render;

import java.util.Arrays;

public class SparseRangeIterator extends OrderedView {

    public final int span;
    public final boolean forward;
    public int offset;
    public int lastIndex2;

    public SparseRangeIterator(Formattable anchor, Formattable origin, int slot,
            int[] skipSet, boolean stable, int offset,
            int span, int absoluteIndex, boolean contiguous) {
        super(anchor, origin, slot, skipSet, contiguous);
        this.forward = stable;
        this.span = span;
        this.offset = offset;
        this.lastIndex2 = absoluteIndex;
        recompute();
    }

    public SparseRangeIterator(SparseRangeIterator other) {
        super(other);
        forward = other.forward;
        span = other.span;
        offset = other.offset;
        lastIndex2 = other.lastIndex2;
    }

    @Override
    public int getRowCount() {
        // Relative position of the match under the cursor lastIndex, e.g. index 5 with offset 1
        // gives 4; isRowVisible or isVisible must place the cursor first.
        return indices[lastIndex] - offset;
    }

    @Override
    public boolean isRowVisible(int i) {
        if (endOffset == startOffset)
            return false;
        // The toIndex argument simplifies to endOffset. A miss yields the insertion point, so
        // lastIndex lands on the first match at or after i and true means some match lies at or
        // beyond i in the window; e.g. indices {2, 5, 9}, offset 1, endOffset 2 and i = 2 search
        // 3, land on 5 and return true.
        int binaryIndex = Arrays.binarySearch(indices, startOffset,
                endOffset - startOffset + startOffset, i + offset);

        lastIndex = (binaryIndex < 0 ? (-binaryIndex - 1) : binaryIndex);
        return (lastIndex < endOffset);
    }

    @Override
    public final Formattable getFirstMatched() {
        return second;
    }

    @Override
    public boolean isVisible() {
        // Steps to the next match; clearCache must run first so the first call lands on
        // startOffset.
        return ++lastIndex < endOffset;
    }

    @Override
    public void clearCache() {
        lastIndex = startOffset - 1;
    }

    private boolean isIndexInUnion(int i) {
        int binaryIndex = Arrays.binarySearch(indices, startOffset,
                startOffset + endOffset - startOffset, i + offset);
        return binaryIndex >= 0;
    }

    @Override
    public Formattable cellAt(int cellIndex) {
        // An empty window gives first everywhere, so no search runs.
        if (endOffset == startOffset)
            return first;
        if (isIndexInUnion(cellIndex)) {
            return second;
        }
        return first;
    }

    @Override
    public final boolean hasContent() {
        return !forward;
    }

    @Override
    public final Formattable getCell(int firstCol, int firstRow) {
        // forward reads the column argument, otherwise the row.
        return cellAt(forward ? firstCol : firstRow);
    }

    @Override
    public final CellRangeView offsetRange(int y, int x, int rows, int cols) {
        // Along the window axis, x = 0 with the full span reuses this view and any other request
        // builds a shifted window; across it the view collapses to a SingleValueCursor of cols
        // cells holding cellAt(y).
        if (forward) {
            if (x == 0 && rows == span) {
                return this;
            }
            return withRange(x, rows);
        } else {
            return new SingleValueCursor(cols, cellAt(y));
        }
    }

    @Override
    public final CellRangeView expandRange(int y, int x, int rows, int cols) {
        // Same as offsetRange with the two orientations swapped.
        if (forward) {
            return new SingleValueCursor(cols, cellAt(y));
        } else {
            if (x == 0 && rows == span) {
                return this;
            }
            return withRange(x, rows);
        }
    }

    @Override
    public final CellRangeView trimRange(int row) {
        if (forward) {
            return this;
        }
        return new SingleValueCursor(count, cellAt(row));
    }

    @Override
    public final CellRangeView shiftRows(int row) {
        return forward ? new SingleValueCursor(count, cellAt(row)) : this;
    }

    @Override
    public final boolean containsIndex(int slot, int depth) {
        return isRowVisible(forward ? slot : depth);
    }

    public void refresh() {
        recompute();
    }

    // Narrows [startOffset, endOffset) to the indices that fall within [offset, offset + span).
    public final void recompute() {
        int lastBinaryIndex;
        int upperBound = offset + span;
        // A negative offset starts at index 0; a window ending at or below 0 is empty, as indices
        // are treated as non-negative.
        if (offset < 0) {
            startOffset = 0;
            if (upperBound < 1) {
                endOffset = 0;
                return;
            }
        } else if (offset == 0) {
            startOffset = 0;
        } else {
            // A miss gives the insertion point, the first index at or above offset; past the array
            // end the range is empty.
            startOffset = Arrays.binarySearch(indices, offset);
            if (startOffset < 0) {
                startOffset = -startOffset - 1;
                if (startOffset >= indices.length) {
                    endOffset = startOffset;
                    return;
                }
            }
        }
        if (startOffset >= indices.length) {
            endOffset = startOffset;
            return;
        }
        lastBinaryIndex = indices[startOffset];
        if (lastBinaryIndex >= upperBound) {
            endOffset = startOffset;
            return;
        }
        // Caps the search: with strictly increasing indices at most upperBound -
        // indices[startOffset] entries lie below upperBound. E.g. indices {2, 5, 9}, offset 1,
        // span 6: start 0, cap min(5, 3) = 3, searching 7 gives insertion point 2, so the matches
        // are 2 and 5.
        int endIndex = Math.min(upperBound - lastBinaryIndex, indices.length - startOffset)
                + startOffset;
        endOffset = Arrays.binarySearch(indices, startOffset, endIndex, upperBound);
        if (endOffset < 0) {
            endOffset = -endOffset - 1;
        }
    }

    @Override
    public final boolean isLocked() {
        return (!forward && lastIndex2 > -1);
    }

    @Override
    public final boolean isMerged() {
        return forward && lastIndex2 > -1;
    }

    @Override
    public int getArea() {
        // Relative position of the first match, -1 when empty; a BoundedIterator wrapping this
        // view replaces a negative answer with limit.
        return startOffset == endOffset ? -1 : (indices[startOffset] - offset);
    }

    @Override
    public final int getLength() {
        return span;
    }

    @Override
    public final int getStartColumn() {
        return startOffset == endOffset ? -1 : (forward ? getArea() : 0);
    }

    @Override
    public final int getCellCount() {
        return startOffset == endOffset ? -1 : (forward ? getLastRowIndex() : 0);
    }

    @Override
    public int getLastRowIndex() {
        return startOffset == endOffset ? -1 : (indices[(endOffset - 1)] - offset);
    }

    @Override
    public final int getFirstRow() {
        return startOffset == endOffset ? -1 : (forward ? 0 : getLastRowIndex());
    }

    @Override
    public final int getEndRow() {
        // With getStyleIndex, reports the current match's relative position on the window axis and
        // 0 on the other, the pair BoundedIterator reads after containsIndex or isVisible.
        return forward ? getRowCount() : 0;
    }

    @Override
    public final int getColumnIndex() {
        // Dimensions swap with forward: span by 1 when forward, 1 by span otherwise, matching
        // getSheetIndex.
        return forward ? span : 1;
    }

    @Override
    public final int getStyleIndex() {
        return forward ? 0 : getRowCount();
    }

    @Override
    public final int getColumnCount() {
        return startOffset == endOffset ? -1 : (forward ? 0 : getArea());
    }

    @Override
    public final int getSheetIndex() {
        return forward ? 1 : span;
    }

    @Override
    public final boolean isSingleCell() {
        return forward;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final boolean isEmptyRow() {
        return span == 1;
    }

    @Override
    public CellRangeView resolveRange(ScriptCursor pageState) {
        return new SparseRangeIterator(this);
    }

    @Override
    public CellRangeView normalize() {
        return new SparseRangeIterator(this);
    }

    @Override
    public final void reset(ScriptCursor state) {
        // Unanchored views ignore the cursor; anchored ones slide the window by the cursor's
        // movement along their axis. E.g. lastIndex2 4, offset 1 and a new row 6 give offset 3
        // before recompute.
        if (lastIndex2 < 0) {
            return;
        }
        int position = forward ? state.row : state.column;
        if (position == lastIndex2) {
            return;
        }
        offset += position - lastIndex2;
        lastIndex2 = position;
        refresh();
    }

    public SparseRangeIterator withRange(int delta, int scaleX) {
        // delta shifts from the current offset and scaleX becomes the new span; anchor,
        // orientation, values and skip set carry over, and the constructor recomputes the range.
        return new SparseRangeIterator(first, second, count, indices, forward, offset + delta,
                scaleX, lastIndex2, flagged);
    }
}
