/*
 * Positions a cursor over cached content. Its state queries are fixed: isValid and hasNext always
 * return true, getIndex always returns 15 and reset does nothing. attach is the only method that
 * changes anything, and it writes into the owning ScriptCursor rather than into this object.
 */
package app.render;

/**
 * 缓存部分的坐标
 */
public abstract class BaseCursor2 implements Measurable {

    /**
     * Constructor bound to the external context.
     */
    public BaseCursor2(ScriptCursor owner) {
        this.owner = owner;
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final int getIndex() {
        return 15;
    }

    public final Formattable last() {
        return this.current;
    }

    public final boolean hasNext() {
        return true;
    }

    @Override
    public final void attach(ScriptCursor cursor) {
        // Copying is skipped when the given cursor is the owner itself. Otherwise the owner takes
        // that cursor's row and column.
        if (cursor != this.owner) {
            this.owner.row = cursor.row;
            this.owner.column = cursor.column;
        }
    }

    public double ratio = 0.0d;

    public int index = -1;

    public Formattable current;

    public final ScriptCursor owner;

    public boolean enabled = true;
}
