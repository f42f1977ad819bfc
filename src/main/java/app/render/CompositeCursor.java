/*
 * Presents several child cell-range views as one by feeding their cells, child by child, into a
 * StyleProvider that decides when the combination is settled. Lookups ask each child in order and
 * pass its cell to combiner.setEntry; the first call returning true ends the walk with
 * combiner.last(). If no call returns true, the combiner supplies the result through getLeft or
 * getOrCreate. Row, style and end-row questions go to the child at activeIndex, while structure
 * checks go to child 0 or to every child. reset binds the children and combiner to the one owned
 * context cursor, and clearCache returns indexes and masks to their starting values.
 */
package app.render;

public abstract class CompositeCursor extends AbstractView {

    /**
     * Must hold at least one child, since several methods read children[0] without a length check.
     */
    public final CellRangeView[] children;
    public final ScriptCursor context;
    public final StyleProvider combiner;
    /**
     * Shared by getFirstCell and getLastCell: whichever runs first fills it and the other returns
     * the same object. containsCell compares against it by identity.
     */
    public Formattable cachedCursor;
    /**
     * Starts at children.length, one past the last child, and clearCache sets it back there. While
     * it has that value, getStyleIndex, getRowCount and getEndRow index out of range.
     */
    public int activeIndex;
    /**
     * In getFirstMatched, a set bit in activeMask makes that child answer with getFirstMatched and
     * a clear bit with getLastCell. clearCache sets every bit in both masks.
     */
    public BitArray inactiveMask;
    public BitArray activeMask;
    /**
     * Memo for getFirstMatched, returned whenever it is non-null.
     */
    public Formattable cachedResult;
    /**
     * Set to -1 by clearCache. getFirstMatched sets it to the index of a child whose last cell
     * settled the combiner while the combiner still had more.
     */
    public int lastIndex;

    public CompositeCursor(CellRangeView[] children, StyleProvider combiner, ScriptCursor context) {
        this.children = children;
        this.combiner = combiner;
        this.context = context;
        activeMask = BitArray.create(children.length);
        inactiveMask = BitArray.create(children.length);
        activeIndex = children.length;
    }

    @Override
    public int getStyleIndex() {
        return children[activeIndex].getStyleIndex();
    }

    @Override
    public final CellRangeView normalize() {
        return null;
    }

    @Override
    public final boolean isBlank() {
        return true;
    }

    @Override
    public final boolean isFormulaValid() {
        if (!combiner.isValid()) {
            return false;
        } else {
            for(int i = 0; i < children.length; ++i) {
                if (!children[i].isFormulaValid()) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public final void setSparse(boolean sparse) {
        for(int i = 0; i < children.length; ++i) {
            children[i].setSparse(sparse);
        }

    }

    @Override
    public final void reset(ScriptCursor cursor) {
        if (context != cursor) {
            context.row = cursor.row;
            context.column = cursor.column;
        }

        for(int i = 0; i < children.length; ++i) {
            children[i].reset(context);
        }

        combiner.attach(context);
    }

    @Override
    public int getRowCount() {
        return children[activeIndex].getRowCount();
    }

    @Override
    public final boolean hasValues(ScriptCursor cursor, int[] bounds) {
        // Each child call overwrites bounds. After each one, the low end is pulled down to child
        // 0's value and the high end raised to child 0's value. Always returns true.
        children[0].hasValues(cursor, bounds);
        int first = bounds[0];
        int second = bounds[1];

        for(int i = 1; i < children.length; ++i) {
            children[i].hasValues(cursor, bounds);
            if (first < bounds[0]) {
                bounds[0] = first;
            }

            if (second > bounds[1]) {
                bounds[1] = second;
            }
        }

        return true;
    }

    @Override
    public int getEndRow() {
        return children[activeIndex].getEndRow();
    }

    @Override
    public final Formattable getFirstMatched() {
        if (cachedResult != null) {
            return cachedResult;
        } else {
            // The combiner is restarted so entries from an earlier walk do not count.
            combiner.restart();
            Formattable result;
            int i = 0;

            while(true) {
                if (i >= children.length) {
                    result = combiner.getLeft();
                    break;
                }

                if (activeMask.get(i)) {
                    if (combiner.setEntry(i, children[i].getFirstMatched())) {
                        result = combiner.last();
                        break;
                    }
                } else if (combiner.setEntry(i, children[i].getLastCell())) {
                    if (combiner.hasNext()) {
                        lastIndex = i;
                    }

                    result = combiner.last();
                    break;
                }

                ++i;
            }

            // The result is cached even when it came from getLeft, and it is returned unchanged
            // until cachedResult is set to null.
            cachedResult = result;
            return result;
        }
    }

    @Override
    public final boolean isEmpty2() {
        for(int i = 0; i < children.length; ++i) {
            if (!children[i].isEmpty2()) {
                return false;
            }
        }

        return false;
    }

    @Override
    public final boolean isEmptyRow() {
        return false;
    }

    @Override
    public final Formattable getCell(int row, int column) {
        // Feeding starts lazily: while each child so far returns the cell it already holds,
        // nothing is fed. At the first child with a new cell, the combiner restarts and the
        // earlier children's last cells are fed first. With three children where only child 1
        // changes, the feed is child 0's last cell, then the new cells of child 1 and child 2.
        boolean unchanged = true;

        for(int i = 0; i < children.length; ++i) {
            CellRangeView child = children[i];
            Formattable cell = child.getCell(row, column);
            if (unchanged) {
                // Children still returning their cached cell need no combining
                if (child.containsCell(cell)) {
                    continue;
                }

                combiner.restart();
                if (i > 0) {
                    for(int j = 0; j < i; ++j) {
                        if (combiner.setEntry(j, children[j].getLastCell())) {
                            return combiner.last();
                        }
                    }
                }

                unchanged = false;
            }

            if (combiner.setEntry(i, cell)) {
                return combiner.last();
            }
        }

        // No child changed, so the composite's own cached cell stands.
        if (unchanged) {
            return this.getLastCell();
        }

        return combiner.getLeft();
    }

    @Override
    public final Formattable getFirstCell() {
        if (cachedCursor == null) {
            combiner.restart();

            for(int i = 0; i < children.length; ++i) {
                Formattable cell;
                // A child with no first cell makes the whole result null, and nothing is cached
                // for that call.
                if ((cell = children[i].getFirstCell()) == null) {
                    return null;
                }

                if (combiner.setEntry(i, cell)) {
                    cachedCursor = combiner.last();
                    cachedCursor.setDirty(false);
                    return cachedCursor;
                }
            }

            // When no entry settles the combiner, getOrCreate(true) supplies the cell; it may be
            // null, and the cache then stays empty.
            cachedCursor = combiner.getOrCreate(true);
            if (cachedCursor != null) {
                cachedCursor.setDirty(false);
            }
        }

        return cachedCursor;
    }

    @Override
    public final Formattable getLastCell() {
        if (cachedCursor == null) {
            combiner.restart();

            for(int i = 0; i < children.length; ++i) {
                Formattable cell = children[i].getLastCell();
                if (combiner.setEntry(i, cell)) {
                    cachedCursor = combiner.last();
                    cachedCursor.setDirty(false);
                    return cachedCursor;
                }
            }

            // Same walk as getFirstCell but over last cells and with getOrCreate(false). A null
            // child cell is passed to the combiner rather than ending the walk.
            cachedCursor = combiner.getOrCreate(false);
            cachedCursor.setDirty(false);
        }

        return cachedCursor;
    }

    @Override
    public final Formattable cellAt(int position) {
        // Same lazy scheme as getCell, keyed by a single position instead of row and column.
        boolean unchanged = true;

        for(int i = 0; i < children.length; ++i) {
            CellRangeView child = children[i];
            Formattable cell = child.cellAt(position);
            if (unchanged) {
                // Children still returning their cached cell need no combining
                if (child.containsCell(cell)) {
                    continue;
                }

                combiner.restart();
                if (i > 0) {
                    for(int j = 0; j < i; ++j) {
                        if (combiner.setEntry(j, children[j].getLastCell())) {
                            return combiner.last();
                        }
                    }
                }

                unchanged = false;
            }

            if (combiner.setEntry(i, cell)) {
                return combiner.last();
            }
        }

        if (unchanged) {
            return this.getLastCell();
        }

        return combiner.getLeft();
    }

    @Override
    public final boolean containsCell(Formattable cell) {
        // Identity test against the cached cell; getCell and cellAt make this test on each child
        // to skip those that are unchanged.
        return cell == cachedCursor;
    }

    @Override
    public final int getLastColumnIndex() {
        return combiner.getIndex();
    }

    @Override
    public final boolean isBoundary() {
        CellRangeView[] views = children;
        int count = views.length;

        for(int i = 0; i < count; ++i) {
            if (views[i].isBoundary()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean isMerged() {
        // Merge and lock state come from the first child alone.
        return children[0].isMerged();
    }

    @Override
    public final boolean isLocked() {
        return children[0].isLocked();
    }

    @Override
    public final void invalidate() {
        // Clears the combiner before its children.
        combiner.reset();

        for(int i = 0; i < children.length; ++i) {
            children[i].invalidate();
        }

    }

    @Override
    public final boolean checkEvaluated(ScriptCursor cursor, int[] bounds) {
        // Works like hasValues over four bounds. After each later child overwrites the array,
        // slots 0 and 1 are pulled down to child 0's values and slots 2 and 3 are raised to them.
        // Always returns true.
        children[0].checkEvaluated(cursor, bounds);
        int first = bounds[0];
        int second = bounds[1];
        int third = bounds[2];
        int fourth = bounds[3];

        for(int i = 1; i < children.length; ++i) {
            children[i].checkEvaluated(cursor, bounds);
            if (first < bounds[0]) {
                bounds[0] = first;
            }

            if (second < bounds[1]) {
                bounds[1] = second;
            }

            if (third > bounds[2]) {
                bounds[2] = third;
            }

            if (fourth > bounds[3]) {
                bounds[3] = fourth;
            }
        }

        return true;
    }

    /**
     * Builds a new array holding each child resolved against the cursor, in the same order; this
     * view's children are left as they are.
     */
    public final CellRangeView[] copyWithContext(ScriptCursor cursor) {
        CellRangeView[] views = new CellRangeView[this.children.length];

        for(int i = 0; i < views.length; ++i) {
            views[i] = children[i].resolveRange(cursor);
        }

        return views;
    }

    @Override
    public void clearCache() {
        int i = 0;

        while(true) {
            CellRangeView[] views = children;
            if (i >= views.length) {
                // Runs only after every child's cache has been cleared.
                activeMask.setRange(0, views.length, true);
                inactiveMask.setRange(0, children.length, true);
                lastIndex = -1;
                activeIndex = children.length;
                return;
            }

            views[i].clearCache();
            ++i;
        }
    }
}
