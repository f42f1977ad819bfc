package crypto;

import java.util.Arrays;

/** A primitive's output prefix as a map key (ComponentFactory2.addPrimitive): equal when the bytes are. */
public final class KeyIdentifier implements Comparable<KeyIdentifier> {
    private final byte[] prefix;

    public KeyIdentifier(byte[] prefix) {
        // Keeps the array itself, not a copy: changing it later changes hashCode, equals and
        // ordering.
        this.prefix = prefix;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.prefix);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof KeyIdentifier && Arrays.equals(this.prefix, ((KeyIdentifier) other).prefix);
    }

    /** Shorter prefixes first, then byte by byte (unsigned). */
    @Override
    public int compareTo(KeyIdentifier other) {
        if (this.prefix.length != other.prefix.length) {
            // Lengths are never negative, so this subtraction cannot overflow.
            return this.prefix.length - other.prefix.length;
        }
        for (int i = 0; i < this.prefix.length; i++) {
            // Masking reads bytes as 0..255, so 0x80 sorts after 0x01 (128 - 1 = 127).
            int a = this.prefix[i] & 0xFF;
            int b = other.prefix[i] & 0xFF;
            if (a != b) {
                return a - b;
            }
        }
        return 0;
    }
}
