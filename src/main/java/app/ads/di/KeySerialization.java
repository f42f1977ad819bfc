package app.ads.di;

import java.security.GeneralSecurityException;

import ads.PrefixType;

/** Helpers of the ChaCha20-Poly1305 key serialization. */
public final class KeySerialization {

    private KeySerialization() {
    }

    /**
     * The ChaCha20-Poly1305 key variant (c12) of an output prefix type (stored as its ordinal plus one, as in
     * SerializedKey.outputPrefixType): TINK gives TINK, LEGACY and CRUNCHY give CRUNCHY, RAW gives
     * NO_PREFIX; any other type throws.
     */
    public static c12 toVariant(int outputPrefixType) throws GeneralSecurityException {
        PrefixType type = PrefixType.fromCode(outputPrefixType);
        if (type == PrefixType.TINK) {
            return c12.b;
        } else if (type == PrefixType.LEGACY || type == PrefixType.CRUNCHY) {
            // LEGACY and CRUNCHY both map to the same variant, so a variant alone cannot tell them
            // apart.
            return c12.c;
        } else if (type == PrefixType.RAW) {
            return c12.d;
        }
        // Reached by any type without a variant, including an unknown code. The message carries
        // the raw number.
        throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + outputPrefixType);
    }
}
