package lang;

/**
 * Argument checks.
 */
public final class Checks {

    /** Throws a NullPointerException naming the parameter when value is null. */
    public static void checkParameterNotNull(Object value, String name) {
        // Only null throws, and the message ends with the parameter's name.
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
