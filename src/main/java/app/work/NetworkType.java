package app.work;

/**
 * The kind of network a piece of work needs.
 */
public enum NetworkType {
    /**
     * Reordering or inserting constants changes their ordinal() values.
     */
    NOT_REQUIRED,
    CONNECTED,
    UNMETERED,
    NOT_ROAMING,
    METERED,
    TEMPORARILY_UNMETERED
}
