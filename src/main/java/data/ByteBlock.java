package data;

/**
 * A buffer of a fixed number of bytes.
 */
public final class ByteBlock {
    public final byte[] bytes;

    public ByteBlock(int size) {
        // Zero-filled on creation; the array is public and may be written directly.
        this.bytes = new byte[size];
    }
}
