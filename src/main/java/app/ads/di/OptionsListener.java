package app.ads.di;

/** Told the options' value. */
public interface OptionsListener {
    /**
     * The value arrives untyped, and the listener casts it.
     */
    void onOptions(Object value);
}
