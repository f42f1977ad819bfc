package app.storage;

/** Writes itself to a sink; what the sink is depends on the implementer. */
public interface Writable {
    /**
     * Typed as Object so one interface serves sinks of any kind.
     */
    void writeTo(Object sink);
}
