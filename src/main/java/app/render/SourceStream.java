package app.render;

/**
 * The drawing data a workbook shares between its sheets' drawing lists: the shape id index and
 * the store of pictures the shapes refer to.
 */
public final class SourceStream {
    public StreamIndex index = new StreamIndex();
    public ResourceCache2 cache = new ResourceCache2();

    public final ResourceCache2 getResourceCache() {
        return this.cache;
    }

    /**
     * Returns the same cache as getResourceCache.
     */
    public final ResourceCache2 getEntries() {
        return this.cache;
    }
}
