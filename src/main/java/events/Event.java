package events;

/**
 * An event an Emitter hands its listeners; no member of it is read.
 */
public class Event {
}
