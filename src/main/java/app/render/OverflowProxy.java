package app.render;

/**
 * Format state of the overflow area of a chart layout: its paragraph format, background colour
 * and opacity.
 */
public class OverflowProxy extends ElementState {
    public ParagraphProps lineFormat;
    public Color2 background;
    /**
     * Defaults to 100; setOpacity stores any value without a range check.
     */
    public int opacity = 100;

    public OverflowProxy(LayoutSystem layout) {
        super(layout, layout);
    }

    public final void setBackground(Color2 background) {
        this.background = background;
    }

    public final void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
