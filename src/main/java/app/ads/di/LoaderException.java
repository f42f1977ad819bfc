package app.ads.di;

/** A load that could not start; code says why (2: the loader is not in a state to load). */
public final class LoaderException extends Exception {
    public final int code;

    public LoaderException(int code) {
        // Only 2 has a stated meaning, but any code is accepted as given.
        this.code = code;
    }
}
