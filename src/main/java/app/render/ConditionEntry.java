package app.render;

/**
 * An auto filter column rule; index is the filtered column.
 */
public final class ConditionEntry {
    /**
     * Defaults to 0 until the reader sets it.
     */
    public int index;
}
