package app.entries;

/**
 * An entry as read, before GlyphIndexUtils.convertEntries turns it into an EntryInfo.
 */
public final class RawEntry {
    /**
     * Fields start null, and timestamp 0, until they are assigned.
     */
    public String id;
    public String label;
    public String description;
    public long timestamp;
}
