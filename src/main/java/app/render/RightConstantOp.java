package app.render;

/**
 * The operation of a binary operator node whose left operand is a range and whose right operand
 * is one value (BinaryNode through MappedView): precedes takes each left value; an error operand
 * (the value or the constant) is the result (last), else the operator on (value, constant)
 * (current).
 */
public final class RightConstantOp implements CellIterator {
    public ScriptCursor cursor;
    public final BinaryNode node;
    /** The formula cell the operation is evaluated for. */
    public final int row;
    public final int column;
    public final Formattable constant;
    public Formattable value;

    public RightConstantOp(ScriptCursor cursor, BinaryNode node, int row, int column, Formattable constant) {
        this.cursor = cursor;
        this.node = node;
        this.row = row;
        this.column = column;
        this.constant = constant;
    }

    @Override
    public final boolean precedes(Formattable value) {
        this.value = value;
        // An error in either operand decides the result, so an error constant applies to every
        // left value.
        return value.isText() || this.constant.isText();
    }

    /** Also the left operand, for a caller that passes it the second way. */
    @Override
    public final boolean contains(Formattable value) {
        return precedes(value);
    }

    @Override
    public final Formattable last() {
        // When both operands are errors, the left value's error wins over the constant's.
        return this.value.isText() ? this.value : this.constant;
    }

    @Override
    public final Formattable current() {
        // Order matters: value is the left operand and constant the right. This needs precedes
        // first, since value starts null.
        return PairOp.evaluate(this.node, this.value, this.constant, this.cursor);
    }

    @Override
    public final Formattable advance(boolean forward) {
        return current();
    }

    @Override
    public final boolean hasNext() {
        return true;
    }

    @Override
    public final int getIndex() {
        return this.node.getIndex();
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final Measurable copyWith(ScriptCursor cursor) {
        // The copy starts without a value, so precedes must run before current or last.
        return new RightConstantOp(cursor, this.node, this.row, this.column, this.constant);
    }

    @Override
    public final void attach(ScriptCursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public final void reset() {
        this.value = null;
    }
}
