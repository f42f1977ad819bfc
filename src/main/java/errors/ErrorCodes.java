package errors;

/**
 * The error code holder of app.util.ErrorCodes, under the name these callers use.
 */
public final class ErrorCodes extends app.util.ErrorCodes {
}
