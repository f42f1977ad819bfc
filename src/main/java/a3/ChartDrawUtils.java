package a3;

/**
 * The fixed character widths of fonts that are not measured (TextWidthCalculator2.baseWidth):
 * none are kept, so every font is measured from its font data.
 */
public final class ChartDrawUtils {
    private ChartDrawUtils() {
    }

    /** The fixed width of a character of the font, or -1 when the font has none (always here). */
    public static float lookupWidth(String family, String fontName) {
        // Always -1, whatever the arguments, so callers always measure the font.
        return -1.0F;
    }
}
