package app.render;

/**
 * owner starts as null until assigned.
 */
public abstract class ElementBase2 {
    public ResourceCache owner;
    /** The connection's query parameters (a database connection's, GroupRecord), null until one is added. */
    public BaseList items;
    public ElementBase2() {
        this.owner = null;
    }
}
