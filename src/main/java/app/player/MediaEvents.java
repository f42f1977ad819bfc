package app.player;

/** Media events. */
public final class MediaEvents {

    /** Marks a listener of media events. */
    public interface Listener {
    }
}
