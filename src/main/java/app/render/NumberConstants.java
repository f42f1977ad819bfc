package app.render;

/**
 * Number values the formula engine stores in place of others.
 */
public final class NumberConstants {
    /** The number a formula result of an unrecognised kind is stored as (Cell2.assignResult): 0. */
    public static final Double DEFAULT_NUMBER = Double.valueOf(0.0D);

    /**
     * Holds constants only, so no instance is made.
     */
    private NumberConstants() {
    }
}
