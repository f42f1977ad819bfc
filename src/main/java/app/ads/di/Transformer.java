package app.ads.di;

/** Turns one value into another. */
public interface Transformer {
    /**
     * Untyped in and out: callers cast the result to what they expect.
     */
    Object apply(Object value);
}
