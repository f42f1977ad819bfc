package app.ads.di;

/** A signal source over a set of signals. */
public final class WrappedSignalSource implements SignalSource {
    public final SignalSet signals;

    public WrappedSignalSource(SignalSet signals) {
        // Keeps the reference it is given, so later changes to the set show through.
        this.signals = signals;
    }
}
