package app.render;

/** A count plus an enabled flag. */
public final class CounterState {
    /**
     * A new instance is enabled with a count of 0.
     */
    public boolean enabled = true;
    public int     count = 0;
}
