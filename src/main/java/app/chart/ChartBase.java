package app.chart;

/**
 * An object of the chart and calculation engine that can drop what it holds once it is done
 * with (FormulaValue clears its value and sheet); objects that hold nothing keep the default.
 */
public interface ChartBase {

    /**
     * Does nothing unless an implementation has something to drop.
     */
    default void release() {
    }

    /**
     * Likewise does nothing by default.
     */
    default void flush() {
    }

    /** Marks the object as done with (BaseShape: ready, also on finalize); nothing by default. */
    default void markReady() {
    }
}
