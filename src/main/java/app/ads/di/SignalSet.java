package app.ads.di;

/** A set of signals to be wrapped into a source. */
public final class SignalSet {
}
