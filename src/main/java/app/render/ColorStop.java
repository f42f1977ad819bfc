package app.render;

/**
 * A stop of a gradient fill: its colour and its position in percent along the gradient.
 */
public final class ColorStop {
    public Color2 color;
    /**
     * Percent, so 0 is the gradient's start and 100 its end.
     */
    public float position;
}
