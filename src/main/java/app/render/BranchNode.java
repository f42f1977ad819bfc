/*
 * Binds one argument position (branchIndex) of a function call to a supplied value, while attach
 * fills the call's other arguments from cell values. Values arrive through apply or applyWith,
 * which store them in cellList at branchIndex. Once done is set, both methods return a fresh
 * FunctionCall built from a copy of cellList instead of returning or looking up the shared call.
 */
package app.render;

public final class BranchNode extends BaseRangeFilter implements Condition {
    public final int branchIndex;
    public BranchNode(final ScriptCursor cursor,
                     final FunctionCall call,
                     final Formattable[] conditions,
                     final int startOffset, final int endOffset, final int branchIndex) {
        super(startOffset, endOffset, call, cursor, conditions);
        this.branchIndex = branchIndex;
    }

    @Override
    public final Value applyWith(final Value context, final boolean evaluate) {
        // The value is stored before any branch, so it stays in cellList even when null is
        // returned below.
        this.cellList[this.branchIndex] = context;
        if (evaluate) {
            // While evaluating, a copied range that is a child of the base range yields null;
            // otherwise evaluation falls through to the cache reset and child lookup below.
            if (this.copiedRange.isChildOf(this.baseRange, true)) return null;
        } else if (this.done &&
                this.copiedRange.isChildOf(this.baseRange, true)) {
            // Copying keeps later writes to cellList out of the returned call.
            final Formattable[] permutationTemplate = this.cellList;
            final Formattable[] arguments = new Formattable[permutationTemplate.length];
            System.arraycopy(permutationTemplate, 0, arguments, 0, arguments.length);
            return new FunctionCall(this.copiedRange.opcode, this.copiedRange.definition, arguments);
        }
        this.copiedRange.cache = null;
        return (Value) this.copiedRange.getChild(this.baseRange);
    }

    @Override
    public final Measurable copyWith(final ScriptCursor overrideCtx) {
        // The array is sized by cellArray but filled from cellList, so cellList must be at least
        // as long as cellArray.
        final Formattable[] newArgSet = new Formattable[this.cellArray.length];
        System.arraycopy(this.cellList, 0, newArgSet, 0, newArgSet.length);
        // A null overrideCtx keeps the current baseRange; the copy shares copiedRange and the
        // bounds but owns its argument array.
        return
                new BranchNode(overrideCtx != null ? overrideCtx : this.baseRange,
                        this.copiedRange,
                    newArgSet,
                    this.startIndex, this.endIndex, this.branchIndex);
    }

    @Override
    public final void attach(final ScriptCursor behavior) {
        super.attach(behavior);
        final int argCount = this.cellList.length;
        // A call with a single argument is not refreshed from cells.
        if (argCount > 1) {
            for (int i = 0; i < this.cellArray.length; i++) {
                // The branch slot keeps its supplied value, and a null cell entry leaves its slot
                // unchanged.
                if (i != this.branchIndex &&
                        this.cellArray[i] != null) {
                    this.cellList[i] = (Formattable) this.cellArray[i].getCellValue(behavior);
                }
            }
        }
    }

    @Override
    public final Value apply(Value objectOrError) {
        if (this.done) {
            final Formattable[] permutationTemplate = this.cellList;
            final Formattable[] arguments = new Formattable[permutationTemplate.length];
            // With one argument, the only valid index is branchIndex 0, which is overwritten next,
            // so the copy is skipped.
            if (arguments.length > 1) {
                System.arraycopy(permutationTemplate, 0, arguments, 0, permutationTemplate.length);
            }
            // In this branch cellList itself is left unchanged.
            arguments[branchIndex] = objectOrError;
            return new FunctionCall(this.copiedRange.opcode, this.copiedRange.definition, arguments);
        }
        // Before done is set, the argument is written into the shared cellList and copiedRange
        // itself is returned.
        this.cellList[branchIndex] = objectOrError;
        this.copiedRange.cache = null;
        return this.copiedRange;
    }
}
