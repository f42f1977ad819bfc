package app.render;

/**
 * Wraps a cursor; it is valid only while the cursor's document is not disposed.
 */
public final class ContextAccess extends FormulaValue {
    public final Cursor context;

    @Override
    public final boolean isValid() {
        return !this.context.document.isDisposed();
    }

    public ContextAccess(Cursor context) {
        this.context = context;
    }

    @Override
    public final int getKind() {
        return 0;
    }

    @Override
    public final Cursor getContext() {
        return this.context;
    }

    @Override
    public final TextDocument getOptions() {
        return this.context.document;
    }
}
