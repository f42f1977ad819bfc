/*
 * Presents one Formattable as the value of every cell in a rows-by-columns block. Every lookup
 * returns that single storage object, and every mutator does nothing. Size, count and position
 * report zero. skip and advance return new sets over the same value, narrowed to one row or one
 * column, and createEntry wraps the value in a ConstantShape for the given index.
 */
package app.render;

public final class ConstantRowSet
        implements ElementCursor {
    public final int rowCount;
    public final int columnCount;
    public final Formattable storage;

    public ConstantRowSet(int rows, int cols, Formattable storage) {
        this.storage = storage;
        this.rowCount = rows;
        this.columnCount = cols;
    }

    @Override
    public final Formattable getItemAt(int i) {
        return this.storage;
    }

    @Override
    public final void setItem(int i, Formattable srs) {
    }

    @Override
    public final CellRangeView createEntry(int i, ScriptCursor scriptCursor) {
        return new ConstantShape(this.storage, i, this.rowCount, this.columnCount);
    }

    @Override
    public final void attach(ScriptCursor scriptCursor) {
    }

    @Override
    public final int size() {
        return 0;
    }

    @Override
    public final boolean isEmpty() {
        // isEmpty is false while size() and count() both return 0, so callers cannot infer one
        // from the other.
        return false;
    }

    @Override
    public final boolean isRangeValid(int i, int i2) {
        return false;
    }

    @Override
    public final int count() {
        return 0;
    }

    @Override
    public final ElementCursor skip(int i) {
        // Keeps the column count but narrows to a single row, ignoring i.
        return new ConstantRowSet(1, this.columnCount, this.storage);
    }

    @Override
    public final ElementCursor advance(int i) {
        // Keeps the row count but narrows to a single column, ignoring i.
        return new ConstantRowSet(this.rowCount, 1, this.storage);
    }

    @Override
    public final void clear() {
    }

    @Override
    public final void insertAt(int i, int i2, Formattable srs) {
    }

    @Override
    public final void remove(int i) {
    }

    @Override
    public final ElementCursor withEntry(CellRangeView sh) {
        // Returns this set itself and does not store the entry.
        return this;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final Formattable current() {
        return this.storage;
    }

    @Override
    public final void setCurrent(Formattable srs) {
    }

    @Override
    public final int position() {
        return 0;
    }

    @Override
    public final boolean isFlagSet(int i) {
        return false;
    }

    @Override
    public final void swap(int i, int i2) {
    }

    @Override
    public final Formattable get(int i, int i2) {
        return this.storage;
    }
}
