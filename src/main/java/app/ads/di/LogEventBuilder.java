package app.ads.di;

/** Builds the log message of one event. */
public interface LogEventBuilder extends LogMessageBuilder {
}
