package ads;

/** The output variant of a key. */
public final class Variant {
    /**
     * One shared default; Variant holds no fields.
     */
    public static final Variant DEFAULT = new Variant();
}
