package app.render;

/**
 * Metadata entry holding image bytes (default size 1).
 */
public final class ImageRecord extends SizedEntry {
    public byte[] bytes;

    @Override
    public final int getDefaultSize() {
        // The default size is 1, whatever bytes holds.
        return 1;
    }
}
