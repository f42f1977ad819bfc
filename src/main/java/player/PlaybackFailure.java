package player;

/**
 * An error that stopped playback.
 */
public class PlaybackFailure extends Exception {
}
