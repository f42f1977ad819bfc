package ads;

import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * A raw AEAD of a legacy key with the key's output prefix: ciphertexts start with the prefix
 * (empty for RAW keys), and decrypt takes only ciphertexts that start with it.
 */
public final class LegacyAead implements AeadPrimitive {
    public final AeadPrimitive raw;
    public final PrefixType prefixType;
    public final byte[] outputPrefix;

    public LegacyAead(AeadPrimitive raw, PrefixType prefixType, byte[] outputPrefix) {
        this.raw = raw;
        this.prefixType = prefixType;
        this.outputPrefix = outputPrefix;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        byte[] ciphertext = raw.encrypt(plaintext, associatedData);
        if (outputPrefix.length == 0) {
            return ciphertext;
        }
        // The prefix comes first, then the ciphertext: a 5-byte prefix plus 28 bytes gives 33.
        byte[] out = Arrays.copyOf(outputPrefix, outputPrefix.length + ciphertext.length);
        System.arraycopy(ciphertext, 0, out, outputPrefix.length, ciphertext.length);
        return out;
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        if (outputPrefix.length == 0) {
            return raw.decrypt(ciphertext, associatedData);
        }
        // Length is checked first. copyOf pads a short ciphertext with zeros, which could match a
        // prefix ending in zero bytes.
        if (ciphertext.length < outputPrefix.length
                || !Arrays.equals(outputPrefix, Arrays.copyOf(ciphertext, outputPrefix.length))) {
            throw new GeneralSecurityException("wrong prefix");
        }
        // Only the bytes after the prefix go to the raw AEAD.
        return raw.decrypt(Arrays.copyOfRange(ciphertext, outputPrefix.length, ciphertext.length), associatedData);
    }
}
