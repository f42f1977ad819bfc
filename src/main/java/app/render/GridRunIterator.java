/*
 * Presents a window of a sparse grid as a CellRangeView. indices holds the sorted flat keys (row *
 * rowLength + column) of set cells, and the window starts at (rowOffset, colOffset) and spans
 * maxRows by blockWidth cells. Keys inside the window read as second and all other cells read as
 * first. recompute finds the run of indices inside the window and caches its bounding box and its
 * first and last block-local keys (row * blockWidth + column), and every lookup binary-searches
 * only that run. reset slides the window when a cursor moves away from the anchor.
 */
package app.render;

import java.util.Arrays;

public class GridRunIterator extends OrderedView {

    public int rowOffset;
    public int colOffset;

    public final int maxRows;
    public final int blockWidth;
    public final int rowLength;
    public final int sourceRowLength;

    /**
     * The cursor position the window follows; a value of -1 means reset leaves that axis alone.
     */
    public int anchorRow;
    public int anchorCol;

    /**
     * Bounding box of the set cells inside the window, in window coordinates; all four are -1 when
     * the window holds none.
     */
    public int minRow = -1;
    public int maxRow = -1;
    public int minCol = -1;
    public int maxCol = -1;
    /**
     * Block-local keys (row * blockWidth + column) of the first and last set cell in the window.
     */
    public int firstKey = -1;
    public int lastKey = -1;
    /**
     * The source key of the window's first row when the window spans whole source rows (blockWidth
     * == rowLength), otherwise -1. When set, iteration skips the column filter.
     */
    public int fullRowStart;

    public GridRunIterator(Formattable first, Formattable last,
                           int count, int[] indices, int sourceRowLength, int rowLength,
                           int rowOffset, int colOffset, int maxRows, int blockWidth,
                           int anchorRow, int anchorCol, boolean inverted) {
        super(first, last, count, indices, inverted);
        this.sourceRowLength = sourceRowLength;
        this.rowLength = rowLength;
        this.rowOffset = rowOffset;
        this.colOffset = colOffset;
        this.maxRows = maxRows;
        this.blockWidth = blockWidth;
        this.anchorRow = anchorRow;
        this.anchorCol = anchorCol;
        recompute();
    }

    /**
     * Same as the first constructor but without recompute: the cached bounds and keys stay at -1
     * and fullRowStart at 0 until refresh or recompute runs.
     */
    public GridRunIterator(Formattable first, Formattable last,
                           int count, int[] indices, int sourceRowLength, int rowLength,
                           int rowOffset, int colOffset, int maxRows, int blockWidth,
                           int anchorRow, int anchorCol, boolean inverted, int ignored) {
        super(first, last, count, indices, inverted);
        this.sourceRowLength = sourceRowLength;
        this.rowLength = rowLength;
        this.rowOffset = rowOffset;
        this.colOffset = colOffset;
        this.maxRows = maxRows;
        this.blockWidth = blockWidth;
        this.anchorRow = anchorRow;
        this.anchorCol = anchorCol;
    }

    @Override
    public final int getRowCount() {
        // Returns the block-local key of the element at lastIndex. For a window of whole rows the
        // flat key minus fullRowStart is used directly, which equals the general formula when
        // colOffset is 0.
        if (fullRowStart > -1)
            return indices[lastIndex] - fullRowStart;
        return (indices[lastIndex] / rowLength - rowOffset) * blockWidth
                + indices[lastIndex] % rowLength - colOffset;
    }

    @Override
    public final int getColumnCount() {
        return minCol;
    }

    @Override
    public final int getFirstRow() {
        return maxCol;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final boolean isMerged() {
        return anchorRow > -1;
    }

    @Override
    public final int getStartColumn() {
        return minRow;
    }

    @Override
    public final int getEndRow() {
        return indices[lastIndex] / rowLength - rowOffset;
    }

    public void refresh() {
        recompute();
    }

    /**
     * Advances lastIndex to the next element of the run whose column lies inside the window, and
     * returns false once endOffset is reached.
     */
    public final boolean seekNextValid() {
        int localCol = indices[lastIndex] % rowLength - colOffset;

        if (-1 < localCol && localCol < blockWidth)
            return true;

        for (lastIndex++; lastIndex < endOffset; lastIndex++) {
            localCol = indices[lastIndex] % rowLength - colOffset;
            if (-1 < localCol && localCol < blockWidth)
                return true;
        }
        return false;
    }

    /**
     * Must run after any change to the offsets or dimensions, because every lookup relies on the
     * fields it sets. Example: rowLength 10, a 2 x 3 window at (1, 2), indices {5, 13, 14, 19, 23,
     * 35}. Key 12 is absent, so the scan starts at 13; it keeps 13, 14 and 23, skips 19 (column 7)
     * and stops at 35 (row 2). This gives startOffset 1, endOffset 5, firstKey 1 and lastKey 4.
     */
    public final void recompute() {
        fullRowStart = blockWidth == rowLength ? rowOffset * rowLength : -1;
        int idx = rowOffset * rowLength + colOffset;
        firstKey = idx;

        startOffset = Arrays.binarySearch(indices, idx);

        int rowIdx;
        int colIdx = -1;
        // When the top-left key is absent, scanning starts from the insertion point. minCol =
        // blockWidth and endOffset = -1 act as sentinels that the first hit overwrites; an
        // insertion point past the end leaves an empty run.
        if (startOffset < 0) {
            startOffset = -startOffset - 1;
            firstKey = -1;
            lastKey = -1;
            minRow = -1;
            maxRow = -1;
            maxCol = -1;
            if (startOffset == indices.length) {
                minCol = -1;
                endOffset = startOffset;
                return;
            }
            minCol = blockWidth;
            endOffset = -1;
            rowIdx = startOffset;
        } else {
            endOffset = startOffset;
            firstKey = 0;
            lastKey = 0;
            minRow = 0;
            minCol = 0;
            maxRow = 0;
            maxCol = 0;
            colIdx = 0;
            rowIdx = startOffset + 1;
        }

        for (; rowIdx < indices.length; rowIdx++) {
            int relRow = indices[rowIdx] / rowLength;
            int row = relRow - rowOffset;
            // Keys are sorted, so the first key past the window's last row ends the scan.
            if (row >= maxRows)
                break;
            int col = indices[rowIdx] % rowLength - colOffset;
            if (col < 0 || col >= blockWidth)
                continue;
            if (minRow < 0) {
                minRow = row;
                startOffset = rowIdx;
                firstKey = row * blockWidth + col;
            }
            maxRow = row;
            endOffset = rowIdx;
            if (col < minCol)
                minCol = col;
            if (col > maxCol)
                maxCol = col;
            colIdx = col;
        }

        // With no hit the run is empty (endOffset == startOffset); otherwise endOffset becomes
        // exclusive and lastKey uses the column of the last hit.
        if (endOffset < 0) {
            minCol = -1;
            endOffset = startOffset;
        } else {
            endOffset++;
            lastKey = maxRow * blockWidth + colIdx;
        }
    }

    @Override
    public CellRangeView normalize() {
        // Builds a fresh view over the same indices array with the current offsets, recomputed by
        // the full constructor.
        return new GridRunIterator(first, second, count, indices, sourceRowLength, rowLength, rowOffset, colOffset, maxRows, blockWidth, anchorRow, anchorCol, flagged);
    }

    @Override
    public final int getLastRowIndex() {
        return lastKey;
    }

    @Override
    public final void reset(ScriptCursor cursor) {
        // Slides the window by the cursor's distance from the anchor, moves the anchor with it,
        // then rebuilds once. For example, anchorRow 4, rowOffset 1 and cursor.row 6 give
        // rowOffset 3. The column check appears in both branches, so a column move alone also
        // slides the window.
        if (anchorRow > -1 && cursor.row != anchorRow) {
            rowOffset = rowOffset + (cursor.row - anchorRow);
            anchorRow = cursor.row;
            if (anchorCol > -1 && cursor.column != anchorCol) {
                colOffset = colOffset + (cursor.column - anchorCol);
                anchorCol = cursor.column;
            }
            refresh();
            return;
        }
        if (anchorCol <= -1 || cursor.column == anchorCol) {
            return;
        }
        colOffset = colOffset + (cursor.column - anchorCol);
        anchorCol = cursor.column;
        refresh();
    }

    @Override
    public final int getColumnIndex() {
        return maxRows;
    }

    @Override
    public Formattable cellAt(int index) {
        // index is block-local, and a window with one hit (firstKey == lastKey) needs no search.
        // Otherwise the index becomes a source key and is searched within [startOffset,
        // endOffset), since limit equals endOffset. With blockWidth 3, rowOffset 1, rowLength 10
        // and colOffset 2, index 4 maps to 23.
        if (index <= lastKey && index >= firstKey) {
            if (firstKey == lastKey)
                return second;

            int offset = startOffset;
            int limit = offset + endOffset - offset;
            int k = (index / blockWidth + rowOffset) * rowLength + (index % blockWidth) + colOffset;
            return Arrays.binarySearch(indices, offset, limit, k) > -1 ? second : first;
        }
        return first;
    }

    @Override
    public final boolean isLocked() {
        return anchorCol > -1;
    }

    @Override
    public CellRangeView resolveRange(ScriptCursor context) {
        return new GridRunIterator(
                first, second, count,
                indices,
                sourceRowLength, rowLength,
                rowOffset, colOffset,
                maxRows, blockWidth,
                anchorRow, anchorCol,
                flagged);
    }

    @Override
    public void clearCache() {
        // Sets lastIndex one before the run so the next isVisible lands on its first element.
        lastIndex = startOffset - 1;
    }

    @Override
    public final int getCellCount() {
        return maxRow;
    }

    /**
     * Puts lastIndex on the first set cell at or after the block-local key query and reports
     * whether one exists. A query at or before firstKey jumps straight to the start of the run.
     */
    @Override
    public boolean isRowVisible(int query) {
        if (query > lastKey)
            return false;
        if (query <= firstKey) {
            lastIndex = startOffset;
            return true;
        }

        int offset = startOffset;
        int limit = offset + endOffset - offset;
        int k = (query / blockWidth + rowOffset) * rowLength + (query % blockWidth) + colOffset;
        lastIndex = Arrays.binarySearch(indices, offset, limit, k);
        if (lastIndex > -1)
            return true;

        // A miss gives the insertion point, which may hold a key in a column outside the window,
        // hence seekNextValid.
        lastIndex = -lastIndex - 1;
        if (lastIndex >= endOffset)
            return false;
        if (fullRowStart > -1)
            return true;

        return seekNextValid();
    }

    @Override
    public final int getSheetIndex() {
        return blockWidth;
    }

    @Override
    public boolean isVisible() {
        lastIndex++;

        if (lastIndex >= endOffset)
            return false;

        if (fullRowStart > -1)
            return true;

        return seekNextValid();
    }

    @Override
    public final CellRangeView shiftRows(int rowIndex) {
        // Picks one row of the window. With a single column the row number is also the block-local
        // index, so cellAt gives its value directly.
        if (maxRows == 1)
            return this;

        if (blockWidth == 1)
            return new SingleValueCursor(count, cellAt(rowIndex));

        return derive(rowIndex, 0, 1, blockWidth);
    }

    @Override
    public final boolean containsIndex(int row, int col) {
        // Same search as isRowVisible, starting from a (row, column) pair. Positions before the
        // first hit set lastIndex to the run start and return true.
        if (row > maxRow)
            return false;

        if (row >= minRow) {
            if (blockWidth * row + col > lastKey)
                return false;

            if (blockWidth * row + col > firstKey) {
                int[] indexs = indices;
                int offset = startOffset;
                int limit = offset + endOffset - offset;
                int k = (row + rowOffset) * rowLength + col + colOffset;
                lastIndex = Arrays.binarySearch(indexs, offset, limit, k);
                if (lastIndex > -1)
                    return true;

                lastIndex = -lastIndex - 1;
                if (lastIndex >= endOffset)
                    return false;

                if (fullRowStart > -1)
                    return true;

                return seekNextValid();
            }
        }

        lastIndex = startOffset;
        return true;
    }

    /**
     * The new view shares the indices array and anchors, and its constructor recomputes the run
     * for the shifted, resized window.
     */
    public GridRunIterator derive(int rowDelta, int colDelta, int toRowCount, int toColumnCount) {
        return new GridRunIterator(
                first, second, count,   // 继承原始值
                indices,
                sourceRowLength, rowLength,
                rowOffset + rowDelta, colOffset + colDelta,
                toRowCount, toColumnCount,
                anchorRow, anchorCol,
                flagged);
    }

    @Override
    public final CellRangeView trimRange(int newColCount) { // 按列截取
        if (blockWidth == 1)
            return this;

        if (maxRows == 1)
            return new SingleValueCursor(count, cellAt(newColCount));

        return derive(0, newColCount, maxRows, 1);
    }

    @Override
    public final CellRangeView offsetRange(int rowIndex, int colIndex, int newRowCount, int newColCount) {

        if (maxRows == 1)
            return new SingleValueCursor(count, cellAt(rowIndex));

        if (blockWidth == 1 && colIndex == 0 && newRowCount == maxRows)
            return this;

        return derive(colIndex, rowIndex, newRowCount, 1);
    }

    @Override
    public final CellRangeView expandRange(int rowIndex, int colIndex, int newRowCount, int newColCount) {

        if (blockWidth == 1)
            return new SingleValueCursor(count, cellAt(rowIndex));

        if (maxRows == 1 && colIndex == 0 && newRowCount == blockWidth)
            return this;

        return derive(rowIndex, colIndex, 1, newRowCount);
    }

    @Override
    public final int getArea() {
        return firstKey;
    }

    @Override
    public final int getStyleIndex() {
        // Window-relative column of the element at lastIndex.
        return (indices[lastIndex] % rowLength - colOffset);
    }

    @Override
    public Formattable getCell(int row, int col) {
        // Cells outside the bounding box of hits are unset, and a 1 x 1 box holds exactly its one
        // hit.
        if (row > maxRow || row < minRow || col > maxCol || col < minCol)
            return first;

        if (minRow == maxRow && minCol == maxCol)
            return second;

        int k = row * blockWidth + col;
        if (k > lastKey || k < firstKey)
            return first;

        int i;

        // Arguments are evaluated left to right, so i is startOffset before i + endOffset - i is
        // computed; the search therefore spans [startOffset, endOffset).
        i = Arrays.binarySearch(indices,
                i = startOffset,
                i + endOffset - i, (row + rowOffset) * rowLength + col + colOffset);

        if (i > -1)
            return second;

        return first;
    }
}
