package checks;

/**
 * Value comparison.
 */
public final class ValueBox {

    /** True when both are null or a equals b. */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
