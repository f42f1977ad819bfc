package player;

/**
 * A player, as seen by its analytics listeners.
 */
public interface ConditionRule {

    /** Listens to a player's events. */
    interface Listener {
    }

    /** A playback position, before or after a discontinuity. */
    final class Position {
    }
}
