package app.render;

/**
 * Base of the picture entries (ImageDecoder, EncodedStream): the decoded size and resolution, and
 * the calls ResourceCache2 and OleObject make on either kind.
 */
public abstract class BaseImageDecoder {
    public int width;
    public int height;
    public int resolutionDpi;

    public abstract void decode(int codePage, int flags, String name, byte[] data);

    public abstract byte[] toBytes();

    public abstract byte getFlag();

    public abstract byte[] getData();

    public abstract int getPosition();

    public abstract void setPosition(int position);

    public abstract int advance(int amount);

    /** Changes the blip's reference count by delta (advance under the blip store's name). */
    public final int adjust(int delta) {
        return this.advance(delta);
    }

    public abstract boolean isReady();

    public abstract int getImageType();

    public abstract byte[] getPixels();
}
