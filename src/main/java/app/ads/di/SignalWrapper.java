package app.ads.di;

/** Wraps a set of signals into a source of the return class. */
public interface SignalWrapper {
    Class getSignalClass();

    Class getReturnClass();

    /**
     * Takes signals of getSignalClass and gives a result of getReturnClass.
     */
    Object wrap(SignalSet signals);
}
