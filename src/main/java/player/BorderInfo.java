package player;

/**
 * The timeline a player plays, as reported with each analytics event.
 */
public abstract class BorderInfo {
}
