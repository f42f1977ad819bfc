package app.layout;

/**
 * Raised where laid-out text would have to become path outlines, which is not supported.
 */
public final class PendingMark extends RuntimeException {
}
