package config;

/**
 * Marks an object that is handed on as a callback; create() makes the value it hands out
 * (chart/AxisLayout: a new sorted map).
 */
public interface Callback {
    /**
     * Gives the value handed out; this interface requires no caching.
     */
    Object create();
}
