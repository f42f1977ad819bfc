package app.ads.di;

/** A log message, written out as bytes. */
public interface LogMessage {
    /**
     * Gives the whole message serialized as bytes. The byte format is up to the implementation.
     */
    byte[] toByteArray();
}
