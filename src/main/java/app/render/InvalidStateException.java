package app.render;

/**
 * An unchecked exception with no fields, message or constructors of its own.
 */
public final class InvalidStateException extends RuntimeException {
}
