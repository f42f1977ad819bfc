package app.render;

/**
 * A table part of a sheet and the relationship that points to it.
 */
public final class TablePart {
    /**
     * The relationship that points to the table part. It is null until assigned.
     */
    public Relationship relation;
}
