package app.render;

/**
 * One adjustment point of a shape.
 */
public final class PivotPoint {
    public Object x;
}
