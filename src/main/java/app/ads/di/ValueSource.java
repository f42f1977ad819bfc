package app.ads.di;

/** A source of a value. */
public interface ValueSource {
    /**
     * Returns the value untyped; callers cast it to the type they expect.
     */
    Object getValue2();
}
