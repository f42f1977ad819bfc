package app.render;

import data.ValueList;
import pdf.ArrayData;

/**
 * The whole-array result of an array formula, a function that gives an array (TRANSPOSE, MMULT,
 * FREQUENCY ...) or a 2-D array constant: a view over all the rows of its grid, read as an
 * OffsetGridView over that grid (cells past a short row read as empty).
 */
public final class ArrayResult extends BaseSequence {
    public final ColumnSet grid;
    private final OffsetGridView view;

    public ArrayResult(ColumnSet grid) {
        this.grid = grid;
        this.view = new OffsetGridView(grid);
    }

    /** The parsed rows of an array constant (ArrayExpr): one ValueSequence a row. */
    public ArrayResult(ValueList rows) {
        this((ColumnSet) rows);
    }

    /** Computed values row by row: each row becomes a ValueSequence, as ArrayExpr builds them. */
    public ArrayResult(ArrayData data) {
        this(new ValueList(data.kind, blocksOf(data)));
    }

    private static ValueSequence[] blocksOf(ArrayData data) {
        ValueSequence[] blocks = new ValueSequence[data.getRowCount()];
        for (int r = 0; r < blocks.length; r++) {
            Formattable[] row = data.rows[r];
            blocks[r] = android.support.v4.media.e_2.sequenceOf(0, row.length, BlankValue.INSTANCE, row);
        }
        return blocks;
    }

    @Override
    public final Object visit(RowOperations visitor) {
        return this.view.visit(visitor);
    }

    @Override
    public final void appendTo(int row, int column, StringBuilder builder, FormulaTextBuilder formatter) {
        this.view.appendTo(row, column, builder, formatter);
    }

    @Override
    public final Formattable entryAt(int row, int column) {
        return this.view.entryAt(row, column);
    }

    @Override
    public final int getRowCount() {
        return this.view.getRowCount();
    }

    @Override
    public final int getColumnCount() {
        return this.view.getColumnCount();
    }

    @Override
    public final Formattable getRoot() {
        return this.view.getRoot();
    }

    @Override
    public final BaseSequence subRange(int startRow, int numRows, int startCol, int numCols) {
        if (startRow == 0 && startCol == 0 && numRows == getRowCount() && numCols == getColumnCount()) {
            return this;
        }
        return this.view.subRange(startRow, numRows, startCol, numCols);
    }

    @Override
    public final Object iterateRange(int row, int column, ScriptCursor cursor) {
        return this.view.iterateRange(row, column, cursor);
    }

    @Override
    public final Object getValue() {
        return this.view.getValue();
    }

    @Override
    public final boolean hasValue(ScriptCursor cursor) {
        return this.view.hasValue(cursor);
    }

    @Override
    public final int getLengthAt(int valueType, ScriptCursor cursor) {
        return this.view.getLengthAt(valueType, cursor);
    }

    @Override
    public final long getWidth(ScriptCursor cursor) {
        return this.view.getWidth(cursor);
    }

    @Override
    public final boolean isReferenced(ScriptCursor cursor) {
        return this.view.isReferenced(cursor);
    }

    @Override
    public final boolean isErrored(ScriptCursor cursor) {
        return this.view.isErrored(cursor);
    }

    @Override
    public final Formattable getPrevious(ScriptCursor cursor) {
        return this.view.getPrevious(cursor);
    }

    @Override
    public final boolean isSameAs(Formattable other) {
        return this.view.isSameAs(other instanceof ArrayResult ? ((ArrayResult) other).view : other);
    }

    @Override
    public final Formattable mergeWith(Formattable other) {
        return isSameAs(other) ? this : null;
    }

    @Override
    public final Formattable getRelative(int[] position, ScriptCursor cursor, boolean isArray) {
        return this.view.getRelative(position, cursor, isArray);
    }

    @Override
    public final CellRangeView getNumFormat(ScriptCursor cursor, boolean isArray) {
        return this.view.getNumFormat(cursor, isArray);
    }
}
