package app.render;

/**
 * One entry of a drawing object's property table (TableExporter): the property id tag (bit 15 marks
 * a complex value written after the fixed 6-byte entries), a type code and the value.
 */
public final class DrawingProperty {


    public int tag;

    public Object payload;

    public int type;

    /**
     * The argument order is tag, type, payload, which differs from the field order.
     */
    public DrawingProperty(int tag, int type, Object payload) {
        this.tag = tag;
        this.payload = payload;
        this.type = type;
    }
}
