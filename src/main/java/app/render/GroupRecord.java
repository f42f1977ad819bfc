package app.render;

/**
 * A database connection: its list of query parameters (DataConnection.items), null until one is added.
 */
public final class GroupRecord extends DataConnection {
}
