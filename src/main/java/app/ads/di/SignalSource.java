package app.ads.di;

/** A source of signals. */
public interface SignalSource {
    /** Collects the signals of a source (ad SDK stand-in: the snapshot holds no signals). */
    Provider provider = new Provider();

    final class Provider {
        /**
         * Each call gives a new snapshot; none is cached here.
         */
        public client.SignalSnapshot snapshot() {
            return new client.SignalSnapshot();
        }
    }
}
