package ads;

/**
 * The switch map of the key material types: ORDINALS[ordinal] is the case number of the type
 * (UNKNOWN_KEYMATERIAL, SYMMETRIC, ASYMMETRIC_PRIVATE, ASYMMETRIC_PUBLIC, REMOTE, UNRECOGNIZED).
 */
public final class KeyTypeMap {
    /**
     * Each entry is its index plus one, so ORDINALS[2] == 3.
     */
    public static final int[] ORDINALS = {1, 2, 3, 4, 5, 6};

    private KeyTypeMap() {
    }
}
