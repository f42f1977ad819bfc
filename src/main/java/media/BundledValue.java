package media;

/**
 * The Bundle keys every restorable value shares: KEY_TYPE holds the kind of value stored.
 */
public final class BundledValue {
    /**
     * Each restorable value stores its kind under this one key name.
     */
    public static final String KEY_TYPE = "type";
}
