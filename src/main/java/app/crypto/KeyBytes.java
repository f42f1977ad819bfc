package app.crypto;

/** Secret key bytes: copied in and out, so the key never changes once made. */
public class KeyBytes {
    private final byte[] bytes;

    protected KeyBytes(byte[] bytes) {
        // Copied, so later changes to the caller's array never reach the key.
        this.bytes = bytes.clone();
    }

    public static KeyBytes wrap(byte[] bytes) {
        return new KeyBytes(bytes);
    }

    public final int size() {
        return bytes.length;
    }

    public final byte[] toByteArray() {
        return bytes.clone();
    }
}
