/*
 * Wraps a CellRangeView so each cell it yields passes through a Condition tied to a ScriptCursor
 * key. A cell that the delegate's containsCell accepts is converted once with applyWith and shared
 * as cachedSurface, while other cells go through apply on every read. getFirstMatched keeps its
 * own lastResult, which containsIndex, isVisible and isRowVisible clear. Reshaping methods return
 * this, a SingleValueCursor holding one converted cell, or a new WrappedRange that carries
 * cachedSurface along.
 */
package app.render;

public final class WrappedRange extends DelegatingView {
    public final Condition cache;
    /**
     * Computed on the first read that needs it and handed to every derived wrapper, so they start
     * from the same converted value.
     */
    public Value cachedSurface;
    public Value lastResult;
    public final ScriptCursor key;

    @Override
    public Value getFirstMatched() {
        Value value = this.lastResult;
        if (value != null) {
            return value;
        }
        // The result is stored even when null, in which case the next call recomputes it.
        this.lastResult = this.cache.apply((Value) delegate.getFirstMatched());
        return this.lastResult;
    }

    /** The cells of area on sheet sheetIndex of link linkIndex that match the operand (strict: exactly). */
    public static WrappedRange create(Operand operand, ScriptCursor cursor, int linkIndex, int sheetIndex, CellArea area, Reference2 ref, boolean strict) {
        return new WrappedRange(BufferView.acquire(cursor, linkIndex, sheetIndex, area, ref, false),
                new CellCriterion(cursor.row, cursor.column, cursor, operand, strict), cursor);
    }

    public WrappedRange(CellRangeView cellRangeView, Condition condition, ScriptCursor context2) {
        super(1, cellRangeView);
        this.key = context2;
        this.cache = condition;
    }

    public WrappedRange(CellRangeView cellRangeView, Condition condition, ScriptCursor context2, Value value) {
        super(1, cellRangeView);
        this.key = context2;
        this.cache = condition;
        this.cachedSurface = value;
    }

    @Override
    public Value getFirstCell() {
        Value value = this.cachedSurface;
        if (value != null) {
            return value;
        }
        Value result = (Value) delegate.getFirstCell();
        // A null first cell returns null and leaves cachedSurface unset, so a later call tries
        // again.
        if (result == null) {
            return null;
        }
        // Only this path passes true to applyWith; cellAt, getCell and getLastCell pass false, and
        // whichever runs first fixes cachedSurface.
        Value applyWith = cache.applyWith(result, true);
        this.cachedSurface = applyWith;
        if (applyWith != null) {
            applyWith.setDirty(false);
        }
        return this.cachedSurface;
    }

    @Override
    public CellRangeView wrap(CellRangeView cellRangeView) {
        return new WrappedRange(cellRangeView, (Condition) cache.copyWith(this.key), key, this.cachedSurface);
    }

    @Override
    public boolean isVisible() {
        // Moving the delegate makes the remembered first match stale, so it is dropped before
        // delegating.
        this.lastResult = null;
        return delegate.isVisible();
    }

    @Override
    public boolean isBlank() {
        return true;
    }

    @Override
    public CellRangeView normalize() {
        // Resolves the delegate against the stored key rather than calling normalize on it, and
        // copies the condition for that key.
        return new WrappedRange(delegate.resolveRange(key), (Condition) cache.copyWith(key), key, cachedSurface);
    }

    @Override
    public void reset(ScriptCursor context2) {
        super.reset(context2);
        // The condition is reattached to this wrapper's own key, not to the cursor passed in.
        cache.attach(this.key);
    }

    @Override
    public Value cellAt(int i) {
        Value result = (Value) delegate.cellAt(i);
        // Only a cell the delegate recognises as its shared one uses the cached conversion; any
        // other cell is converted afresh on each read.
        if (delegate.containsCell(result)) {
            if (cachedSurface == null) {
                cachedSurface = cache.applyWith(result, false);
                cachedSurface.setDirty(false);
            }
            return cachedSurface;
        }
        return cache.apply(result);
    }

    @Override
    public Value getLastCell() {
        if (cachedSurface == null) {
            cachedSurface = cache.applyWith((Value) delegate.getLastCell(), false);
            cachedSurface.setDirty(false);
        }
        return cachedSurface;
    }

    @Override
    public boolean containsCell(Formattable value) {
        return value == cachedSurface;
    }

    @Override
    public CellRangeView resolveRange(ScriptCursor context2) {
        return new WrappedRange(delegate.resolveRange(context2), (Condition) cache.copyWith(context2), context2, cachedSurface);
    }

    @Override
    public void clearCache() {
        delegate.clearCache();
    }

    @Override
    public int getLastColumnIndex() {
        // The last column index comes from the condition's getIndex, not from the delegate.
        return cache.getIndex();
    }

    @Override
    public void invalidate() {
        cache.reset();
        delegate.invalidate();
    }

    @Override
    public boolean isRowVisible(int i) {
        this.lastResult = null;
        return delegate.isRowVisible(i);
    }

    @Override
    public boolean isFormulaValid() {
        // The condition is checked first, so an invalid condition returns false without asking the
        // delegate.
        if (!cache.isValid()) {
            return false;
        }
        return delegate.isFormulaValid();
    }

    @Override
    public CellRangeView getNumFormat(ScriptCursor context2) {
        ElementCursor elementCursor;
        // The cursor follows the delegate's shape. A column index of 1 gives an ItemCursor flagged
        // false. A sheet index of 1 gives one flagged true, built from start column, cell count
        // and column index. Anything else gives a GridCursor with six extents.
        if (delegate.getColumnIndex() == 1) {
            elementCursor = new ItemCursor(this, cachedSurface, delegate.getColumnCount(), delegate.getFirstRow(), delegate.getSheetIndex(), false);
        } else {
            if (delegate.getSheetIndex() == 1) {
                elementCursor = new ItemCursor(this, cachedSurface, delegate.getStartColumn(), delegate.getCellCount(), delegate.getColumnIndex(), true);
            } else {
                elementCursor = new GridCursor(this, cachedSurface, delegate.getStartColumn(), delegate.getColumnCount(), delegate.getCellCount(), delegate.getFirstRow(), delegate.getColumnIndex(), delegate.getSheetIndex());
            }
        }
        return new ScopedWrapper(resolveRange(context2), elementCursor, context2);
    }

    @Override
    public CellRangeView shiftRows(int i) {
        // A delegate with content keeps this view. A single-cell delegate collapses to a
        // SingleValueCursor holding the converted cell at row i, column 0, tagged with the
        // condition's index.
        if (delegate.hasContent()) {
            return this;
        }
        if (delegate.isSingleCell()) {
            Value cell = getCell(i, 0);
            return new SingleValueCursor(this.cache.getIndex(), cell);
        }
        return new WrappedRange(delegate.shiftRows(i), this.cache, this.key, this.cachedSurface);
    }

    @Override
    public CellRangeView offsetRange(int i, int i2, int i3, int i4) {
        // A single-cell delegate returns this only when i2 is 0 and i3 matches the delegate's
        // column index. A delegate with content collapses to the converted cell at row 0, column
        // i.
        if (delegate.isSingleCell() && i2 == 0 && i3 == delegate.getColumnIndex()) {
            return this;
        }
        if (delegate.hasContent()) {
            Value cell = getCell(0, i);
            return new SingleValueCursor(this.cache.getIndex(), cell);
        }
        return new WrappedRange(delegate.sliceRange(i, i2, i3), this.cache, this.key, this.cachedSurface);
    }

    @Override
    public Value getCell(int i, int i2) {
        Value result = (Value) delegate.getCell(i, i2);
        if (delegate.containsCell(result)) {
            if (cachedSurface == null) {
                cachedSurface = cache.applyWith(result, false);
                cachedSurface.setDirty(false);
            }
            return cachedSurface;
        }
        return cache.apply(result);
    }

    @Override
    public boolean containsIndex(int i, int i2) {
        this.lastResult = null;
        return delegate.containsIndex(i, i2);
    }

    @Override
    public CellRangeView trimRange(int i) {
        // The collapse works as in offsetRange, but a single-cell delegate returns this regardless
        // of the argument.
        if (delegate.isSingleCell()) {
            return this;
        }
        if (delegate.hasContent()) {
            Value cell = getCell(0, i);
            return new SingleValueCursor(this.cache.getIndex(), cell);
        }
        return new WrappedRange(delegate.trimRange(i), this.cache, this.key, this.cachedSurface);
    }

    @Override
    public CellRangeView expandRange(int i, int i2, int i3, int i4) {
        // The two cases swap relative to offsetRange. Content returns this when i2 is 0 and i3
        // equals the sheet index, while a single cell collapses to row i, column 0.
        if (delegate.hasContent() && i2 == 0 && i3 == delegate.getSheetIndex()) {
            return this;
        }
        if (delegate.isSingleCell()) {
            Value cell = getCell(i, 0);
            return new SingleValueCursor(this.cache.getIndex(), cell);
        }
        return new WrappedRange(delegate.tileRange(i, i2, i3), this.cache, this.key, this.cachedSurface);
    }
}
