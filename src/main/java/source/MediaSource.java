package source;

/**
 * A source of media for a player.
 */
public interface MediaSource {

    /** Names one period of a media source. */
    final class PeriodId {
    }
}
