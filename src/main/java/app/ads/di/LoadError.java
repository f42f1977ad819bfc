package app.ads.di;

import app.ads.client.ErrorInfo;

/** An ad load that failed, with the error that tells why. */
public final class LoadError extends Exception {
    /**
     * Null unless it is set after construction, because no constructor fills it.
     */
    public ErrorInfo error;
}
