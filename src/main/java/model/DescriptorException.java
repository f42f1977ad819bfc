package model;

/**
 * An object could not be encoded.
 */
public final class DescriptorException extends RuntimeException {
    public DescriptorException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public DescriptorException(String message, Exception cause) {
        super(message, cause);
    }
}
