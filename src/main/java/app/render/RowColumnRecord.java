package app.render;

/**
 * A row or column insert or delete revision; action tells which of the four it is, children holds
 * the revisions nested in it.
 */
public final class RowColumnRecord extends RevisionRecord {
    public boolean visible;
    public boolean hidden;
    /**
     * Tells row from column and insert from delete, four kinds in all.
     */
    public int action;
    public boolean enabled;
    public CellArea area;
    public AttributeList children;
}
