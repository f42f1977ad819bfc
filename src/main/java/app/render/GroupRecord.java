package app.render;

/**
 * A database connection: its list of query parameters, null until one is added.
 */
public final class GroupRecord extends ElementBase2 {
    public BaseList items;
}
