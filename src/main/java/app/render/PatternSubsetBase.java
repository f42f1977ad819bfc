package app.render;

/**
 * Base of the argument sets that a range view fills element by element: setEntry stores the
 * element of one range argument in the working copy of the call, and getLeft or getOrCreate
 * evaluate the call with the arguments stored so far.
 */
public abstract class PatternSubsetBase extends BaseRangeFilter implements StyleProvider {

    public PatternSubsetBase(int row, int column, FunctionCall call, ScriptCursor cursor, Formattable[] args) {
        super(row, column, call, cursor, args);
    }

    /** Called by the view before each element; the slots are overwritten by setEntry, so nothing is kept. */
    public void restart() {
    }

    @Override
    public final boolean hasNext() {
        return false;
    }

    /**
     * Once done, a snapshot call is returned; until then the shared call is returned after its
     * cache is cleared.
     */
    @Override
    public final Formattable getLeft() {
        if (this.done) {
            return new FunctionCall(this.copiedRange.opcode, this.copiedRange.definition, this.cellList.clone());
        }
        this.copiedRange.cache = null;
        return this.copiedRange;
    }

    /**
     * Evaluates the working copy against the base cursor; a forward step gives null when the call
     * lies under the base cursor, and a done node gives a snapshot of the call instead.
     */
    @Override
    public final Formattable getOrCreate(boolean create) {
        if (create) {
            if (this.copiedRange.isChildOf(this.baseRange, true)) {
                return null;
            }
        } else if (this.done && this.copiedRange.isChildOf(this.baseRange, true)) {
            return new FunctionCall(this.copiedRange.opcode, this.copiedRange.definition, this.cellList.clone());
        }
        this.copiedRange.cache = null;
        return this.copiedRange.getChild(this.baseRange);
    }

    @Override
    public final Formattable last() {
        return null;
    }
}
