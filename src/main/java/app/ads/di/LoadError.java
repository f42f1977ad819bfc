package app.ads.di;

/** An ad load that failed, with the error that tells why. */
public final class LoadError extends Exception {
    public ErrorInfo error;
}
