package app.render;

/**
 * A drag handle of a preset shape.
 */
public final class ShapeHandle {
}
