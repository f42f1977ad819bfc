package resources;

/**
 * A resource that frees what it holds when released (GlyphIndexUtils.releaseResource).
 */
public interface ReleasableResource {
    /**
     * What release frees, and whether it may be called twice, is up to the implementer.
     */
    void release();
}
