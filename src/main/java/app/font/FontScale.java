package app.font;

/** Font sizes under a layout's zoom (LineLayoutBuilder.measureWidth). */
public final class FontScale {
    private FontScale() {
    }

    /** The font size in points at the scale: 11 at 1.5 gives 16.5. */
    public static float scaledSize(double fontSize, float scale) {
        // Multiplied in double, then narrowed to float once.
        return (float) (fontSize * scale);
    }

    /** The run's font size in points at the layout's scale (as LineLayoutBuilder.measureWidth). */
    public static float measureTextWidth(double fontSize, float scale) {
        // Delegates to scaledSize: 12 at 2.0 gives 24.
        return scaledSize(fontSize, scale);
    }
}
