package source;

/**
 * Where and how long a media load ran, as reported to analytics listeners.
 */
public final class LoadEventInfo {
}
