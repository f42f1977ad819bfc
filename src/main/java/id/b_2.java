/*
 * Unchecked exception with a message, optionally wrapping a ClassCastException as cause.
 */
package id;

public final class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);

    }

    public b_2(String message, ClassCastException cause) {
        super(message, cause);
    }
}
