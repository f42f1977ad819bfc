package crypto;

/** Secret key bytes, kept as a copy of what they were made from. */
public final class KeyBytes {
    private final byte[] bytes;

    private KeyBytes(byte[] bytes) {
        // Copied in, so later changes to the caller's array leave the key unchanged.
        this.bytes = bytes.clone();
    }

    public static KeyBytes of(byte[] bytes) {
        return new KeyBytes(bytes);
    }

    public int size() {
        return bytes.length;
    }

    public byte[] toByteArray() {
        // Returns a copy, so callers cannot alter the stored bytes.
        return bytes.clone();
    }
}
