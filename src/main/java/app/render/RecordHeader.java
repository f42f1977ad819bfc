package app.render;

/**
 * The common header of a revision log record: its key, its type, its level and the two state
 * flags.
 */
public final class RecordHeader {
    public int key;
    public int type;
    public int level;
    /**
     * visible and hidden are separate flags, so both can be true at once.
     */
    public boolean visible;
    public boolean hidden;
}
