package app.analytics;

/** Told when a player is released. */
public interface PlaybackListener {
    /**
     * Takes no arguments, so an implementation is not told which player was released.
     */
    void onReleased();

    /** A playback event. */
    final class Event {
    }
}
