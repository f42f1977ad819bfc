package app.render;

/**
 * A list owned by a document (kind 0) or a sheet (kind 1); the kind argument is not stored.
 */
public final class ValueHolder3 extends BaseList {
    public Object owner;

    public ValueHolder3(Object owner, int kind) {
        super(0);
        this.owner = owner;
    }
}
