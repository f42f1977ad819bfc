package app.ads.di;

/** Builds a log message. */
public interface LogMessageBuilder {
    /**
     * Returns Object, so the caller casts to the message type it expects.
     */
    Object build();
}
