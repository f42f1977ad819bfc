package app.render;

/**
 * A revision-log record that carries nothing beyond its header (record 338 of the binary
 * revision stream): its level and index (RevisionRecord) and the header's two flags.
 */
public final class SimpleRevision extends RevisionRecord {
    /**
     * The header's two flags, kept as separate fields, so any combination of the two can be held.
     */
    public boolean visible;
    public boolean hidden;
}
