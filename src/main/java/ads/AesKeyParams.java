package ads;

/** The parameters of an AES key: its size in bytes and its variant. */
public final class AesKeyParams {
    /**
     * The size in bytes; 16 means AES-128.
     */
    public final int keySize;
    public final Variant variant;

    public AesKeyParams(int keySize, Variant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }
}
