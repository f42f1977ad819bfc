package app.ads.di;

/** A request for signals, kept by the loader that serves it. */
public final class SignalRequest {
}
