/*
 * Abstract two-dimensional sequence of Formattable entries addressed by row and column, with the
 * sizes, entries, slices and visit supplied by subclasses. Value conversion and text output both
 * run through visit, with an ObjectArrayWriter or a DelimitedWriter as the visitor. Single rows or
 * columns are cut out with subRange.
 */
package app.render;

public abstract class BaseSequence extends Value {
    public abstract Object visit(RowOperations visitor);

    @Override
    public final int getIndex() {
        return 96;
    }

    public abstract void appendTo(int startRow, int endRow, StringBuilder builder, FormulaTextBuilder formatter);

    public abstract Formattable entryAt(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract Formattable getRoot();

    @Override
    public final int indexOf(ScriptCursor context) {
        return 96;
    }

    @Override
    public final Object getCellValue(ScriptCursor context) {
        return visit(new ObjectArrayWriter(this, context));
    }

    @Override
    public final int getIndex2() {
        return 12;
    }

    /**
     * Reads indices[0] as a row and overwrites it with the row count, which hands the count back
     * to the caller. A negative row counts from the end: with 5 rows, -1 becomes 4 and the result
     * is subRange(4, 1, 0, columns), that whole row.
     */
    @Override
    public Formattable getChildAt(ScriptCursor context, int[] indices) {
        int index = indices[0];
        indices[0] = getRowCount();
        if (index < 0) {
            index += indices[0];
        }
        return subRange(index, 1, 0, getColumnCount());
    }

    @Override
    public final byte getCode() {
        return 32;
    }

    /**
     * Works like getChildAt but for columns: offsets[0] is replaced with the column count, and a
     * negative column counts from the right.
     */
    @Override
    public Formattable findChild(ScriptCursor context, int[] offsets) {
        int block = offsets[0];
        offsets[0] = getColumnCount();
        if (block < 0) {
            block += offsets[0];
        }
        return subRange(0, getRowCount(), block, 1);
    }

    @Override
    public final boolean isSelected() {
        return false;
    }

    public abstract BaseSequence subRange(int startRow, int numRows, int startCol, int numCols);

    @Override
    public final void appendTo(StringBuilder builder, FormulaTextBuilder formatter) {
        visit(new DelimitedWriter(this, formatter, builder));
    }

    /**
     * Entries are read in row-major order, so the column count must be non-zero. With 3 columns,
     * index 7 gives row 2, column 1.
     */
    public Formattable getByIndex(int index) {
        int width = this.getColumnCount();
        int row = index / width;
        int col = index % width;
        return entryAt(row, col);
    }

    @Override
    public final boolean isMarked(ScriptCursor context) {
        return true;
    }

    public abstract Object iterateRange(int p0, int p1, ScriptCursor p2);
}
