package app.ads.di;

/** Told each new state. */
public interface StateListener {
    /**
     * Receives each new state untyped; implementations cast it themselves.
     */
    void onStateChanged(Object state);
}
