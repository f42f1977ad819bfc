package app.ads.di;

/** Gives its value. */
public interface qj2 {
    /**
     * Returns the value untyped; callers cast it to the type they expect.
     */
    Object h();
}
