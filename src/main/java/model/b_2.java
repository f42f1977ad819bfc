package model;

/**
 * An object could not be encoded.
 */
public final class b_2 extends RuntimeException {
    /**
     * Unchecked, so encoders that throw it need not declare it.
     */
    public b_2(String message) {
        super(message);
    }
}
