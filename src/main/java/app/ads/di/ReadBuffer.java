package app.ads.di;

/** A growable byte buffer: bytes holds the data, of which the first length bytes are in use. */
public final class ReadBuffer {
    public int length;
    public byte[] bytes;

    public ReadBuffer(int length, byte[] bytes) {
        this.length = length;
        this.bytes = bytes;
    }

    /** Empties the buffer down to the given length. */
    public final void reset(int length) {
        // Only the in-use count changes. The array is kept, so its capacity stays the same.
        this.length = length;
    }

    /**
     * The new length is not checked against bytes.length.
     */
    public final void setLength(int length) {
        this.length = length;
    }
}
