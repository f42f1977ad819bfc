package enums;

/** Helpers of enums stored as ints: the value is the enum's ordinal plus one, and 0 is none. */
public final class Enums {

    private Enums() {
    }

    /** The ordinal of a stored enum value; none (0) throws NullPointerException, as a null enum does. */
    public static int ordinal(int value) {
        if (value == 0) {
            // Stored 0 means none, so it fails as a null enum would.
            throw new NullPointerException();
        }
        // Negative stored values are not checked and give negative ordinals.
        return value - 1;
    }

    /** The ordinal of a stored prefix type, as ordinal gives it: 2 (TINK) gives 1, 4 (RAW) gives 3. */
    public static int ordinalOf(int outputPrefixType) {
        return ordinal(outputPrefixType);
    }
}
