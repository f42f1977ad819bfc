package app.render;

/**
 * One entry of a web query connection's table list.
 */
public final class FieldStyle {
}
