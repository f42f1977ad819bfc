package app.types;

/**
 * The same error code holder as app.util.ErrorCodes, under the name these callers use.
 */
public final class ErrorCodes extends app.util.ErrorCodes {
}
