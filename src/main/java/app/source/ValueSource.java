package app.source;

/** Gives a value, made or kept by the source. */
public interface ValueSource {
    /**
     * Whether each call makes a new value or returns a kept one is left to the implementer.
     */
    Object get();
}
