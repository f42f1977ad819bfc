package app.ads.di;

/** Lets go of what it holds. */
public interface Disposable {
    /**
     * Lets go of what it holds; what it holds is the implementer's choice.
     */
    void dispose();
}
