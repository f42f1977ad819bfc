package crypto;

import java.security.GeneralSecurityException;

/** Builds CmacParameters: AES keys of 16 or 32 bytes, tags of 10 to 16 bytes, and a variant. */
public final class CmacParametersBuilder {
    public Integer keySize;
    public Integer tagSize;
    /**
     * Defaults to NO_PREFIX, so build needs only the key and tag sizes.
     */
    public GeometryUtil variant = GeometryUtil.NO_PREFIX;

    public CmacParametersBuilder setKeySize(int keySize) throws GeneralSecurityException {
        // 16 and 32 bytes are AES-128 and AES-256; 24 is rejected too.
        if (keySize != 16 && keySize != 32) {
            // This is a subclass of GeneralSecurityException, so callers that catch that catch
            // this as well.
            throw new java.security.InvalidAlgorithmParameterException(
                    "Invalid key size " + keySize + "; only 128-bit and 256-bit AES keys are supported");
        }
        this.keySize = keySize;
        return this;
    }

    public CmacParametersBuilder setTagSize(int tagSize) throws GeneralSecurityException {
        // The bounds are inclusive: 10 and 16 pass, while 9 and 17 fail.
        if (tagSize < 10 || tagSize > 16) {
            throw new GeneralSecurityException("Invalid tag size for AesCmacParameters: " + tagSize);
        }
        this.tagSize = tagSize;
        return this;
    }

    public CmacParameters build() throws GeneralSecurityException {
        if (keySize == null) {
            throw new GeneralSecurityException("key size not set");
        }
        if (tagSize == null) {
            throw new GeneralSecurityException("tag size not set");
        }
        if (variant == null) {
            throw new GeneralSecurityException("variant not set");
        }
        return new CmacParameters(keySize, tagSize, variant);
    }
}
