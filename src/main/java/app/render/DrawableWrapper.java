package app.render;

public final class DrawableWrapper extends AbstractBlockOp implements Condition {
    public final Value baseState;
    public final BinaryNode state;
    public boolean needsInit;

    /**
     * Wraps an entry so its right side can be re-resolved against the owning block before first
     * use; the left side is filled by each apply call.
     */
    public DrawableWrapper(ScriptCursor block, BinaryNode entry, int index, int position, Value previous) {
        super(index, position, block);
         /* Capture the inner item. */
        this.baseState = (Value) entry.right;
         /* Create the wrapper. */
        this.state = entry.newInstance();
         /* Nothing to wrap. */
        this.state.left = BlankValue.INSTANCE;
         /* Set the initial value. */
        this.state.right = previous;
         /* Postpone pruning. */
        this.needsInit = true;

    }

    @Override
    public Measurable copyWith(ScriptCursor block) {
        // Passes this.state as the entry, so the copy keeps this wrapper's current right side as
        // its base state rather than the original entry's item.
        return new DrawableWrapper(block == null ? this.block : block, this.state, this.index, this.position, (Value) this.state.right);
    }

    @Override
    public Value apply(Value context) {
        // Once done, the shared state is left untouched and a fresh node pairs the context with
        // the resolved right side.
        if (this.done) {
            /* Create a preview. */
            BinaryNode item = this.state.newInstance();
            /*
             * Use the supplied value as the left side, and our item as the right side.
             */
            item.left = context;
            item.right = this.state.right;
            return item;
        }
        /* Check for pruning. */
        if (this.needsInit) {
             /* Do not prune again. */
            this.needsInit = false;
             /* Resolve to the next rule. */
            this.state.right = this.state.right.getPrevious(this.block);
             /* Refresh any constants. */
            if (this.state.right.isBlank())
                ((MutableNode) this.state.right).normalize();
        }
         /* Set the left side to the supplied value. */
        this.state.left = context;
         /* Clear the cached item. */
        this.state.cache = null;
        // Returns the shared state node itself, so a later apply call overwrites its left side;
        // callers must not hold it across calls.
        return this.state;
    }

    /**
     * Re-attaching resets the right side to the captured item and re-arms resolution, so the next
     * apply resolves it against the new block.
     */
    @Override
    public void attach(ScriptCursor block) {
        super.attach(block);
         /* Restore the original item if there is one. */
        if (this.baseState != null) {
            this.state.right = this.baseState;
             /* Indicate the pruning adjustment. */
            this.needsInit = true;

        }
    }

    @Override
    public Value applyWith(Value previous, boolean done) {
        // When done, a previous value already under this block yields null instead of nesting it
        // again.
        if (done) {
             /* Check for already existing item. */
            if (previous.isChildOf(this.block,true))
                return null;
        } else if (this.done && previous.isChildOf(this.block,true)) {

            /* Create a preview. */
            BinaryNode item = this.state.newInstance();

            /*
             * Use the supplied value as the left side, and our item as the right side.
             */
            item.left = previous;
            item.right = this.state.right;
            return item;
        }
        /* Check for pruning. */
        if (this.needsInit) {
             /* Do not prune again. */
            this.needsInit = false;
             /* Resolve to the next rule. */
            this.state.right = this.state.right.getPrevious(this.block);
             /* Refresh any constants. */
            if (this.state.right.isBlank())
                ((MutableNode) this.state.right).normalize();
        }

        /* Set the left side to the supplied value. */
        this.state.left = previous;

         /* Clear the cached item and get the result. */
        this.state.cache = null;
        // The cache is cleared first so getChild recomputes from the new left side.
        Value result = (Value) this.state.getChild(this.block);
         /* Replace a hidden zero with the shared zero constant. */
        if (result.isHidden() && (((NumberValue) result)).isZero())
            return NumberValue.ZERO;

        return result;
    }
}
