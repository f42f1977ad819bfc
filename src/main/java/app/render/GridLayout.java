/*
 * Merges many child cursors into one cursor over a grid of colCount rows, each rowWidth cells
 * wide, by tracking the smallest (row, offset) pair that any child can reach. The children are
 * split into three groups by spanStart and spanEnd. Head children give a full position, middle
 * children give only an offset within a row, and tail children give only a row. activeMask marks
 * the children sitting at the current minimum, inactiveMask marks those that still have values,
 * and activeIndex is where the scan for active children starts. containsIndex seeks to a position
 * and isVisible advances past the current one; both rebuild the minimum from the sentinel
 * (colCount, rowWidth). Bounds are computed lazily by computeBounds.
 */
package app.render;

public final class GridLayout extends CompositeCursor {

    /**
     * Children in [0, spanStart) are head children, those in [spanStart, spanEnd) are middle
     * children, and those from spanEnd to the end are tail children.
     */
    public final int spanStart;
    public final int spanEnd;

    /**
     * The current minimum position; getRowCount flattens it as minIndex * rowWidth + minOffset.
     */
    public int minIndex;
    public int minOffset;

    /**
     * Set by computeBounds; each bounds getter calls computeBounds when this is still false.
     */
    public boolean boundsReady;
    public final int colCount;
    public final int rowWidth;
    public int minX, maxX, minY, maxY;

    /**
     * Copies children and combiner into the new context and carries over sizes and any computed
     * bounds; minIndex and minOffset are not copied.
     */
    public GridLayout(GridLayout src, ScriptCursor ctx) {
        super(src.copyWithContext(ctx), (StyleProvider) src.combiner.copyWith(ctx), ctx);
        this.cachedCursor = src.cachedCursor;
        this.colCount = src.colCount;
        this.rowWidth = src.rowWidth;
        this.spanEnd = src.spanEnd;
        this.spanStart = src.spanStart;
        this.boundsReady = src.boundsReady;
        this.minX = src.minX;
        this.maxX = src.maxX;
        this.minY = src.minY;
        this.maxY = src.maxY;
    }

    public GridLayout(CellRangeView[] parts, PatternSubsetBase pattern, ScriptCursor ctx, int colCount, int rowWidth, int spanStart, int spanEnd) {
        super(parts, pattern, ctx);
        this.colCount = colCount;
        this.rowWidth = rowWidth;
        this.spanStart = spanStart;
        this.spanEnd = spanEnd;
        boundsReady = false;
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor ctx) {
        return new GridLayout(this, ctx);
    }

    @Override
    public final boolean isSingleCell() {
        return false;
    }

    @Override
    public final CellRangeView getNumFormat(ScriptCursor ctx) {
        // Bounds must be ready because GridCursor takes them, in the order minY, minX, maxY, maxX,
        // together with a copy built with a null context.
        if (!boundsReady) computeBounds();
        var sub = new GridLayout(this, null);
        var cur = new GridCursor(sub, this.cachedCursor, minY, minX, maxY, maxX, colCount, rowWidth);
        return new ScopedWrapper(sub, cur, ctx);
    }

    @Override
    public final void clearCache() {
        super.clearCache();
        // After the children are cleared, the row is set to -1 and the offset to rowWidth.
        minIndex = -1;
        minOffset = rowWidth;
    }

    @Override
    public final int getStartColumn() {
        if (!boundsReady) computeBounds();
        return minY;
    }

    @Override
    public final int getColumnCount() {
        if (!boundsReady) computeBounds();
        return minX;
    }

    @Override
    public final int getEndRow() {
        return minIndex;
    }

    @Override
    public final int getFirstRow() {
        if (!boundsReady) computeBounds();
        return maxX;
    }

    @Override
    public final int getCellCount() {
        if (!boundsReady) computeBounds();
        return maxY;
    }

    @Override
    public final int getRowCount() {
        // With rowWidth 10, minIndex 2 and minOffset 3, this returns 23.
        return minIndex * rowWidth + minOffset;
    }

    @Override
    public final int getColumnIndex() {
        return colCount;
    }

    @Override
    public final int getSheetIndex() {
        return rowWidth;
    }

    @Override
    public final int getLength() {
        // For example, colCount 3 and rowWidth 10 give 30 cells.
        return colCount * rowWidth;
    }

    @Override
    public final boolean isEmpty() {
        return boundsReady;
    }

    @Override
    public final boolean hasContent() {
        return false;
    }

    /**
     * Restarts every middle child and re-marks it against the current minOffset while leaving
     * minIndex unchanged. A visible child with a smaller offset becomes the minimum and clears the
     * active bits from activeIndex up to itself. A child with no value loses both of its bits.
     */
    public final void refreshFlags() {
        this.activeIndex = spanStart;
        for (int i = spanStart; i < spanEnd; i++) {
            CellRangeView child = children[i];
            child.clearCache();
            if (child.isVisible()) {
                inactiveMask.set(i, true);
                int offset = child.getStyleIndex();
                if (offset == minOffset)
                    activeMask.set(i, true);
                else if (offset < minOffset) {
                    minOffset = offset;
                    activeMask.set(i, true);
                    if (activeIndex < i) {
                        activeMask.setRange(activeIndex, i, false);
                        activeIndex = i;
                    }
                } else if (activeIndex == i)
                    activeIndex++;
            } else {
                inactiveMask.set(i, false);
                activeMask.set(i, false);
                if (activeIndex == i)
                    activeIndex++;
            }
        }
    }

    /**
     * Outputs: minY and maxY bound the rows, and minX and maxX bound the offsets. An axis that
     * some group can cover in full takes the whole range; the other axis comes from the children.
     */
    public final void computeBounds() {
        boundsReady = true;
        if (spanEnd > spanStart) {
            minY = 0;
            maxY = colCount - 1;
            // Tail children can supply any row position, so the whole width is used.
            if (spanEnd < children.length) {
                minX = 0;
                maxX = rowWidth - 1;
            } else {
                CellRangeView first = children[0];
                minX = first.getColumnCount();
                maxX = first.getFirstRow();
                for (int i = 1; i < children.length; i++) {
                    CellRangeView child = children[i];
                    // A negative value from a child means it has no bound. The first non-negative
                    // value replaces minX and later ones can only lower it: children reporting -1,
                    // 4 and 2 give minX 2. maxX is a plain maximum.
                    if (minX < 0)
                        minX = child.getColumnCount();
                    else {
                        int val = child.getColumnCount();
                        if (val > -1 && val < minX)
                            minX = val;
                    }
                    maxX = Math.max(maxX, child.getFirstRow());
                }
            }
        } else {
            minX = 0;
            maxX = rowWidth - 1;
            CellRangeView first = children[0];
            // With no middle children the row bounds come from the children, using the same rule
            // for negative values as the offset branch.
            minY = first.getStartColumn();
            maxY = first.getCellCount();
            for (int i = 1; i < children.length; i++) {
                CellRangeView child = children[i];
                if (minY < 0)
                    minY = child.getStartColumn();
                else {
                    int val = child.getStartColumn();
                    if (val > -1 && val < minY)
                        minY = val;
                }
                maxY = Math.max(maxY, child.getCellCount());
            }
        }
    }

    /**
     * Compares the child's (row, offset) with the minimum, row first. An equal pair marks the
     * child active and a larger pair marks it inactive. A smaller pair becomes the new minimum and
     * clears the earlier active bits. For example, with the minimum at (2,5), a child at (2,3)
     * sets minOffset to 3 and moves activeIndex to i.
     */
    public final void updateFromChild(int i, CellRangeView child) {
        int val = child.getEndRow();
        if (val == minIndex) {
            val = child.getStyleIndex();
            if (val == minOffset)
                activeMask.set(i, true);
            else if (val > minOffset)
                activeMask.set(i, false);
            else {
                minOffset = val;
                activeMask.set(i, true);
                if (activeIndex < i) {
                    activeMask.setRange(activeIndex, i, false);
                    activeIndex = i;
                }
            }
        } else if (val < minIndex) {
            minIndex = val;
            minOffset = child.getStyleIndex();
            activeMask.set(i, true);
            if (activeIndex < i) {
                activeMask.setRange(activeIndex, i, false);
                activeIndex = i;
            }
        } else
            activeMask.set(i, false);
    }

    /**
     * A middle child sits on the caller's row. If the minimum is on a later row, the child becomes
     * the minimum outright; otherwise only the offsets are compared.
     */
    public final void mergeOffset(int row, int offset, int i) {
        if (minIndex > row) {
            minIndex = row;
            minOffset = offset;
            activeMask.set(i, true);
            if (activeIndex < i) {
                activeMask.setRange(activeIndex, i, false);
                activeIndex = i;
            }
        } else if (offset > minOffset)
            activeMask.set(i, false);
        else {
            activeMask.set(i, true);
            if (offset < minOffset) {
                minOffset = offset;
                if (activeIndex < i) {
                    activeMask.setRange(activeIndex, i, false);
                    activeIndex = i;
                }
            }
        }
    }

    /**
     * A full (row, offset) comparison. A tie keeps the child active without moving activeIndex,
     * and only a strictly smaller pair moves the minimum.
     */
    public final void mergeTail(int row, int offset, int i) {
        if (row > minIndex || (row == minIndex && offset > minOffset))
            activeMask.set(i, false);
        else {
            activeMask.set(i, true);
            if (row < minIndex) {
                minIndex = row;
                minOffset = offset;
                if (activeIndex < i) {
                    activeMask.setRange(activeIndex, i, false);
                    activeIndex = i;
                }
            } else if (offset < minOffset) {
                minOffset = offset;
                if (activeIndex < i) {
                    activeMask.setRange(activeIndex, i, false);
                    activeIndex = i;
                }
            }
        }
    }

    @Override
    public final int getStyleIndex() {
        return minOffset;
    }

    @Override
    public final CellRangeView shiftRows(int delta) {
        // When tail children exist the grid is wrapped as a whole; otherwise each child is shifted
        // and the results are recombined with the same combiner and context.
        if (spanEnd < children.length)
            return new ColumnSlice(delta, this);
        CellRangeView[] parts = new CellRangeView[children.length];
        for (int i = 0; i < children.length; i++)
            parts[i] = children[i].shiftRows(delta);
        return new MultiCursor(parts, combiner, context);
    }

    @Override
    public final CellRangeView trimRange(int newStartRow) {
        // The mirror of shiftRows: middle children decide whether the whole grid is wrapped, this
        // time in a ChannelCursor.
        if (spanEnd > spanStart)
            return new ChannelCursor(newStartRow, this);
        CellRangeView[] parts = new CellRangeView[children.length];
        for (int i = 0; i < children.length; i++)
            parts[i] = children[i].trimRange(newStartRow);
        return new MultiCursor(parts, combiner, context);
    }

    @Override
    public final CellRangeView expandRange(int startBoundary, int maxCols, int maxRows, int repeats) {
        // The same split as shiftRows; the wrapped form is then resized with the flag false, while
        // offsetRange below passes true.
        if (spanEnd < children.length)
            return new ColumnSlice(startBoundary, this).resizeView(maxCols, maxRows, repeats, false);
        CellRangeView[] parts = new CellRangeView[children.length];
        for (int i = 0; i < children.length; i++)
            parts[i] = children[i].tileRange(startBoundary, maxCols, maxRows);
        return new MultiCursor(parts, combiner, context);
    }

    @Override
    public final CellRangeView offsetRange(int startBoundary, int maxCols, int maxRows, int repeats) {
        if (spanEnd > spanStart)
            return new ChannelCursor(startBoundary, this).resizeView(maxCols, maxRows, repeats, true);
        CellRangeView[] parts = new CellRangeView[children.length];
        for (int i = 0; i < children.length; i++)
            parts[i] = children[i].sliceRange(startBoundary, maxCols, maxRows);
        return new MultiCursor(parts, combiner, context);
    }

    @Override
    public final boolean containsIndex(int row, int col) {
        // Already at the requested position, so no children are touched.
        if (minIndex == row && minOffset == col)
            return true;
        cachedResult = null;
        // This sentinel lies past every valid position, so the first child that reports a value
        // replaces it.
        minIndex = colCount;
        minOffset = rowWidth;
        this.activeIndex = 0;
        // Head children seek to the exact position; middle children are tested on the column and
        // merged at the requested row; tail children are tested on the row and merged at the
        // requested column.
        for (int i = 0; i < spanStart; i++) {
            CellRangeView child = children[i];
            if (child.containsIndex(row, col)) {
                inactiveMask.set(i, true);
                updateFromChild(i, child);
            } else {
                inactiveMask.set(i, false);
                activeMask.set(i, false);
                if (activeIndex == i) activeIndex++;
            }
        }
        if (spanEnd > spanStart)
            for (int i = spanStart; i < spanEnd; i++) {
                CellRangeView child = children[i];
                if (child.isRowVisible(col)) {
                    inactiveMask.set(i, true);
                    mergeOffset(row, child.getStyleIndex(), i);
                } else {
                    inactiveMask.set(i, false);
                    activeMask.set(i, false);
                    if (activeIndex == i) activeIndex++;
                }
            }
        if (spanEnd < children.length)
            for (int i = spanEnd; i < children.length; i++) {
                CellRangeView child = children[i];
                if (child.isRowVisible(row)) {
                    inactiveMask.set(i, true);
                    mergeTail(child.getEndRow(), col, i);
                } else {
                    inactiveMask.set(i, false);
                    activeMask.set(i, false);
                    if (activeIndex == i) activeIndex++;
                }
            }
        // If the only position found is on a later row but middle children exist, the minimum is
        // capped at the next row with offset rowWidth. The middle children are then restarted to
        // find their smallest offset there. For example, a request on row 3 that finds row 6
        // becomes row 4.
        if (minIndex > row && spanEnd > spanStart) {
            if (minIndex > row + 1) {
                minIndex = row + 1;
                if (activeIndex < children.length)
                    activeMask.setRange(activeIndex, children.length, false);
                minOffset = rowWidth;
            }
            refreshFlags();
            return true;
        }
        // True when activeIndex stopped before the end of the children, meaning some child is
        // marked active.
        return activeIndex < children.length;
    }

    @Override
    public final boolean isVisible() {
        // When lastIndex names a child, the step is resolved from that child alone, and lastIndex
        // is cleared before every return on this path.
        if (lastIndex > -1) {
            CellRangeView child = children[lastIndex];
            if (child.hasContent()) {
                if (inactiveMask.get(lastIndex)) {
                    lastIndex = -1;
                    return containsIndex(minIndex, child.getStyleIndex());
                }
                // If the child was no longer marked as having a value, it moves to the next row
                // and restarts, as long as that row is still below colCount.
                minIndex += 1;
                if (minIndex < colCount) {
                    child.clearCache();
                    if (child.isVisible()) {
                        lastIndex = -1;
                        return containsIndex(minIndex, child.getStyleIndex());
                    }
                }
            } else if (child.isSingleCell()) {
                if (inactiveMask.get(lastIndex)) {
                    lastIndex = -1;
                    return containsIndex(child.getEndRow(), 0);
                }
            } else if (inactiveMask.get(lastIndex)) {
                lastIndex = -1;
                return containsIndex(child.getEndRow(), child.getStyleIndex());
            }
            lastIndex = -1;
            return false;
        }
        cachedResult = null;
        // The candidate is one past the minimum. With rowWidth 10, a minimum at (2,9) wraps to row
        // 3, offset 0, and sets flag; on the last row the method returns false instead.
        int offset = minOffset + 1;
        boolean flag = false;
        int row = minIndex;
        if (offset >= rowWidth) {
            if (minIndex + 1 >= colCount) return false;
            offset = 0;
            row++;
            flag = true;
        }
        minIndex = colCount;
        minOffset = rowWidth;
        this.activeIndex = 0;
        for (int i = 0; i < spanStart; i++) {
            CellRangeView child = children[i];
            // Head children at the old minimum are advanced; others that still have values are
            // only re-compared at their current positions.
            if (activeMask.get(i)) {
                if (!child.isVisible()) {
                    inactiveMask.set(i, false);
                    activeMask.set(i, false);
                    if (activeIndex == i) activeIndex++;
                } else
                    updateFromChild(i, child);
            } else if (inactiveMask.get(i))
                updateFromChild(i, child);
            else if (activeIndex == i) activeIndex++;
        }
        if (spanEnd > spanStart)
            for (int i = spanStart; i < spanEnd; i++) {
                CellRangeView child = children[i];
                // After a row wrap every middle child is restarted so it can supply offsets for
                // the new row; without a wrap only the active ones advance.
                if (flag) {
                    child.clearCache();
                    if (child.isVisible()) {
                        inactiveMask.set(i, true);
                        mergeOffset(row, child.getStyleIndex(), i);
                    } else {
                        inactiveMask.set(i, false);
                        activeMask.set(i, false);
                        if (activeIndex == i) activeIndex++;
                    }
                } else if (activeMask.get(i)) {
                    if (child.isVisible()) {
                        mergeOffset(row, child.getStyleIndex(), i);
                    } else {
                        inactiveMask.set(i, false);
                        activeMask.set(i, false);
                        if (activeIndex == i) activeIndex++;
                    }
                } else if (inactiveMask.get(i)) {
                    mergeOffset(row, child.getStyleIndex(), i);
                } else if (activeIndex == i) activeIndex++;
            }
        // Tail children are merged only after a wrap or when nothing was found on the current row,
        // and they use the candidate offset as their column.
        if (flag || minIndex > row)
            if (spanEnd < children.length)
                for (int i = spanEnd; i < children.length; i++) {
                    CellRangeView child = children[i];
                    if (activeMask.get(i)) {
                        if (!child.isVisible()) {
                            inactiveMask.set(i, false);
                            activeMask.set(i, false);
                            if (activeIndex == i) activeIndex++;
                        } else
                            mergeTail(child.getEndRow(), offset, i);
                    } else if (inactiveMask.get(i))
                        mergeTail(child.getEndRow(), offset, i);
                    else if (activeIndex == i) activeIndex++;
                }
        // The same cap on the next row that containsIndex applies.
        if (minIndex > row && spanEnd > spanStart) {
            if (minIndex > row + 1) {
                minIndex = row + 1;
                if (activeIndex < children.length)
                    activeMask.setRange(activeIndex, children.length, false);
                minOffset = rowWidth;
            }
            refreshFlags();
            return true;
        }
        return activeIndex < children.length;
    }

    @Override
    public final boolean isRowVisible(int row) {
        // Splits a flat index: with rowWidth 10, index 23 seeks row 2, offset 3.
        return containsIndex(row / rowWidth, row % rowWidth);
    }
}
