package app.ads.di;

/** A ChaCha20-Poly1305 key. */
public abstract class z42 extends CryptoKey {
}
