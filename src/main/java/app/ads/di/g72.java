package app.ads.di;

/** The key format of ChaCha20-Poly1305: it has no fields, so it serializes to no bytes. */
public final class g72 {
    private static final g72 INSTANCE = new g72();

    public static g72 y() {
        return INSTANCE;
    }

    public final byte[] b() {
        // Returns a new zero-length array on each call, since there are no fields to write.
        return new byte[0];
    }
}
