package app.ads.di;

/** A callback of the ads SDK's internals. */
public interface ql0 {
    /** Hands the target to this callback (the adapter's payload decides what is done with it). */
    void h(Object target);
}
