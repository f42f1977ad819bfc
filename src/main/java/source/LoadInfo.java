package source;

/**
 * What was loaded for a media source, as reported to analytics listeners.
 */
public final class LoadInfo {
}
