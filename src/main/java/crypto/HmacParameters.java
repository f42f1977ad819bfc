package crypto;

/** The checked settings of an HMAC key: key and tag sizes in bytes, variant and hash. */
public final class HmacParameters {
    public final int keySize;
    public final int tagSize;
    public final HmacVariant variant;
    public final HashType hashType;

    /**
     * Stores each value as given; every field is final and set once.
     */
    public HmacParameters(int keySize, int tagSize, HmacVariant variant, HashType hashType) {
        this.keySize = keySize;
        this.tagSize = tagSize;
        this.variant = variant;
        this.hashType = hashType;
    }
}
