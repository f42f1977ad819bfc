package runtime;

/** Argument checks and null-safe equality. */
public final class Intrinsics {

    /** Fails with NullPointerException, naming the parameter, when the value is null. */
    public static void checkNotNullParameter(Object value, String name) {
        // Throws NullPointerException, not IllegalArgumentException, with the parameter's name in
        // the message.
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static boolean areEqual(Object a, Object b) {
        // Two nulls are equal, and null never equals a non-null value. Otherwise a.equals(b)
        // decides.
        return a == null ? b == null : a.equals(b);
    }
}
