package app.render;

/**
 * One registered list of a stream index: its id and how many lists share it.
 */
public final class IndexEntry {
    public int id;
    /**
     * The number of lists that share id, not the length of any list.
     */
    public int count;
}
