/*
 * Acts as a single-entry store: one CellFormat2 (state) and one CellValue3 (callback) stand for
 * all of its contents. Reads return these live objects whatever index is asked for, and writes
 * copy fields into them. Counting and search methods report an empty store, and the row-table
 * operations at the end throw.
 */
package app.render;

public final class SeriesNode extends AbstractStore {

    /**
     * The only value slot; the positional accessors ignore their position argument and read or
     * write this object.
     */
    public CellValue3 callback;

    /**
     * The only format slot; readAt hands back this live object, so a caller's edits change this
     * node.
     */
    public CellFormat2 state = new CellFormat2();

    public SeriesNode() {
        super(1);
        this.callback = new CellValue3();
    }

    @Override
    public final Resizable resizeTo(int newSize, int offset, boolean tolerance) {
        // Ignores size and offset; tolerance only chooses between -1 and -2 for the new gate.
        return new CountingGate(tolerance ? -1 : -2);
    }

    @Override
    public final byte getByte(int offset) {
        // Offset 0 reads flags; any other offset, negative ones included, reads extraFlags, and
        // setByte follows the same split.
        return (offset == 0) ? state.flags : state.extraFlags;
    }

    @Override
    public final void setByte(byte value, int offset) {
        if (offset == 0) {
            state.flags = value;
        } else {
            state.extraFlags = value;
        }
    }

    @Override
    public final void writeAt(CellFormat2 input, int startIndex) {
        // Skips the copy when given its own state, so writing back the object returned by readAt
        // does nothing.
        if (input != this.state) {
            this.state.copyFields(input, startIndex);
        }
    }

    @Override
    public final void reserve(int size) {
        ;
    }

    @Override
    public final void removeAt(int count) {
        ;
    }

    @Override
    public final Resizable createResizable() {
        return new CountingGate(-2);
    }

    @Override
    public final int getCapacity() {
        // Capacity, size and end map onto state fields rowIndex, colWidth and mask; setLength
        // writes the mask that getEnd returns.
        return state.rowIndex;
    }

    @Override
    public final int getCount() {
        // Reports zero entries even though both slots always exist; the counting methods below
        // also return 0, and findIndex returns -1.
        return 0;
    }

    @Override
    public final void clearAll() {
        ;
    }

    @Override
    public final int countSpan(int value, int count) {
        return 0;
    }

    @Override
    public final int countFilled(int count, int index) {
        return 0;
    }

    @Override
    public final int countFlags(int code) {
        return 0;
    }

    @Override
    public final int countMatches(int id, int code, int condition) {
        return 0;
    }

    @Override
    public final int findIndex(int code, boolean bytes) {
        return -1;
    }

    @Override
    public final int countRange(int style, int page) {
        return 0;
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final int getDepth() {
        return 1;
    }

    @Override
    public final int getSize() {
        return state.colWidth;
    }

    @Override
    public final int countAt(int count) {
        return 0;
    }

    @Override
    public final Object getArray() {
        return null;
    }

    @Override
    public final int getStyle(int position) {
        return callback.style;
    }

    @Override
    public final int getOffset(int pos) {
        return callback.index;
    }

    @Override
    public final void setPair(int size, int index) {
        // Only the index is stored; the size argument is ignored.
        callback.index = index;
    }

    @Override
    public final int getIndex(int pos) {
        return callback.type;
    }

    @Override
    public final Object getItem(int position) {
        return callback.value;
    }

    @Override
    public final void setAt(int id, int value) {
        // The value is written into callback's object only when its type is 4 or 5; for any other
        // type the call does nothing. getStart reads the same field back and returns -1 for other
        // types.
        switch (callback.type) {
            case 4:
                ((SlotBase) callback.value).index = value;
                break;
            case 5:
                ((Cell2) callback.value).sharedIndex = value;
                break;
        }
    }

    @Override
    public final int getStart(int id) {
        switch (callback.type) {
            case 4:
                return ((SlotBase) callback.value).index;
            case 5:
                return ((Cell2) callback.value).sharedIndex;
        }
        return -1;
    }

    @Override
    public final int getEnd() {
        return state.mask;
    }

    @Override
    public final void writeRange(int position, CellValue3 pair) {
        if (pair != this.callback) {
            // Copies with a fixed first argument of 4 whatever the position, while writeBlock
            // passes start through.
            this.callback.copyFields(4, pair);
        }
    }

    @Override
    public final void writeBlock(int type, int start, CellValue3 pair) {
        if (pair != this.callback) {
            this.callback.copyFields(start, pair);
        }
    }

    @Override
    public final CellValue3 readRange(int size, CellValue3 input) {
        // Returns the live callback and ignores input, so the caller's changes show in this node.
        return callback;
    }

    @Override
    public final CellFormat2 readAt(CellFormat2 input, int startIndex) {
        return state;
    }

    @Override
    public final CellValue3 setRegion(int type, int code, CellValue3 input) {
        return callback;
    }

    @Override
    public final int writeRegion(int type, CellValue3 output) {
        // Copies each field of output into callback and always returns 0.
        callback.style = output.style;
        callback.index = output.index;
        callback.type = output.type;
        callback.value = output.value;
        callback.cached = output.cached;
        return 0;
    }

    @Override
    public final void setLength(int size) {
        state.mask = size;
    }

    // A row holds no rows of its own: the entries of a table of rows are refused here.
    @Override public final CellFormat2 readBlock(int start, int end, CellFormat2 format) { throw unsupported(); }
    @Override public final AbstractStore subStore(int index) { throw unsupported(); }
    @Override public final AbstractStore slice(Object source) { throw unsupported(); }
    @Override public final int writeAt(int index, CellFormat2 format) { throw unsupported(); }
}
