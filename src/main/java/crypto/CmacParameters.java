package crypto;

/** The checked settings of an AES-CMAC key: key and tag sizes in bytes and the output prefix variant. */
public final class CmacParameters {
    public final int keySize;
    public final int tagSize;
    public final GeometryUtil variant;

    public CmacParameters(int keySize, int tagSize, GeometryUtil variant) {
        this.keySize = keySize;
        this.tagSize = tagSize;
        this.variant = variant;
    }

    /** Whether keys with these parameters carry an id in their output prefix (all but NO_PREFIX). */
    public boolean hasIdRequirement() {
        // Every variant but NO_PREFIX adds an id; the builder never lets the variant be null.
        return variant != GeometryUtil.NO_PREFIX;
    }
}
