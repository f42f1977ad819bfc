package app.collections;

/**
 * The error code holder of app.util.ErrorCodes, under the name these callers use, with the error
 * count read beside it.
 */
public final class ErrorCodes extends app.util.ErrorCodes {
    public static int count;
}
