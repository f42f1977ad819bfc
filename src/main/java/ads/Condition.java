package ads;

/**
 * A yes-or-no test of a value.
 */
public interface Condition {
    /**
     * True when the input passes the test.
     */
    boolean apply(Object input);
}
