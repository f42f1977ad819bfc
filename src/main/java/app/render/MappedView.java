package app.render;

/**
 * A view whose every cell is an operation applied to the cell of another view at the same place
 * (BinaryNode: a single value against a range, the value held by the operation, e.g.
 * LeftConstantOp). Shape, stored positions and walk are the underlying view's; each value goes
 * through the operation as OpResult does: precedes(value) true ends it with last() (an error
 * operand), else current() is the result.
 */
public final class MappedView extends DelegatingView {
    public final CellIterator operation;
    public final ScriptCursor context;

    public MappedView(CellRangeView view, CellIterator operation, ScriptCursor context) {
        // Shape and stored positions come from the wrapped view; only the values pass through the
        // operation.
        super(0, view);
        this.operation = operation;
        this.context = context;
    }

    private Formattable apply(Formattable value) {
        // An error operand short-circuits: the operation's last() replaces the cell's own value.
        if (this.operation.precedes(value)) {
            return this.operation.last();
        }
        return this.operation.current();
    }

    @Override
    public final CellRangeView wrap(CellRangeView view) {
        // The new view keeps this operation and context; shiftRows and trimRange go through here
        // so their results stay mapped.
        return new MappedView(view, this.operation, this.context);
    }

    @Override
    public final CellRangeView resolveRange(ScriptCursor context) {
        // The operation is rebound to the new context together with the range, so the resolved
        // view carries that context too.
        return new MappedView(this.delegate.resolveRange(context), (CellIterator) this.operation.copyWith(context), context);
    }

    @Override
    public final Formattable getCell(int row, int col) {
        return apply(this.delegate.getCell(row, col));
    }

    @Override
    public final Formattable getFirstMatched() {
        return apply(this.delegate.getFirstMatched());
    }

    @Override
    public final Formattable getFirstCell() {
        return apply(this.delegate.getFirstCell());
    }

    @Override
    public final Formattable getLastCell() {
        return apply(this.delegate.getLastCell());
    }

    /** The operation's index, as OpResult answers. */
    @Override
    public final int getLastColumnIndex() {
        return this.operation.getIndex();
    }

    @Override
    public final boolean containsIndex(int row, int col) {
        // Membership, visibility and cache clearing are the wrapped view's, untouched by the
        // operation.
        return this.delegate.containsIndex(row, col);
    }

    @Override
    public final boolean isVisible() {
        return this.delegate.isVisible();
    }

    @Override
    public final boolean isRowVisible(int index) {
        return this.delegate.isRowVisible(index);
    }

    @Override
    public final void clearCache() {
        this.delegate.clearCache();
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
