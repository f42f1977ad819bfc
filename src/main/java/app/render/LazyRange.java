package app.render;

/**
 * The view ArrayFormulaOps.createView puts in place of a range whose cells are read live: its
 * cells come from reader, which reads the range's cells once, as they are asked for, and keeps
 * them (a MatrixView for a block, a one-row or one-column reader for a vector). range is the
 * range itself and context the cursor the cells were read for; another cursor reads the range
 * afresh.
 */
public final class LazyRange extends DelegatingView {
    public final CellRangeView range;
    public final ScriptCursor context;

    public LazyRange(CellRangeView range, CellRangeView reader, ScriptCursor context) {
        // The 1 goes to DelegatingView; reader becomes the delegate that every method below
        // forwards to.
        super(1, reader);
        this.range = range;
        this.context = context;
    }

    @Override
    public final CellRangeView wrap(CellRangeView view) {
        // Keeps range and context, so a derived view still falls back to the same range for other
        // cursors.
        return new LazyRange(this.range, view, this.context);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor cursor) {
        // Compared by identity: only the same cursor object reuses the cells already read, and an
        // equal but different cursor reads afresh.
        if (cursor == this.context) {
            return wrap(this.delegate.normalize());
        }
        return this.range.resolveRange(cursor);
    }

    @Override
    public final void clearCache() {
        this.delegate.clearCache();
    }

    @Override
    public final boolean isVisible() {
        return this.delegate.isVisible();
    }

    @Override
    public final Formattable getFirstMatched() {
        return this.delegate.getFirstMatched();
    }

    @Override
    public final Formattable getCell(int row, int col) {
        return this.delegate.getCell(row, col);
    }

    @Override
    public final boolean containsIndex(int row, int col) {
        return this.delegate.containsIndex(row, col);
    }

    @Override
    public final boolean isRowVisible(int index) {
        return this.delegate.isRowVisible(index);
    }

    @Override
    public final void setSparse(boolean sparse) {
        this.delegate.setSparse(sparse);
    }

    @Override
    public final CellRangeView shiftRows(int row) {
        return wrap(this.delegate.shiftRows(row));
    }

    @Override
    public final CellRangeView trimRange(int column) {
        return wrap(this.delegate.trimRange(column));
    }
}
