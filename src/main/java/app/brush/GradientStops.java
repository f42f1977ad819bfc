package app.brush;

import app.render.Color2;

/**
 * The two colours of a two-colour fill and the pattern (area) they fill with: first is the
 * foreground, second the background.
 */
public final class GradientStops {
    public final int area;
    public final Color2 firstColor;
    public final Color2 secondColor;

    /**
     * All three are stored as given; no colour is checked for null.
     */
    public GradientStops(int area, Color2 firstColor, Color2 secondColor) {
        this.area = area;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
    }
}
