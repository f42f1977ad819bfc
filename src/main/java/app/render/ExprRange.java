package app.render;

/**
 * The per-element step of a one-operand expression (DelegatingExpression) evaluated over a range:
 * each element becomes the operand of the expression, as FormulaCell2 and DrawableWrapper do for
 * the two sides of a binary one.
 */
public final class ExprRange extends AbstractBlockOp implements Condition {
    public final DelegatingExpression state;

    public ExprRange(ScriptCursor block, DelegatingExpression expression, int index, int position) {
        super(index, position, block);
        // state is what newInstance returns for the given expression. apply sets its inner for
        // each element and returns it, so until done is set, each result holds only until the next
        // call.
        this.state = expression.newInstance();
    }

    public final Measurable copyWith(ScriptCursor block) {
        // A null block keeps this range's block; the new range calls newInstance on this.state
        // again.
        return new ExprRange(block == null ? this.block : block, this.state, this.index, this.position);
    }

    public final Value apply(Value value) {
        // Once done, a fresh expression is built so the shared one is not changed.
        if (this.done) {
            DelegatingExpression copy = this.state.newInstance();
            copy.inner = value;
            return copy;
        }
        this.state.inner = value;
        return this.state;
    }

    /**
     * When strict, a value that is a child of the block gives null. When not strict and done, such
     * a value gets a fresh copy, as in apply. Every other case reuses state and returns its child
     * for the block.
     */
    public final Value applyWith(Value value, boolean strict) {
        if (strict) {
            if (value.isChildOf(this.block, true)) {
                return null;
            }
        } else if (this.done && value.isChildOf(this.block, true)) {
            DelegatingExpression copy = this.state.newInstance();
            copy.inner = value;
            return copy;
        }
        this.state.inner = value;
        return (Value) this.state.getChild(this.block);
    }
}
