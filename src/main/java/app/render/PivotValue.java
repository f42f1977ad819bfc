package app.render;

/**
 * One adjustment value of a shape, in 21600ths of its size.
 */
public final class PivotValue {
    public float x;
}
