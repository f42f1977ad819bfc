package app.ads.di;

/** A request that could not be served; code says why (2: not in a state to serve it). */
public final class RequestException extends Exception {
    /**
     * Set once at construction; callers read it to tell failure reasons apart.
     */
    public final int code;

    public RequestException(int code) {
        this.code = code;
    }
}
