package util;

/**
 * Unsigned readings of signed numbers.
 */
public final class Checks {

    /** The low 16 bits of value, as a non-negative int. */
    public static int toUnsignedShort(int value) {
        return value & 0xFFFF;
    }

    /** value read as an unsigned 32-bit number. */
    public static long toUnsignedInt(int value) {
        // The long mask stops sign extension. Example: -1 gives 4294967295.
        return value & 0xFFFFFFFFL;
    }
}
