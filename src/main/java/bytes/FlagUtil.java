package bytes;

/**
 * Tests on int flag words.
 */
public final class FlagUtil {

    /** Whether every bit of flag is set in flags. */
    public static boolean isFlagSet(int flags, int flag) {
        // A zero flag always counts as set.
        return (flags & flag) == flag;
    }

    /** Whether any bit of mask is set in flags. */
    public static boolean isMaskSet(int flags, int mask) {
        // A zero mask never counts as set.
        return (flags & mask) != 0;
    }
}
