package app.diag;

/**
 * The same helpers as app.util.ErrorCodes, under the name these callers use.
 */
public final class ErrorCodes extends app.util.ErrorCodes {
}
