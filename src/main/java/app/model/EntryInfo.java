package app.model;

/** One entry converted from a raw entry (GlyphIndexUtils.convertEntries): its time, label, description and id. */
public final class EntryInfo {
    /**
     * All fields are final, so an EntryInfo never changes once converted.
     */
    public final long timestamp;
    public final String label;
    public final String description;
    /**
     * Unlike Entry's int id, this id is held as text.
     */
    public final String id;

    public EntryInfo(long timestamp, String label, String description, String id) {
        this.timestamp = timestamp;
        this.label = label;
        this.description = description;
        this.id = id;
    }
}
