/*
 * Walks a window over per-row ValueSequence data that is span columns wide from sequence position
 * position, shifted per row by offsets, and stride rows tall from baseRow. computeBounds runs at
 * construction and from reset, and clips the window to the rows and columns that sequence sizes
 * allow. findValidRange later narrows those bounds by cell content, and the bound getters trigger
 * it lazily. Iteration is column-major: clearCache primes cellIndex and currentRow, then isVisible
 * or containsIndex move to the next present cell and store it in currentValue. Cells outside the
 * data read as bounds.
 */
package app.render;

import data.ValueList;

public final class SpanCursor2 extends BoundedRegion {

    /**
     * Row-indexed data, where a null entry is a row without cells; the copy constructor and
     * sub-views share this array.
     */
    public final ValueSequence[] cells;
    /**
     * Per-row shift subtracted from position to get the index into that row's sequence; it is used
     * only when hasOffsets is set.
     */
    public final int[] offsets;
    public final boolean hasOffsets;
    /**
     * span and stride are the window's column and row counts; when both are below 2 the window is
     * singleCell.
     */
    public final int span;
    public final int stride;
    /**
     * Exclusive upper limit for position; computeBounds marks the window empty when position
     * reaches it.
     */
    public final int limit;
    /**
     * First window row in cells; it may be negative, and rows below 0 count as having no data.
     */
    public int baseRow;
    public int position;
    /**
     * firstRow..lastRow and minCol..maxCol are the inclusive bounds of present data. Rows are
     * absolute indices into cells, columns are window columns where 0 is position, and markEmpty
     * sets all four to -1.
     */
    public int firstRow;
    public int lastRow;
    public int minCol;
    public int maxCol;
    /**
     * While false, getColumnCount, getFirstRow, getStartColumn and getCellCount call
     * findValidRange before answering.
     */
    public boolean exhausted;
    public boolean empty;
    /**
     * currentRow is an absolute row and cellIndex a window column; together they mark the
     * iteration's current cell.
     */
    public int currentRow;
    /**
     * position minus the offset of the single remaining row, set once the data is reduced to one
     * row.
     */
    public int adjustedPos = -1;
    public int cellIndex = -1;
    public Formattable currentValue;
    public final boolean wrapping;
    public final boolean singleCell;

    /**
     * Copies the other cursor's window and computed bounds without recomputing them; the cells and
     * offsets arrays are shared.
     */
    public SpanCursor2(SpanCursor2 other) {
        super(other.kind, other.bounds, other.start, other.end,
                other.fixed, other.closed);
        cells = other.cells;
        span = other.span;
        stride = other.stride;
        offsets = other.offsets;
        hasOffsets = other.hasOffsets;
        limit = other.limit;
        singleCell = other.singleCell;
        baseRow = other.baseRow;
        position = other.position;
        firstRow = other.firstRow;
        lastRow = other.lastRow;
        minCol = other.minCol;
        maxCol = other.maxCol;
        exhausted = other.exhausted;
        empty = other.empty;
        currentRow = other.currentRow;
        currentValue = other.currentValue;
        wrapping = other.wrapping;
    }

    public SpanCursor2(ValueSequence[] cells, int baseRow, int position, int[] offsets, int span, int stride,
                       int kind, Formattable bounds, int start, int end, boolean fixed, boolean closed,
                       int limit, boolean wrapping) {
        super(kind, bounds, start, end, fixed, closed);
        this.cells = cells;
        this.span = span;
        this.stride = stride;
        this.offsets = offsets;
        // An empty offsets array counts as no offsets.
        hasOffsets = offsets != null && offsets.length > 0;
        this.limit = limit;
        singleCell = span < 2 && stride < 2;
        this.baseRow = baseRow;
        this.position = position;
        this.wrapping = wrapping;
        computeBounds();
    }

    @Override
    public final int getRowCount() {
        // Linear index of the current cell in column-major order. Example: stride 3, cellIndex 2
        // and a current row one below baseRow give 7.
        return singleCell ? 0 : cellIndex * stride + currentRow - baseRow;
    }

    @Override
    public final int getColumnCount() {
        if(!exhausted)
            findValidRange();
        // Returns the first data row relative to baseRow, or -1 when the window is empty;
        // getFirstRow does the same for lastRow.
        return empty ? -1 : firstRow - baseRow;
    }

    @Override
    public final int getFirstRow() {
        if(!exhausted)
            findValidRange();
        return empty ? -1 : lastRow - baseRow;
    }

    @Override
    public final boolean isEmpty() {
        return exhausted;
    }

    @Override
    public final int getStartColumn() {
        if(!exhausted)
            findValidRange();
        return minCol;
    }

    @Override
    public final int getEndRow() {
        return singleCell ? 0 : cellIndex;
    }

    // Narrows the row and column bounds to the cells that are actually present
    public final void findValidRange() {
        // With one data row, minCol moves up past the entries that contains reports for bounds.
        // The first other entry stops it, and maxCol is then pulled down the same way from the
        // right.
        if(firstRow == lastRow) {
            ValueSequence sequence = cells[firstRow];
            for(; minCol <= maxCol; minCol++)
                if(!sequence.contains(minCol, bounds)) {
                    exhausted = true;
                    if(minCol < maxCol)
                        for(int col = maxCol; col >= minCol && sequence.contains(col, bounds); col--)
                            maxCol--;
                    return;
                }

            // Every column was skipped, so the window has no data.
            markEmpty();
            return;
        }
        exhausted = true;
        // Start from an inverted range so the per-row scans below can only widen it.
        minCol = span;
        maxCol = -1;
        // trailing run of rows without cells: gapStart is its first row, gapEnd the row after it
        int gapStart = -1;
        int gapEnd = -1;
        for(int row = firstRow; row <= lastRow; row++) {
            ValueSequence sequence = cells[row];
            if(sequence != null) {
                int offset = position;
                if(hasOffsets)
                    offset -= offsets[row];
                // offset is the sequence index of window column 0; the slice overlaps the sequence
                // only when offset lies strictly between -span and size.
                if(offset > -span && offset < sequence.size()) {
                    int from = Math.max(offset, 0);
                    int to = Math.min(sequence.size(), span + offset);
                    int first;
                    // Scans forward for the first entry that contains does not skip; a row whose
                    // whole slice is skipped falls through to the gap handling below.
                    for(first = from; first < to && sequence.contains(first, bounds); first++);
                    if(first < to) {
                        int col = first - offset;
                        if(minCol > col) {
                            minCol = col;
                            if(maxCol < col)
                                maxCol = col;
                        }
                        int last = to - 1;
                        if(maxCol < last) {
                            // Only entries beyond the current maxCol can widen it, so the backward
                            // scan stops there.
                            int floor = Math.max(maxCol + offset, first);
                            for(; last > floor; last--)
                                if(!sequence.contains(last, bounds)) {
                                    maxCol = last - offset;
                                    break;
                                }
                        }
                        gapStart = -1;
                        continue;
                    }
                }
            }
            // Leading rows without data move firstRow up; when the last remaining row is also
            // empty, the window becomes empty.
            if(row == firstRow) {
                if(row == lastRow) {
                    markEmpty();
                    return;
                }
                firstRow = row + 1;
            } else if(gapEnd == row)
                gapEnd++;
            else {
                // A new gap begins at row. Any later data row clears gapStart, so only a gap that
                // runs through lastRow survives the loop.
                gapEnd = row + 1;
                gapStart = row;
            }
        }

        // Cuts the trailing rows without data. Example: rows 0..3 with data only in row 1 end with
        // firstRow 1 and lastRow 1.
        if(gapEnd > lastRow)
            lastRow = gapStart - 1;
        // With only one row left, currentRow and adjustedPos are set up for the single-row paths
        // of containsIndex and isVisible.
        if(firstRow == lastRow) {
            currentRow = firstRow;
            adjustedPos = position;
            if(hasOffsets)
                adjustedPos -= offsets[firstRow];
        }
    }

    /**
     * Sets every bound to -1 and currentValue to bounds, so getCell and the sub-view builders
     * answer with bounds.
     */
    public final void markEmpty() {
        exhausted = true;
        empty = true;
        currentValue = bounds;
        lastRow = -1;
        firstRow = -1;
        maxCol = -1;
        minCol = -1;
    }

    public final void computeBounds() {
        empty = false;
        // The window misses the data when all its rows lie before 0 or past cells, or when its
        // columns end before 0 or start at limit. Example: stride 3 with baseRow -3 covers only
        // rows -3..-1.
        if(baseRow <= -stride || baseRow >= cells.length || position >= limit || position <= -span) {
            markEmpty();
            return;
        }
        // A 1x1 window stays marked empty with no bounds; only currentValue is set, either to the
        // stored cell or to bounds.
        if(singleCell) {
            markEmpty();
            if(baseRow > -1) {
                currentRow = baseRow;
                ValueSequence sequence = cells[baseRow];
                if(sequence != null) {
                    int index = position;
                    if(hasOffsets)
                        index -= offsets[baseRow];
                    if(index > -1 && index < sequence.size())
                        currentValue = sequence.getElement(index);
                }
            }
            return;
        }
        // Only one row of cells falls inside the window when it is one row tall, when it starts at
        // the last row, or when it ends at row 0 (baseRow = 1 - stride); setSingleCell handles
        // that row.
        if(stride == 1 || baseRow == cells.length - 1)
            currentRow = baseRow;
        else
        if(stride + baseRow == 1)
            currentRow = 0;
        else {
            // Several rows remain, so these bounds come only from sequence sizes, and
            // findValidRange refines them by content later.
            exhausted = false;
            minCol = span;
            maxCol = -1;
            firstRow = Math.max(0, baseRow);
            lastRow = Math.min(baseRow + stride, cells.length) - 1;
            // trailing run of rows without cells: gapStart is its first row, gapEnd the row after it
            int gapStart = -1;
            int gapEnd = -1;
            for(int row = firstRow; row <= lastRow; row++) {
                ValueSequence sequence = cells[row];
                if(sequence != null) {
                    int offset = position;
                    if(hasOffsets)
                        offset -= offsets[row];
                    if(offset > -span && offset < sequence.size()) {
                        // Columns before the start of the sequence are excluded; for example,
                        // offset -2 makes minCol 2.
                        if(offset < 0) {
                            if(minCol > -offset)
                                minCol = -offset;
                        } else
                        if(minCol > 0)
                            minCol = 0;
                        // Last column the sequence covers, capped at the window: size 10, offset 7
                        // and span 5 give min(3, 5) - 1 = 2.
                        maxCol = Math.max(maxCol, Math.min(sequence.size() - offset, span) - 1);
                        gapStart = -1;
                        continue;
                    }
                }
                // Rows are trimmed the same way as in findValidRange.
                if(row == firstRow) {
                    if(row == lastRow) {
                        markEmpty();
                        return;
                    }
                    firstRow = row + 1;
                } else if(gapEnd == row)
                    gapEnd++;
                else {
                    gapEnd = row + 1;
                    gapStart = row;
                }
            }
            if(gapEnd > lastRow)
                lastRow = gapStart - 1;
            if(firstRow == lastRow) {
                currentRow = firstRow;
                adjustedPos = position;
                if(hasOffsets)
                    adjustedPos -= offsets[firstRow];
            }
            return;
        }
        setSingleCell();
    }

    /**
     * Sets the bounds for the single row currentRow the same way the multi-row loop does for each
     * row, and leaves exhausted false so findValidRange still refines them.
     */
    public final void setSingleCell() {
        ValueSequence sequence = cells[currentRow];
        if(sequence == null) {
            markEmpty();
            return;
        }
        adjustedPos = position;
        if(hasOffsets)
            adjustedPos -= offsets[currentRow];
        if(adjustedPos <= -span || adjustedPos >= sequence.size()) {
            markEmpty();
            return;
        }
        exhausted = false;
        if(adjustedPos < 0)
            minCol = -adjustedPos;
        else
            minCol = 0;
        maxCol = Math.min(sequence.size() - adjustedPos, span) - 1;
        firstRow = currentRow;
        lastRow = firstRow;
    }

    @Override
    public final boolean isSingleCell() {
        return singleCell || stride < 2;
    }

    @Override
    public final CellRangeView normalize() {
        return new SpanCursor2(this);
    }

    @Override
    public final int countFormulas(ScriptCursor cursor) {
        // whether the default value still has to be checked for cells outside the stored data
        boolean checkDefault;
        // Column 0 of row baseRow is stored data only when minCol <= 0 and firstRow <= baseRow.
        // Otherwise linear index 0 holds bounds, so a matching bounds returns 0 at once, and a
        // bounds that fails never needs testing again.
        if(minCol <= 0 && firstRow <= baseRow)
            checkDefault = true;
        else {
            if(bounds.getPrevious(cursor).isText())
                return 0;
            checkDefault = false;
        }
        // Best match so far, as a window column and an absolute row; it starts past the end so
        // that any hit replaces it.
        int bestCol = span;
        int bestRow = lastRow + 1;
        // Rows are scanned in ascending order, so a later row can only win at a smaller column.
        // The limit (bestRow > row ? bestCol + 1 : bestCol) includes bestCol itself only for a row
        // before bestRow.
        for(int row = firstRow; row <= lastRow; row++) {
            ValueSequence sequence = cells[row];
            if(sequence == null) {
                if(checkDefault) {
                    if(bounds.getPrevious(cursor).isText())
                        return 0;
                    checkDefault = false;
                }
                continue;
            }
            int offset = position;
            if(hasOffsets)
                offset -= offsets[row];
            if(offset < 0) {
                if(checkDefault) {
                    if(bounds.getPrevious(cursor).isText())
                        return 0;
                    checkDefault = false;
                }
                // When getOffset() is 4, each element in the slice is tested in turn. When it is
                // 3, only element 0 is tested, and a hit counts at the first window column the
                // sequence covers.
                if(sequence.getOffset() == 4) {
                    if(-offset < span) {
                        int stop = Math.min(Math.min(span + offset, sequence.size()),
                                (bestRow > row ? bestCol + 1 : bestCol) + offset);
                        for(int index = 0; index < stop; index++)
                            if(sequence.getElement(index).getPrevious(cursor).isText()) {
                                bestCol = index - offset;
                                bestRow = row;
                                break;
                            }
                    }
                } else
                if(sequence.getOffset() == 3) {
                    int col = -offset;
                    if(col < span && sequence.getElement(0).getPrevious(cursor).isText()) {
                        bestRow = row;
                        bestCol = col;
                    }
                }
            } else
            if(span + offset <= sequence.size()) {
                if(sequence.getOffset() == 4) {
                    int stop = Math.min(span + offset, (bestRow > row ? bestCol + 1 : bestCol) + offset);
                    for(int index = offset; index < stop; index++)
                        if(sequence.getElement(index).getPrevious(cursor).isText()) {
                            bestCol = index - offset;
                            bestRow = row;
                            break;
                        }
                } else
                if(sequence.getOffset() == 3 &&
                        Math.min(span + offset, (bestRow > row ? bestCol + 1 : bestCol) + offset) > offset &&
                        sequence.getElement(0).getPrevious(cursor).isText()) {
                    bestCol = -offset;
                    bestRow = row;
                }
            } else {
                // The sequence ends inside the window, so the scan also stops at its size.
                if(sequence.getOffset() == 4) {
                    int stop = Math.min(sequence.size(), (bestRow > row ? bestCol + 1 : bestCol) + offset);
                    for(int index = offset; index < stop; index++)
                        if(sequence.getElement(index).getPrevious(cursor).isText()) {
                            bestCol = index - offset;
                            bestRow = row;
                            break;
                        }
                } else
                if(sequence.getOffset() == 3 &&
                        Math.min(sequence.size(), (bestRow > row ? bestCol + 1 : bestCol) + offset) > offset &&
                        sequence.getElement(0).getPrevious(cursor).isText()) {
                    bestCol = -offset;
                    bestRow = row;
                }
                // the stored data ends inside the range, so the default value may match after it
                if(checkDefault && (bestRow > row ? bestCol + 1 : bestCol) > sequence.size() - offset &&
                        bounds.getPrevious(cursor).isText()) {
                    bestCol = sequence.size() - offset;
                    bestRow = row;
                }
            }
        }

        // Rows after lastRow in column 0 hold bounds, and when bounds matches, the first of them
        // comes before any hit in a later column. Example: stride 5, baseRow 0 and lastRow 2
        // return 3.
        if(checkDefault && bestCol > 0 && (lastRow - baseRow) + 1 < stride &&
                bounds.getPrevious(cursor).isText())
            return (lastRow - baseRow) + 1;
        // Otherwise the hit is returned as bestCol * stride + bestRow, or -1 when nothing matched.
        if(bestCol < span)
            return bestCol * stride + bestRow;
        else
            return -1;
    }

    @Override
    public final void reset(ScriptCursor cursor) {
        // Nothing changes unless a fixed start or a closed end differs from the cursor's current row
        // or column.
        if(!fixed || cursor.row == start) {
            if(!closed)
                return;
            if(cursor.column == end)
                return;
        }
        if(fixed && cursor.row != start) {
            // A moved row shifts position by the same amount. Example: start 4, cursor.row 6 and
            // position 10 give position 12.
            position = (cursor.row - start) + position;
            start = cursor.row;
        }
        if(closed && cursor.column != end) {
            // A moved column shifts baseRow by the same amount.
            baseRow = (cursor.column - end) + baseRow;
            end = cursor.column;
        }
        // The bounds depend on both values, so they are rebuilt.
        computeBounds();
    }

    @Override
    public final int getColumnIndex() {
        return span;
    }

    @Override
    public final CellRangeView cloneRange() {
        // Wraps the rows in a ValueList and passes them, along with this cursor's window and
        // anchor fields, to a SlidingWindowCursor.
        ValueList valueList = new ValueList(2, cells);
        return new SlidingWindowCursor(valueList, baseRow, position, offsets, stride, span, kind,
                bounds, start, end, fixed, closed, limit, wrapping);
    }

    @Override
    public final boolean containsCell(Formattable value) {
        // A 1x1 window compares against its single value; any other window compares against
        // bounds.
        Formattable current = singleCell ? currentValue : bounds;
        return AbstractView.sameOrCovers(value, current);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor cursor) {
        return new SpanCursor2(this);
    }

    @Override
    public final void clearCache() {
        if(singleCell || empty)
            return;
        if(lastRow == firstRow) {
            // With one row, isVisible pre-increments cellIndex, so iteration starts one before
            // minCol.
            cellIndex = minCol - 1;
            return;
        } else {
            // With several rows, isVisible first increments currentRow, which reaches firstRow at
            // column minCol.
            cellIndex = minCol;
            currentRow = firstRow - 1;
            return;
        }
    }

    @Override
    public final int getCellCount() {
        if(!exhausted)
            findValidRange();
        return maxCol;
    }

    @Override
    public final boolean isRowVisible(int index) {
        // Splits a linear index back into a column and a row: index 7 with stride 3 probes column
        // 2, row 1. A 1x1 or empty window has nothing to visit.
        if(singleCell || empty)
            return false;
        else
            return containsIndex(index / stride, index % stride);
    }

    @Override
    public final int getSheetIndex() {
        return stride;
    }

    @Override
    public final boolean isEmptyRow() {
        return singleCell;
    }

    @Override
    public final boolean hasContent() {
        return singleCell || span < 2;
    }

    @Override
    public final CellRangeView shiftRows(int col) {
        // A column inside the data becomes a one-column window at position + col that keeps stride
        // rows and clears fixed; a column outside it becomes a constant column of bounds.
        if(!empty && col >= minCol && col <= maxCol) {
            if(span < 2)
                return this;
            ValueList valueList = new ValueList(2, cells);
            return new SpanCursor2(cells, baseRow, position + col, offsets, 1, stride, kind,
                    bounds, start, end, false, closed, limit, wrapping);
        } else {
            return new ConstantShape(bounds, kind, 1, stride);
        }
    }

    @Override
    public final int getLength() {
        // Cell count of the window: span 3 and stride 4 give 12, and a one-column window gives
        // stride.
        return singleCell ? 1 : span >= 2 ? stride < 2 ? span : span * stride : stride;
    }

    @Override
    public final CellRangeView createView(int colOffset, int rowOffset, int colSpan, int rowSpan, int viewKind) {
        // Returns a constant shape when the requested columns miss minCol..maxCol or the new top
        // row lies outside firstRow..lastRow. Otherwise it returns a smaller window with baseRow
        // set to rowOffset + baseRow and position set to position + colOffset.
        if(empty || colOffset > maxCol || colOffset + colSpan <= minCol)
            return new ConstantShape(bounds, viewKind, colSpan, rowSpan);
        int row;
        if((row = rowOffset + baseRow) < firstRow || row > lastRow)
            return new ConstantShape(bounds, viewKind, colSpan, rowSpan);
        else
            return new SpanCursor2(cells, row, position + colOffset, offsets, colSpan, rowSpan, viewKind, bounds,
                    start, end, fixed, closed, limit, wrapping);
    }

    @Override
    public final CellRangeView offsetRange(int rowOffset, int colOffset, int colSpan, int viewKind) {
        if(empty)
            return new ConstantShape(bounds, viewKind, colSpan, 1);
        int row;
        if((row = baseRow + rowOffset) < firstRow || row > lastRow)
            return new ConstantShape(bounds, viewKind, colSpan, 1);
        // Sequence index of the slice's first column. The slice misses the data when it ends
        // before index 0 (index <= -colSpan) or starts at or past the sequence size; otherwise it
        // becomes a one-row SpanCursor.
        int index = position + colOffset;
        if(hasOffsets)
            index -= offsets[row];
        if(index <= -colSpan)
            return new ConstantShape(bounds, viewKind, colSpan, 1);
        ValueSequence sequence;
        if((sequence = cells[row]) == null || index >= sequence.size())
            return new ConstantShape(bounds, viewKind, colSpan, 1);
        else
            return new SpanCursor(cells[row], true, index, colSpan, kind, bounds, start, fixed, wrapping);
    }

    @Override
    public final Formattable getCell(int col, int row) {
        if(singleCell)
            return currentValue;
        if(empty)
            return bounds;
        int absRow;
        if((absRow = row + baseRow) < firstRow || absRow > lastRow)
            return bounds;
        ValueSequence sequence = cells[absRow];
        if(sequence != null && sequence.size() > 0) {
            // A one-column window ignores col. Example: position 5, col 2 and offset 3 read
            // element 4.
            int index = span == 1 ? position : col + position;
            if(hasOffsets)
                index -= offsets[absRow];
            if(index >= 0 && index < sequence.size())
                return sequence.getElement(index);
        }
        return bounds;
    }

    @Override
    public final CellRangeView trimRange(int row) {
        return offsetRange(row, 0, span, kind);
    }

    @Override
    public final boolean containsIndex(int col, int row) {
        // Positions the iteration at (col, row), or at the next present cell after it in
        // column-major order, and stores that cell in currentValue; returns false when no cell is
        // left.
        if(singleCell || empty)
            return false;
        int absRow;
        // Columns before minCol restart at minCol in the first window row.
        if(col < minCol) {
            absRow = baseRow;
            col = minCol;
        } else {
            if(col > maxCol)
                return false;
            absRow = row + baseRow;
        }
        if(col == cellIndex && absRow == currentRow)
            return true;
        Formattable value;
        if(firstRow == lastRow) {
            // A row below lastRow has no data, so the search resumes in the next column.
            if(absRow > lastRow)
                if(++col > maxCol)
                    return false;
            ValueSequence sequence = cells[firstRow];
            cellIndex = col;
            int index = col + adjustedPos;
            while(sequence.contains(index, bounds)) {
                if(++cellIndex > maxCol)
                    return false;
                index++;
            }
            value = sequence.getElement(index);
        } else {
            if(absRow > lastRow) {
                if(++col > maxCol)
                    return false;
                currentRow = firstRow;
            } else
            if(absRow >= firstRow)
                currentRow = absRow;
            else
                currentRow = firstRow;
            cellIndex = col;
            int index = col + position;
            if(hasOffsets)
                index -= offsets[currentRow];
            ValueSequence sequence = cells[currentRow];
            // skip rows and columns without a stored cell
            while(index <= -1 || sequence == null || index >= sequence.size() || sequence.contains(index, bounds)) {
                // Past lastRow, the search wraps to firstRow of the next column; past maxCol, no
                // cell is left.
                if(++currentRow > lastRow) {
                    if(++cellIndex > maxCol)
                        return false;
                    currentRow = firstRow;
                }
                index = cellIndex + position;
                if(hasOffsets)
                    index -= offsets[currentRow];
                sequence = cells[currentRow];
            }
            value = sequence.getElement(index);
        }
        currentValue = value;
        return true;
    }

    @Override
    public final CellRangeView expandRange(int col, int rowOffset, int rowSpan, int viewKind) {
        if(empty || col < minCol || col > maxCol)
            return new ConstantShape(bounds, viewKind, 1, rowSpan);
        // Already a single column with the same rows, so this view is returned as it is.
        if(span < 2 && rowOffset == 0 && rowSpan == stride)
            return this;
        int row;
        // Rows that lie wholly outside cells give a constant column: row -3 with rowSpan 3 ends at
        // -1, and -3 + 3 < 1.
        if((row = rowOffset + baseRow) >= cells.length || row + rowSpan < 1)
            return new ConstantShape(bounds, viewKind, 1, rowSpan);
        else
            return new SpanCursor2(cells, row, position + col, offsets, 1, rowSpan, kind,
                    bounds, start, end, false, closed, limit, wrapping);
    }

    @Override
    public final Formattable getFirstMatched() {
        return currentValue;
    }

    @Override
    public final boolean isBoundary() {
        return wrapping;
    }

    @Override
    public final int getStyleIndex() {
        if(singleCell)
            return 0;
        else
            return currentRow - baseRow;
    }

    @Override
    public final boolean isVisible() {
        // Advances to the next present cell in column-major order and stores it in currentValue;
        // it expects clearCache to have primed cellIndex and currentRow.
        if(singleCell || empty)
            return false;
        if(firstRow == lastRow) {
            if(++cellIndex > maxCol)
                return false;
            ValueSequence sequence = cells[firstRow];
            // With a single row, skips the entries that contains reports for bounds until one is
            // found or maxCol is passed.
            if(sequence.contains(cellIndex + adjustedPos, bounds)) {
                do
                    if(++cellIndex > maxCol)
                        return false;
                while(sequence.contains(cellIndex + adjustedPos, bounds));
            }
            currentValue = sequence.getElement(cellIndex + adjustedPos);
            return true;
        }
        // Moves down one row, and after lastRow continues at firstRow of the next column. Example:
        // with rows 1..2 at column 0, row 2, the next probe is column 1, row 1.
        if(++currentRow > lastRow) {
            if(++cellIndex > maxCol)
                return false;
            currentRow = firstRow;
        } else
        if(currentRow < firstRow)
            currentRow = firstRow;
        int index = cellIndex + position;
        if(hasOffsets)
            index -= offsets[currentRow];
        ValueSequence sequence = cells[currentRow];
        // skip rows and columns without a stored cell
        while(index <= -1 || sequence == null || index >= sequence.size() || sequence.contains(index, bounds)) {
            if(++currentRow > lastRow) {
                if(++cellIndex > maxCol)
                    return false;
                currentRow = firstRow;
            }
            index = cellIndex + position;
            if(hasOffsets)
                index -= offsets[currentRow];
            sequence = cells[currentRow];
        }
        currentValue = sequence.getElement(index);
        return true;
    }
}
