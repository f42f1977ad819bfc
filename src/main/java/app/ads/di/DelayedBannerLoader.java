package app.ads.di;

import app.ads.client.ErrorInfo;

/**
 * Loads a banner ad once it is asked for: a failed load is turned into the client's error by the
 * error source's converter and told to the listener.
 */
public final class DelayedBannerLoader {
    public final ErrorSource errorSource;
    public final BannerListener listener;

    /**
     * Both are kept as given, null included. errorSource's converter turns a load failure into the
     * ErrorInfo that listener.onFailed receives.
     */
    public DelayedBannerLoader(ErrorSource errorSource, BannerListener listener) {
        this.errorSource = errorSource;
        this.listener = listener;
    }

    /** Gives the converter of load failures. */
    public interface ErrorSource {
        ErrorConverter getErrorConverter();
    }

    /** Turns a load failure into the client's error. */
    public interface ErrorConverter {
        ErrorInfo convert(Throwable error);
    }

    /** Told that the banner failed to load. */
    public interface BannerListener {
        void onFailed(ErrorInfo error);
    }
}
