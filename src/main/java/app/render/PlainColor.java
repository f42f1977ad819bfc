package app.render;

/**
 * A cell colour as PageLayout compares two cells' fills: automatic, or its RGB value.
 */
public final class PlainColor {
    public final boolean auto;
    /**
     * When auto is true, rgb is still stored as passed.
     */
    public final int rgb;

    public PlainColor(boolean auto, int rgb) {
        this.auto = auto;
        this.rgb = rgb;
    }
}
