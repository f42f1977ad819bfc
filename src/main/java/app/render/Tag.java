package app.render;

/**
 * A page break, at the row or column index.
 */
public final class Tag {
    /**
     * The row or column index the break is at.
     */
    public int index;
}
