package app.ads.di;

/** A key, as parsed from its serialized form. */
public abstract class lg1 extends CryptoKey {
}
