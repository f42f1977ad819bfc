package app.render;

/**
 * Writes the records of one pivot table.
 */
public final class PivotWriter {
    public PivotEntry entry;

    public PivotWriter(PivotEntry entry) {
        // The entry is stored as given; a null entry is not rejected.
        this.entry = entry;
    }
}
