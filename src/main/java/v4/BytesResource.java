package v4;

import resource.AttributeReader;

/**
 * Bytes held as a loaded resource; releasing it keeps nothing to free.
 */
public final class BytesResource implements AttributeReader<byte[]> {
    public final byte[] bytes;

    public BytesResource(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final byte[] get() {
        // Returns the same array each time, so changes made by callers show through.
        return bytes;
    }

    /**
     * Nothing to free here; the array stays reachable through bytes.
     */
    @Override
    public final void release() {
    }
}
