package app.render;

/**
 * An entry of the chart record list being ordered before it is written: the item, its kind (0
 * series, 1 child item, 2 pane segment), its series row and item column, and whether it is a
 * leading part.
 */
public final class SortEntry {
    public final Object value;
    /**
     * The kind is 0 for a series, 1 for a child item and 2 for a pane segment. It is fixed at
     * creation; row, column and leading are set later.
     */
    public final byte kind;
    public int row;
    public int column;
    public boolean leading;

    public SortEntry(Object value, byte kind) {
        this.value = value;
        this.kind = kind;
    }
}
