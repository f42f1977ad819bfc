/*
 * Abstract cell-range view that forwards queries to a replaceable delegate CellRangeView, with
 * kind choosing, per query, between the delegate's answer and a default. When kind is 1, row
 * count, first and last cell, emptiness checks, boundary, length, area and containment go to the
 * delegate; for any other kind they fall back to AbstractView, BlankValue.INSTANCE or false.
 * Dimension, index and state-changing calls forward in every kind. Calls that yield a new view
 * (normalize, resolveRange, getNumFormat) pass the delegate's result through wrap, so subclasses
 * decide what surrounds it.
 */
package app.render;

public abstract class DelegatingView
extends AbstractView {
    /**
     * Fixed at construction; switches on case 1 forward only for 1, while switches on case 0
     * forward in both branches, so those behave alike for every value.
     */
    public final int kind;
    /**
     * Not final: getNumFormat swaps it in place when kind is 0, and every later forwarded call
     * then reaches the new view.
     */
    public CellRangeView delegate;

    public DelegatingView(int n, CellRangeView baseCursor3) {
        this.kind = n;
        this.delegate = baseCursor3;
    }

    /**
     * Subclasses build the wrapper around a view the delegate produced; normalize, resolveRange
     * and the non-zero path of getNumFormat call it, so it fixes the type those calls hand back.
     */
    public abstract CellRangeView wrap(CellRangeView var1);

    @Override
    public int getRowCount() {
        // Kind 1 reports the delegate's count; every other kind uses AbstractView's own answer
        // instead.
        switch (this.kind) {
            case 1:
                return this.delegate.getRowCount();
            default:
                return super.getRowCount();
        }
    }

    @Override
    public int getColumnCount() {
        return this.delegate.getColumnCount();
    }

    @Override
    public int getFirstRow() {
        return this.delegate.getFirstRow();
    }

    @Override
    public boolean isEmpty() {
        return this.delegate.isEmpty();
    }

    @Override
    public int getStartColumn() {
        return this.delegate.getStartColumn();
    }

    @Override
    public Formattable getFirstCell() {
        // Only kind 1 exposes the delegate's first cell; any other kind answers with the shared
        // blank value.
        switch (this.kind) {
            case 1:
                return this.delegate.getFirstCell();
            default:
                return BlankValue.INSTANCE;
        }
    }

    @Override
    public int getEndRow() {
        return this.delegate.getEndRow();
    }

    @Override
    public boolean isEmpty2() {
        // Any kind other than 1 answers false without consulting the delegate.
        switch (this.kind) {
            case 1:
                return this.delegate.isEmpty2();
            default:
                return false;
        }
    }

    @Override
    public boolean isBoundary() {
        switch (this.kind) {
            case 1:
                return this.delegate.isBoundary();
            default:
                return super.isBoundary();
        }
    }

    @Override
    public CellRangeView normalize() {
        // A null from the delegate is returned as is, without calling wrap; otherwise the
        // normalized delegate gets a fresh wrapper and this view is left unchanged.
        CellRangeView n = this.delegate.normalize();
        if (n == null) {
            return null;
        }
        return this.wrap(n);
    }

    @Override
    public int getLastRowIndex() {
        switch (this.kind) {
            case 1:
                return this.delegate.getLastRowIndex();
            default:
                return super.getLastRowIndex();
        }
    }

    /**
     * Both branches forward, so the result is the delegate's for every kind, and final keeps
     * subclasses from changing that; isLocked, checkEvaluated and hasValues follow the same shape.
     */
    @Override
    public final boolean isMerged() {
        switch (this.kind) {
            case 0:
                return this.delegate.isMerged();
            default:
                return this.delegate.isMerged();
        }
    }

    @Override
    public int getColumnIndex() {
        return this.delegate.getColumnIndex();
    }

    @Override
    public CellRangeView resolveRange(ScriptCursor scriptCursor) {
        // The delegate resolves against the given script cursor and wrap receives whatever it
        // returns.
        return this.wrap(this.delegate.resolveRange(scriptCursor));
    }

    @Override
    public int getCellCount() {
        return this.delegate.getCellCount();
    }

    @Override
    public final boolean isLocked() {
        switch (this.kind) {
            case 0:
                return this.delegate.isLocked();
            default:
                return this.delegate.isLocked();
        }
    }

    @Override
    public CellRangeView getNumFormat(ScriptCursor scriptCursor) {
        // Kind 0 updates this view in place: the delegate is replaced by its formatted form and
        // this same object comes back, so other holders see the change. Other kinds leave this
        // view untouched and wrap the result only when the delegate returned a different object;
        // when it returned itself, this is returned and no wrapper is built.
        switch (this.kind) {
            case 0:
                this.delegate = this.delegate.getNumFormat(scriptCursor);
                return this;
            default: {
                CellRangeView n = this.delegate.getNumFormat(scriptCursor);
                return n != this.delegate ? this.wrap(n) : this;
            }
        }
    }

    @Override
    public int getSheetIndex() {
        return this.delegate.getSheetIndex();
    }

    @Override
    public boolean isEmptyRow() {
        switch (this.kind) {
            case 1:
                return this.delegate.isEmptyRow();
            default:
                return super.isEmptyRow();
        }
    }

    @Override
    public boolean isSingleCell() {
        switch (this.kind) {
            case 1:
                return this.delegate.isSingleCell();
            default:
                return super.isSingleCell();
        }
    }

    @Override
    public boolean hasContent() {
        switch (this.kind) {
            case 0:
                return this.delegate.hasContent();
            default:
                return this.delegate.hasContent();
        }
    }

    @Override
    public int getLength() {
        switch (this.kind) {
            case 1:
                return this.delegate.getLength();
            default:
                return super.getLength();
        }
    }

    @Override
    public int getArea() {
        switch (this.kind) {
            case 1:
                return this.delegate.getArea();
            default:
                return super.getArea();
        }
    }

    @Override
    public int getLastColumnIndex() {
        switch (this.kind) {
            case 0:
                return this.delegate.getLastColumnIndex();
            default:
                return this.delegate.getLastColumnIndex();
        }
    }

    @Override
    public Formattable getLastCell() {
        switch (this.kind) {
            case 1:
                return this.delegate.getLastCell();
            default:
                // Mirrors getFirstCell: the blank value for every kind but 1.
                return BlankValue.INSTANCE;
        }
    }

    @Override
    public final boolean checkEvaluated(ScriptCursor scriptCursor, int[] nArray) {
        switch (this.kind) {
            case 0:
                return this.delegate.checkEvaluated(scriptCursor, nArray);
            default:
                return this.delegate.checkEvaluated(scriptCursor, nArray);
        }
    }

    @Override
    public final boolean hasValues(ScriptCursor scriptCursor, int[] nArray) {
        switch (this.kind) {
            case 0:
                return this.delegate.hasValues(scriptCursor, nArray);
            default:
                return this.delegate.hasValues(scriptCursor, nArray);
        }
    }

    @Override
    public boolean containsCell(Formattable formattable) {
        switch (this.kind) {
            case 1:
                return this.delegate.containsCell(formattable);
            default:
                return super.containsCell(formattable);
        }
    }

    @Override
    public void invalidate() {
        // Like reset and setSparse, acts on the delegate in every kind; nothing held by this view
        // changes.
        switch (this.kind) {
            case 0:
                this.delegate.invalidate();
                return;
            default:
                this.delegate.invalidate();
                return;
        }
    }

    @Override
    public int getStyleIndex() {
        return this.delegate.getStyleIndex();
    }

    @Override
    public void reset(ScriptCursor scriptCursor) {
        switch (this.kind) {
            case 0:
                this.delegate.reset(scriptCursor);
                return;
            default:
                this.delegate.reset(scriptCursor);
                return;
        }
    }

    @Override
    public void setSparse(boolean bl) {
        switch (this.kind) {
            case 0:
                this.delegate.setSparse(bl);
                return;
            default:
                this.delegate.setSparse(bl);
                return;
        }
    }

    @Override
    public boolean isBlank() {
        switch (this.kind) {
            case 0:
                return this.delegate.isBlank();
            default:
                return this.delegate.isBlank();
        }
    }

    @Override
    public boolean isFormulaValid() {
        switch (this.kind) {
            case 0:
                return this.delegate.isFormulaValid();
            default:
                return this.delegate.isFormulaValid();
        }
    }
}
