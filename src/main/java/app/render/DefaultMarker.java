package app.render;

/**
 * Declares no members; all behaviour comes from ElementBase2.
 */
public final class DefaultMarker extends ElementBase2 {
}
