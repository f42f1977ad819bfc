package app.render;

/**
 * The line state of a shape being converted: whether it has a line at all, its type, dash style,
 * pattern, style, width in pixels, color and the gradient of a gradient line.
 */
public final class Block2 {
    public boolean renderFlag;
    public boolean noLine;
    public int lineType;
    public int dashStyle;
    public int patternType;
    public int lineStyle;
    public int borderPattern;
    public float width;
    /**
     * No defaults are set here: color and gradient stay null until assigned.
     */
    public Color2 color;
    public GradientFill gradient;
}
