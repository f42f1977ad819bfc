package app.render;

/**
 * owner starts as null until assigned.
 */
public abstract class DataConnection {
    public ResourceCache owner;
    /** The connection's query parameters (a database connection's, GroupRecord), null until one is added. */
    public BaseList items;
    public DataConnection() {
        this.owner = null;
    }
}
