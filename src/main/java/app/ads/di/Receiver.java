package app.ads.di;

/** Takes a value delivered to it. */
public interface Receiver {
    /**
     * Any object may arrive here; the parameter type puts no limit on it.
     */
    void deliver(Object param);
}
