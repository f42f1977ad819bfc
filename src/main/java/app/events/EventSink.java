package app.events;

/** Receives player events. */
public interface EventSink {
}
