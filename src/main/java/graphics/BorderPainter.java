package graphics;

/** Font size scaling. */
public final class BorderPainter {

    /** The font size multiplied by the scale factor. */
    public static float scaleFontSize(int size, float factor) {
        // Example: size 12 and factor 1.5 give 18.0, without rounding.
        return size * factor;
    }
}
