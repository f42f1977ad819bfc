package app.ads.di;

import java.util.Arrays;

import ads.ByteValue;

/**
 * An immutable run of bytes (the lite messages' bytes fields and the keys' serialized values).
 * The bytes are copied in and copied out, so a block never changes once built.
 */
public class ByteBlock implements ByteValue {
    /**
     * This is shared by every empty block; its array is never handed out for writing.
     */
    public static final ByteBlock EMPTY = new ByteBlock(new byte[0]);

    final byte[] bytes;

    /**
     * The array is kept without copying, so callers in the package must not change it afterwards.
     */
    ByteBlock(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteBlock copyFrom(byte[] bytes) {
        return copyFrom(bytes, 0, bytes.length);
    }

    public static ByteBlock copyFrom(byte[] bytes, int offset, int length) {
        return new ByteBlock(Arrays.copyOfRange(bytes, offset, offset + length));
    }

    @Override
    public int size() {
        return bytes.length;
    }

    public boolean isEmpty() {
        return bytes.length == 0;
    }

    @Override
    public byte[] toByteArray() {
        // An empty array cannot change, so it is returned without a clone.
        return bytes.length == 0 ? bytes : bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        // Equality depends on content: two blocks with the same bytes are equal.
        return other instanceof ByteBlock && Arrays.equals(bytes, ((ByteBlock) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
