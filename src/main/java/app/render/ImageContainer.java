package app.render;

/**
 * One stored image: its bytes and its image type code.
 */
public final class ImageContainer {
    public byte[] data;
    public int type;

    public final byte[] getData() {
        return this.data;
    }

    public final int getType() {
        return this.type;
    }
}
