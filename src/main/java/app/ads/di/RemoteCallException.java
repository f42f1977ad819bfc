package app.ads.di;

/** A call to the remote side failed; the cause says why. */
public final class RemoteCallException extends Exception {
    /**
     * Keeps the underlying failure as the cause, so getCause reports why.
     */
    public RemoteCallException(Throwable cause) {
        super(cause);
    }
}
