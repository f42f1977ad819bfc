package data;

import app.render.BitArray;
import app.render.BooleanNode;
import app.render.ColumnSet;
import app.render.Formattable;
import app.render.FormulaTextBuilder;
import app.render.NumberValue;
import app.render.ScriptCursor;
import app.render.ValueSequence;

/**
 * An array's rows (ArrayExpr's array constants, SpanCursor2's row cursors): one ValueSequence a
 * row, each of its own element type (ValueSequence.getOffset: 0 ints, 1 doubles, 2 booleans,
 * 4 values). kind is the list's kind as its builders give it.
 */
public class ValueList implements ColumnSet {
    public final int kind;
    public final ValueSequence[] rows;

    public ValueList(int kind, ValueSequence[] rows) {
        // Keeps the array given, so later changes to it show in this list.
        this.kind = kind;
        this.rows = rows;
    }

    @Override
    public final int size() {
        // Counts every row, null ones included.
        return this.rows.length;
    }

    @Override
    public final int getColumnCount() {
        // Width of the widest non-null row, or 0 when there is none.
        int max = 0;
        for (ValueSequence row : this.rows) {
            if (row != null && row.size() > max) {
                max = row.size();
            }
        }
        return max;
    }

    @Override
    public final int cellCount(int row) {
        // A null row counts as zero cells here.
        return this.rows[row] == null ? 0 : this.rows[row].size();
    }

    @Override
    public final ValueSequence block(int row) {
        return this.rows[row];
    }

    @Override
    public final int typeAt(int row) {
        // Unlike cellCount, a null row here throws NullPointerException.
        return this.rows[row].getOffset();
    }

    @Override
    public final Formattable getCell(int row, int column) {
        ValueSequence values = this.rows[row];
        Object data = values.getData();
        // The offset picks the data's array type; data of another type throws ClassCastException.
        switch (values.getOffset()) {
            case 0:
                // Ints and doubles are boxed into a new NumberValue on each call.
                return new NumberValue(((int[]) data)[column]);
            case 1:
                return new NumberValue(((double[]) data)[column]);
            case 2:
                return ((BitArray) data).get(column) ? BooleanNode.TRUE : BooleanNode.FALSE;
            // Offset 4 and every other offset read the data as Formattable[].
            default:
                return ((Formattable[]) data)[column];
        }
    }

    @Override
    public final Object evaluate(int row, int column, ScriptCursor cursor) {
        return this.rows[row].evaluate(column, cursor);
    }

    @Override
    public final Object getIdentity() {
        // The rows array itself, so two lists are the same only if they share it.
        return this.rows;
    }

    @Override
    public final void appendTo(int row, int column, StringBuilder sb, FormulaTextBuilder builder) {
        this.rows[row].appendTo(column, sb, builder);
    }
}
