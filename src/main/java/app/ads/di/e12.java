package app.ads.di;

/** The serialization of ChaCha20-Poly1305 parameters; a is the shared serializer. */
public final class e12 implements m32 {
    /**
     * e12 has no fields, so this one shared instance serves every caller.
     */
    public static final m32 a = new e12();
}
