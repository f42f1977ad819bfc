package app.ads.di;

/** Holds the adapter that serves an ad. */
public class AdapterHolder {
    /**
     * Null until it is set.
     */
    public Object adapter;
}
