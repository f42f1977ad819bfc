package app.render;

/**
 * A cell value that lives in the shared string table; index is its position there.
 */
public final class SharedString {
    /**
     * Only the table position is kept; the text lives in the table.
     */
    public int index;
}
