package app.render;

/**
 * Thrown when a formula evaluation would overflow the evaluation stack.
 */
public final class RecursionLimitException extends RuntimeException {
}
