package app.render;

/**
 * How a shape's shadow is drawn: fill and line colors, line width and its offset from the shape.
 */
public final class ShadowStyle {
    public Color2 fillColor;
    public boolean filled;
    public Color2 lineColor;
    public int lineWidth;
    /**
     * offsetX and offsetY shift the shadow from the shape's own position.
     */
    public int offsetX;
    public int offsetY;
}
