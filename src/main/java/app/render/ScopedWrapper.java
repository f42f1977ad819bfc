/*
 * Wraps a CellRangeView and memoizes what it reads from the delegate in an ElementCursor,
 * adjusting each fetched cell against the ScriptCursor context before caching it. The views
 * returned by wrap, normalize, resolveRange, shiftRows and trimRange are new wrappers with caches
 * derived from this one; only resolveRange swaps in a new context. Visibility and range checks
 * consult the cache first, fall back to the delegate, and copy the delegate's end row and style
 * index into the cache. The pending flag records that a cached current item answered an earlier
 * check.
 */
package app.render;

public final class ScopedWrapper extends DelegatingView {
    public final ElementCursor cache;
    public final ScriptCursor context;
    public boolean pending;

    @Override
    public final void clearCache() {
        // Clears the cache, then the delegate, then pending, so the next check starts from an
        // empty state.
        this.cache.clear();
        this.delegate.clearCache();
        this.pending = false;
    }

    @Override
    public final CellRangeView getNumFormat(ScriptCursor scriptCursor) {
        // The cache is asked for an entry keyed by the delegate's last column index; null returns
        // this wrapper, and any other entry is marked sparse first.
        CellRangeView createEntry = this.cache.createEntry(this.delegate.getLastColumnIndex(), scriptCursor);
        if (createEntry == null) {
            return this;
        }
        createEntry.setSparse(true);
        return createEntry;
    }

    @Override
    public final boolean isBlank() {
        return false;
    }

    @Override
    public final CellRangeView wrap(CellRangeView cellRangeView) {
        return new ScopedWrapper(cellRangeView, this.cache.withEntry(cellRangeView), this.context);
    }

    @Override
    public final CellRangeView normalize() {
        CellRangeView resolveRange = this.delegate.resolveRange(this.context);
        return new ScopedWrapper(resolveRange, this.cache.withEntry(resolveRange), this.context);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor scriptCursor) {
        CellRangeView resolveRange = this.delegate.resolveRange(scriptCursor);
        return new ScopedWrapper(resolveRange, this.cache.withEntry(resolveRange), scriptCursor);
    }

    @Override
    public final void reset(ScriptCursor scriptCursor) {
        // super.reset runs before the cache is attached to the new cursor.
        super.reset(scriptCursor);
        this.cache.attach(scriptCursor);
    }

    public ScopedWrapper(CellRangeView cellRangeView, ElementCursor elementCursor, ScriptCursor scriptCursor) {
        super(1, cellRangeView);
        this.context = scriptCursor;
        this.cache = elementCursor;
    }

    @Override
    public final Formattable getCell(int i, int i2) {
        Formattable cell = this.cache.get(i, i2);
        if (cell != null) {
            return cell;
        }
        Formattable cell2 = this.delegate.getCell(i, i2);
        // A cell whose indexOfChild result is 3 is replaced by its previous cell in the context.
        // Any other cell is replaced by its parent when the delegate's formula is invalid, then
        // marked not dirty. cellAt and getFirstMatched apply the same rule, and caching the result
        // means the rule runs once per position.
        if (cell2.indexOfChild(this.context, false) == 3) {
            cell2 = cell2.getPrevious(this.context);
        } else {
            if (!this.delegate.isFormulaValid()) {
                cell2 = cell2.getParent();
            }
            cell2.setDirty(false);
        }
        this.cache.insertAt(i, i2, cell2);
        return cell2;
    }

    @Override
    public final CellRangeView shiftRows(int i) {
        // When the delegate has content, this wrapper is returned unchanged. A single-cell
        // delegate collapses to a SingleValueCursor over row i, column 0. Otherwise both the
        // delegate and the cache skip i. trimRange reverses which of the two tests returns this.
        if (this.delegate.hasContent()) {
            return this;
        }
        if (this.delegate.isSingleCell()) {
            return new SingleValueCursor(getCell(i, 0));
        }
        return new ScopedWrapper(this.delegate.shiftRows(i), this.cache.skip(i), this.context);
    }

    @Override
    public final Formattable cellAt(int i) {
        Formattable itemAt = this.cache.getItemAt(i);
        if (itemAt != null) {
            return itemAt;
        }
        Formattable cellAt = this.delegate.cellAt(i);
        if (cellAt.indexOfChild(this.context, false) == 3) {
            cellAt = cellAt.getPrevious(this.context);
        } else {
            if (!this.delegate.isFormulaValid()) {
                cellAt = cellAt.getParent();
            }
            cellAt.setDirty(false);
        }
        this.cache.setItem(i, cellAt);
        return cellAt;
    }

    @Override
    public final int getRowCount() {
        return this.cache.size();
    }

    @Override
    public final Formattable getFirstMatched() {
        if (this.cache.current() == null) {
            Formattable firstMatched = this.delegate.getFirstMatched();
            if (firstMatched.indexOfChild(this.context, false) == 3) {
                firstMatched = firstMatched.getPrevious(this.context);
            } else {
                if (!this.delegate.isFormulaValid()) {
                    firstMatched = firstMatched.getParent();
                }
                firstMatched.setDirty(false);
            }
            this.cache.setCurrent(firstMatched);
        }
        return this.cache.current();
    }

    @Override
    public final CellRangeView trimRange(int i) {
        if (this.delegate.isSingleCell()) {
            return this;
        }
        if (this.delegate.hasContent()) {
            return new SingleValueCursor(getCell(0, i));
        }
        return new ScopedWrapper(this.delegate.trimRange(i), this.cache.advance(i), this.context);
    }

    @Override
    public final boolean isVisible() {
        // Runs only when the cache reports isEmpty; every path that does not return true resets
        // the cache before returning false.
        if (this.cache.isEmpty()) {
            if (this.cache.current() != null) {
                this.pending = true;
                return true;
            } else if (this.pending) {
                if (this.delegate.containsIndex(this.cache.count(), this.cache.position())) {
                    this.cache.swap(this.delegate.getEndRow(), this.delegate.getStyleIndex());
                    this.pending = false;
                    return true;
                }
            } else if (this.delegate.isVisible()) {
                int endRow = this.delegate.getEndRow();
                int styleIndex = this.delegate.getStyleIndex();
                // For example, with cache count 2 and position 5, a delegate end row of 2 with
                // style 7 swaps to (2, 7), and style 5 returns true unchanged. Style 3 falls back
                // to containsIndex(2, 5). A larger end row swaps directly, and a smaller one uses
                // containsIndex.
                if (endRow == this.cache.count()) {
                    if (styleIndex >= this.cache.position()) {
                        if (styleIndex > this.cache.position()) {
                            this.cache.swap(endRow, styleIndex);
                        }
                        return true;
                    } else if (this.delegate.containsIndex(this.cache.count(), this.cache.position())) {
                        this.cache.swap(this.delegate.getEndRow(), this.delegate.getStyleIndex());
                        return true;
                    }
                } else if (endRow >= this.cache.count()) {
                    this.cache.swap(endRow, styleIndex);
                    return true;
                } else if (this.delegate.containsIndex(this.cache.count(), this.cache.position())) {
                    this.cache.swap(this.delegate.getEndRow(), this.delegate.getStyleIndex());
                    return true;
                }
            }
            this.cache.reset();
        }
        return false;
    }

    @Override
    public final boolean isRowVisible(int i) {
        // A cached current item sets pending; otherwise the delegate is asked, and on success the
        // cache is updated and pending cleared. containsIndex follows the same pattern.
        if (this.cache.isFlagSet(i)) {
            if (this.cache.current() != null) {
                this.pending = true;
                return true;
            } else if (this.delegate.isRowVisible(i)) {
                // Calls remove with the delegate's row count rather than swapping coordinates.
                this.cache.remove(this.delegate.getRowCount());
                this.pending = false;
                return true;
            } else {
                this.cache.reset();
            }
        }
        return false;
    }

    @Override
    public final boolean containsIndex(int i, int i2) {
        if (this.cache.isRangeValid(i, i2)) {
            if (this.cache.current() != null) {
                this.pending = true;
                return true;
            } else if (this.delegate.containsIndex(i, i2)) {
                this.cache.swap(this.delegate.getEndRow(), this.delegate.getStyleIndex());
                this.pending = false;
                return true;
            } else {
                this.cache.reset();
            }
        }
        return false;
    }

    @Override
    public final int getStyleIndex() {
        // Both coordinates come from the cache rather than the delegate, so callers see the
        // positions this wrapper last synced.
        return this.cache.position();
    }

    @Override
    public final int getEndRow() {
        return this.cache.count();
    }
}
