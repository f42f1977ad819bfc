package f;

/** Size scaling of the text measurers (TextWidthCalculator2.measureSize). */
public final class BorderPainter {
    private BorderPainter() {
    }

    /** The run's size in the layout's scale: value times scale. */
    public static float scaleValue(double value, float scale) {
        // Computed in double, then narrowed: 12.0 at scale 0.75 gives 9.0.
        return (float) (value * scale);
    }
}
