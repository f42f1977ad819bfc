package internal;

/**
 * Null checks on parameters declared non-null.
 */
public final class NullChecks {
    private NullChecks() {
    }

    /** Throws a NullPointerException naming the parameter when value is null. */
    public static void checkParameter(Object value, String name) {
        // Only null throws, and the message names the parameter.
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }
}
