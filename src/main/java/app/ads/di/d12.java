package app.ads.di;

/** The parameters of a ChaCha20-Poly1305 key: its variant. */
public final class d12 extends ty1 {
    /**
     * Mutable and null until set; the only possible values are c12.b, c and d.
     */
    public c12 a;
}
