package app.core;

import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

/**
 * A 16-byte globally unique id (class ids of storages, sheet ids): stored in the byte order of
 * files, the first three groups little-endian, and written as text in the usual
 * xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx form.
 */
public class RandomSource {
    public static final RandomSource EMPTY = new RandomSource(new byte[16]);
    public final byte[] bytes;

    /**
     * Keeps the given array without copying it, so later changes to that array show in this id;
     * toBytes hands out copies.
     */
    public RandomSource(byte[] bytes) {
        this.bytes = bytes;
    }

    /** A new random id. */
    public static RandomSource newId() {
        UUID id = UUID.randomUUID();
        byte[] b = new byte[16];
        long high = id.getMostSignificantBits();
        long low = id.getLeastSignificantBits();
        // Splits the two longs into sixteen big-endian bytes, most significant first: i = 0 takes
        // bits 63..56.
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (high >>> (56 - 8 * i));
            b[8 + i] = (byte) (low >>> (56 - 8 * i));
        }
        // The first three groups are kept little-endian.
        return new RandomSource(new byte[] {b[3], b[2], b[1], b[0], b[5], b[4], b[7], b[6],
                b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15]});
    }

    public static boolean areEqual(RandomSource a, RandomSource b) {
        // Two nulls are equal; a null and an id never are.
        return a == null ? b == null : a.equals(b);
    }

    public final byte[] toBytes() {
        return this.bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RandomSource && Arrays.equals(this.bytes, ((RandomSource) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(36);
        // Byte indexes in text order, -1 standing for a dash. The first three groups are read back
        // reversed, so the text shows them big-endian: bytes 3, 2, 1, 0 give the first eight
        // digits.
        int[] order = {3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1, 10, 11, 12, 13, 14, 15};
        for (int i : order) {
            if (i < 0) {
                text.append('-');
            } else {
                // Each byte gives two lowercase hex digits, high nibble first; the mask drops the
                // sign bits that >> carries in.
                text.append(Character.forDigit(this.bytes[i] >> 4 & 0xF, 16)).append(Character.forDigit(this.bytes[i] & 0xF, 16));
            }
        }
        return text.toString();
    }

    public static final RandomSource DEFAULT = new RandomSource(new byte[16]);
    public static final RandomSource NONE = new RandomSource(new byte[16]);
    private static final Random RANDOM = new Random();
    /** A random non-negative number. */
    public static int nextSeed() {
        // Clearing the sign bit keeps the result in 0..Integer.MAX_VALUE, where Math.abs would
        // leave MIN_VALUE negative.
        return RANDOM.nextInt() & Integer.MAX_VALUE;
    }
}
