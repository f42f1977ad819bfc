package app.render;

/**
 * A revision-log entry (record 428) holding a 16-byte GUID; kind 0 writes code 43, kind 1 code 44.
 */
public final class GuidReference extends RevisionRecord {
    public int kind;
    /**
     * Meant to hold the 16-byte GUID; the length is not checked here.
     */
    public byte[] guid;

    @Override
    public final int getDefaultSize() {
        // The default size is 0, so kind and guid add nothing to it.
        return 0;
    }
}
