package app.render;

/**
 * A database connection: its list of query parameters (ElementBase2.items), null until one is added.
 */
public final class GroupRecord extends ElementBase2 {
}
