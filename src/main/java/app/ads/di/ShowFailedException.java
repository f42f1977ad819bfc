package app.ads.di;

/** An ad could not be shown; the cause says why. */
public final class ShowFailedException extends Exception {
    /**
     * Keeps the underlying failure as the cause, so getCause reports why.
     */
    public ShowFailedException(Throwable cause) {
        super(cause);
    }
}
