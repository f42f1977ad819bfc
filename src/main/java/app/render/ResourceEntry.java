package app.render;

/**
 * One property of a shape's property table: its tag, the kind of value it holds and the value.
 */
public final class ResourceEntry {
    public int tag;
    public int type;
    public Object payload;

    public ResourceEntry(int tag, int type, Object payload) {
        this.tag = tag;
        this.type = type;
        this.payload = payload;
    }
}
