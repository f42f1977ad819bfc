package util;

/**
 * Output prefix types of keys, stored as the enum's ordinal plus one (2 TINK, 3 LEGACY, 4 RAW,
 * 5 CRUNCHY; ComponentFactory2 builds the prefix from the ordinal).
 */
public final class PrefixUtil {
    private PrefixUtil() {
    }

    /** The ordinal of a stored prefix type (as enums.Enums.ordinal): 2 (TINK) gives 1, 4 (RAW) gives 3. */
    public static int ordinalOf(int outputPrefixType) {
        return enums.Enums.ordinal(outputPrefixType);
    }
}
