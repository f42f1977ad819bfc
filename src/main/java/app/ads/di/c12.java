package app.ads.di;

/** The variant of a ChaCha20-Poly1305 key: how its output is prefixed. a is its name. */
public final class c12 {
    /**
     * Only these three exist because the constructor is private, so compare them by identity.
     */
    public static final c12 b = new c12("TINK");
    public static final c12 c = new c12("CRUNCHY");
    public static final c12 d = new c12("NO_PREFIX");

    public final String a;

    private c12(String name) {
        a = name;
    }
}
