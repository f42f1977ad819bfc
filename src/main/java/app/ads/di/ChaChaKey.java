package app.ads.di;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import app.crypto.KeyBytes;

/**
 * A ChaCha20-Poly1305 key (z42): 32 key bytes, its variant (c12) and the id its ciphertexts are prefixed
 * with (TINK: byte 1 then the id, CRUNCHY: byte 0 then the id, NO_PREFIX: nothing and no id).
 */
public final class ChaChaKey extends z42 {
    public final c12 variant;
    public final KeyBytes keyBytes;
    public final byte[] outputPrefix;
    public final Integer idRequirement;

    private ChaChaKey(c12 variant, KeyBytes keyBytes, byte[] outputPrefix, Integer idRequirement) {
        this.variant = variant;
        this.keyBytes = keyBytes;
        this.outputPrefix = outputPrefix;
        this.idRequirement = idRequirement;
    }

    public static ChaChaKey create(c12 variant, KeyBytes keyBytes, Integer idRequirement) throws GeneralSecurityException {
        // Every variant except c12.d puts the id in its prefix, so it needs one.
        if (variant != c12.d && idRequirement == null) {
            throw new GeneralSecurityException("For given Variant " + variant.a + " the value of idRequirement must be non-null");
        }
        // c12.d writes no prefix, so an id there would never appear in output.
        if (variant == c12.d && idRequirement != null) {
            throw new GeneralSecurityException("For given Variant NO_PREFIX the value of idRequirement must be null");
        }
        // The key must be exactly 32 bytes; any other length is rejected.
        if (keyBytes.size() != 32) {
            throw new GeneralSecurityException("ChaCha20Poly1305 key must be constructed with key of length 32 bytes, not " + keyBytes.size());
        }
        byte[] prefix;
        if (variant == c12.d) {
            prefix = new byte[0];
        } else {
            // The prefix is five bytes, a marker then the id big-endian. For example, c12.b with
            // id 7 gives 01 00 00 00 07.
            prefix = ByteBuffer.allocate(5).put((byte) (variant == c12.b ? 1 : 0)).putInt(idRequirement).array();
        }
        return new ChaChaKey(variant, keyBytes, prefix, idRequirement);
    }

    @Override
    public Integer getIdRequirementOrNull() {
        return idRequirement;
    }
}
