package chart;

/**
 * A part of a chart that can drop what it holds (RingBuffer empties its slots); parts that hold
 * nothing of their own keep the default.
 */
public interface ChartBase {

    /**
     * All three do nothing by default, so a part overrides only what it holds.
     */
    default void clear() {
    }

    default void dispose() {
    }

    default void onPause() {
    }
}
