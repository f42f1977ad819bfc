package app.render;

/**
 * The space between a shape's edges and its text, on each side.
 */
public final class TextInsets {
    public double left;
    public double top;
    public double right;
}
