package app.ads.di;

/** Called back with one value. */
public interface Callback {
    /**
     * The meaning of the value depends on who registers the callback.
     */
    void onEvent(Object value);
}
