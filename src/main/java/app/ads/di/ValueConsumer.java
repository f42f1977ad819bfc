package app.ads.di;

/** Takes values. */
public interface ValueConsumer {
    /**
     * Each value arrives untyped; there is no return, so rejecting one means throwing.
     */
    void accept(Object value);
}
