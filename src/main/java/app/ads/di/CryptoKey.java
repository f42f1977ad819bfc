package app.ads.di;

/**
 * A parsed key. The key parsers of the keyset code type a parsed key
 * as a fonts.FontStrategy, so a key is one,
 * under a kind of its own (21).
 */
public abstract class CryptoKey extends fonts.FontStrategy implements KeyDescriptor {

    protected CryptoKey() {
        // Every subclass shares kind 21 and cannot choose another.
        super(21);
    }

    /** The id the key's output prefix carries, null when it has no prefix. */
    public abstract Integer getIdRequirementOrNull();
}
