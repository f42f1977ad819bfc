package app.errors;

/**
 * The error code holder of app.util.ErrorCodes, under the name these callers use, with the log
 * level and default code read beside it.
 */
public final class ErrorCodes extends app.util.ErrorCodes {
    public static int level;
    public static int DEFAULT;
}
