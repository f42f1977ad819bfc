package app.ads.di;

/** A signal could not be read; the cause says why. */
public final class SignalException extends Exception {
    /**
     * Keeps the underlying failure as the cause, so getCause reports why.
     */
    public SignalException(Throwable cause) {
        super(cause);
    }
}
