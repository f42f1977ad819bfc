package app.ads.di;

/** Starts fetching signals for a request and gives the pending result. */
public interface SignalFetcher {
    /**
     * Gives a pending result; the signals arrive when it completes.
     */
    future.PendingResult fetchSignal(SignalRequest request);
}
