package app.ads.di;

/** Sends results back under a name. */
public interface MessageSender {
    /**
     * The map is raw, so its key and value types are agreed between sender and receiver.
     */
    void putResults(String name, java.util.Map results);
}
