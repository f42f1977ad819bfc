package app.render;

/**
 * The operation of a binary operator node on one pair of cells (RangeViews.combine: a range against
 * a range, cell by cell): precedes takes the left value, contains the right one, an error operand
 * is the result (last), else the node's operator evaluated on the pair (current).
 */
public final class PairOp implements CellIterator {
    public ScriptCursor cursor;
    public final BinaryNode node;
    /** The formula cell the operation is evaluated for. */
    public final int row;
    public final int column;
    public Formattable left;
    public Formattable right;

    public PairOp(ScriptCursor cursor, BinaryNode node, int row, int column) {
        this.cursor = cursor;
        this.node = node;
        this.row = row;
        this.column = column;
    }

    @Override
    public final boolean precedes(Formattable value) {
        this.left = value;
        // A true result marks this operand as one that last hands back in place of evaluating the
        // pair.
        return value.isText();
    }

    @Override
    public final boolean contains(Formattable value) {
        this.right = value;
        return value.isText();
    }

    /** The error operand: the left one when it is an error, else the right one. */
    @Override
    public final Formattable last() {
        // Left is null before precedes runs and after reset, so it is checked before isText is
        // called.
        return this.left != null && this.left.isText() ? this.left : this.right;
    }

    @Override
    public final Formattable current() {
        return evaluate(this.node, this.left, this.right, this.cursor);
    }

    /** The node's operator on two values: a fresh node of the same operator holding them. */
    public static Formattable evaluate(BinaryNode node, Formattable left, Formattable right, ScriptCursor cursor) {
        // Each pair gets a fresh node, so the shared node's own operands are never overwritten and
        // one node serves every cell.
        BinaryNode pair = node.newInstance();
        pair.left = left;
        pair.right = right;
        return pair.resolveOperands(cursor);
    }

    @Override
    public final Formattable advance(boolean forward) {
        // The direction plays no part; every step evaluates the operator on the stored pair.
        return current();
    }

    @Override
    public final boolean hasNext() {
        // There is no end of its own: a value is always produced from the pair held at the time.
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
        // The copy starts with no operands, so precedes and contains must set them again.
        return new PairOp(cursor, this.node, this.row, this.column);
    }

    @Override
    public final void attach(ScriptCursor cursor) {
        // Only the cursor changes; operands already stored are kept.
        this.cursor = cursor;
    }

    @Override
    public final void reset() {
        // Clearing both means last cannot return an operand left over from the previous pair.
        this.left = null;
        this.right = null;
    }
}
