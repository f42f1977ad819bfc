package app.render;

/**
 * Holds a tag, a type code and an untyped payload.
 */
public final class TaggedValue2 {


    public int tag;

    public Object payload;

    public int type;

    /**
     * The argument order is tag, type, payload, which differs from the field order.
     */
    public TaggedValue2(int tag, int type, Object payload) {
        this.tag = tag;
        this.payload = payload;
        this.type = type;
    }
}
