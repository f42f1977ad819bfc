package app.data;

/**
 * An immutable sequence of bytes: the array given is copied, so later changes to it do not show.
 */
public final class Bytes {
    private final byte[] data;

    private Bytes(byte[] data) {
        // Takes the array as it is; of() copies it first.
        this.data = data;
    }

    public static Bytes of(byte[] bytes) {
        return new Bytes(bytes.clone());
    }
}
