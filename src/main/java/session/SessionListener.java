package session;

/** Marks a listener of playback sessions. */
public interface SessionListener {
}
