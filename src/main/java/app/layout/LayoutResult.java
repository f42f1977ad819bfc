package app.layout;

/** The measured layout of a chart, as a renderer hands it on to be drawn. */
public class LayoutResult {
    /** The chart's size in pixels. */
    public int width;
    public int height;
    /** No chart-area fill: the background stays transparent. */
    public boolean transparent;
    /** The border line: shown, its ARGB colour and its weight in pixels. */
    public boolean borderVisible;
    /**
     * One int holds the colour, with alpha in its top byte (ARGB).
     */
    public int borderColor;
    public float borderWidth;
}
