package app.render;

/**
 * A revision that concerns one cell range; position is the stream position the record points at.
 */
public final class RangeRecord extends RevisionRecord {
    public CellArea area;
    /**
     * This is an offset into the stream, not a cell index.
     */
    public int position;
}
