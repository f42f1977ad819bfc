package app.render;

/**
 * Base of the nodes that evaluate one function call again and again with some of its arguments
 * replaced: cellArray holds the arguments as given (null where a value is filled in later),
 * cellList the arguments of the working copy copiedRange, which is evaluated against baseRange.
 * startIndex and endIndex are the row and column of the cell that made the node. reset marks the
 * node done, after which the subclasses hand out snapshots of the call.
 */
public abstract class BaseRangeFilter implements Measurable {
    public final int startIndex;
    public final int endIndex;
    public final ScriptCursor baseRange;
    public final Formattable[] cellArray;
    public final Formattable[] cellList;
    public final FunctionCall copiedRange;
    public boolean done;

    public BaseRangeFilter(int startIndex, int endIndex, FunctionCall call, ScriptCursor baseRange, Formattable[] cellArray) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.baseRange = baseRange;
        this.cellArray = cellArray;
        // A shallow copy, so filling in the working copy's arguments leaves cellArray as given.
        this.cellList = cellArray.clone();
        this.copiedRange = new FunctionCall(call.opcode, call.definition, this.cellList);
    }

    @Override
    public void attach(ScriptCursor cursor) {
        // Row and column are copied into the base cursor only from a different cursor; attaching
        // the base cursor itself changes nothing.
        if (cursor != this.baseRange) {
            this.baseRange.row = cursor.row;
            this.baseRange.column = cursor.column;
        }
    }

    @Override
    public final int getIndex() {
        return 15;
    }

    @Override
    public final void reset() {
        this.done = true;
    }

    @Override
    public final boolean isValid() {
        // A new node reports false; it turns true only after reset, and nothing here turns it
        // back.
        return this.done;
    }
}
