/*
 * Holds a snapshot of a Cell2's status, value type and value, plus a short index that stays -1
 * unless the second constructor supplies one.
 */
package app.render;

public final class EntryRef {
    public int offset;
    public Object value;
    public byte tag;
    public short index;

    public EntryRef(Cell2 source) {
        super();
        this.index = -1;
        this.tag = source.getStatus();
        this.offset = source.valueType;
        this.value = source.value;
    }

    public EntryRef(Cell2 source, short index) {
        super();
        this.index = -1;
        this.tag = source.getStatus();
        this.offset = source.valueType;
        this.value = source.value;
        this.index = index;
    }
}
