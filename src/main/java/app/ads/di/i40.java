package app.ads.di;

/** A callback of the ads SDK's internals: a_7 is the signal it answers (a no-op where nothing is to be done). */
public interface i40 {
    /**
     * Takes nothing and returns nothing; an implementation may do nothing at all.
     */
    void a_7();
}
