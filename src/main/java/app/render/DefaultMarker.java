package app.render;

/**
 * Declares no members; all behaviour comes from DataConnection.
 */
public final class DefaultMarker extends DataConnection {
}
