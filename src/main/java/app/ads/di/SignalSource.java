package app.ads.di;

/** A source of signals. */
public interface SignalSource {
}
