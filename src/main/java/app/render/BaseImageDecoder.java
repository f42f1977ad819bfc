package app.render;

/**
 * Base of the picture entries (ImageDecoder, EncodedStream): the decoded size and resolution, and
 * the calls ResourceCache2 and OleObject make on either kind.
 */
public abstract class BaseImageDecoder {
    public int width;
    public int height;
    public int resolutionDpi;
    /**
     * The preset texture this picture is, in the drawing's own texture order (0..23), or 24 for any
     * other picture; 24 until a reader that knows the texture sets it (ShapeProperties.mapTypefaceCode
     * then falls back to the picture's first byte, BlipHeaders).
     */
    public int presetType = 24;

    public abstract void decode(int codePage, int flags, String name, byte[] data);

    public abstract byte[] toBytes();

    public abstract byte getFlag();

    public abstract byte[] getData();

    public abstract int getPosition();

    public abstract void setPosition(int position);

    public abstract int advance(int amount);

    /** Changes the blip's reference count by delta (advance under the blip store's name). */
    public final int adjust(int delta) {
        // Returns whatever advance returns for the same delta.
        return this.advance(delta);
    }

    /** The preset texture number of the picture (presetType). */
    public final int getType() {
        // This is the preset texture number, not the image type; getImageType and getLength give
        // that.
        return this.presetType;
    }

    public abstract boolean isReady();

    public abstract int getImageType();

    public abstract byte[] getPixels();

    /** The picture's image bytes (the same as getPixels). */
    public final byte[] getBytes() {
        return getPixels();
    }

    /**
     * The picture's image type (the same as getImageType, ImageFormats' codes): PageLayout compares
     * it with the target image format.
     */
    public final int getLength() {
        // Despite its name, this returns the image type code, not a byte length.
        return getImageType();
    }
}
