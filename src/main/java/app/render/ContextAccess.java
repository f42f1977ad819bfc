/*
 * A formula value of kind 0 that exposes a Workbook2 and its host document; it is valid only while
 * that host is not disposed.
 */
package app.render;

public final class ContextAccess extends FormulaValue {
    public final Workbook2 context;

    @Override
    public final boolean isValid() {
        return !this.context.host.isDisposed();
    }

    public ContextAccess(Workbook2 context) {
        this.context = context;
    }

    @Override
    public final int getKind() {
        return 0;
    }

    @Override
    public final Workbook2 getSheets() {
        return this.context;
    }

    @Override
    public final TextDocument getTypeInfo() {
        return this.context.host;
    }
}
