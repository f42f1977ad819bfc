package app.ads.di;

/** The ChaCha20-Poly1305 primitive made from a key. */
public final class e92 {
    public final z42 a;

    /**
     * a is final, so the key given here is the one this primitive keeps.
     */
    public e92(z42 key) {
        a = key;
    }
}
