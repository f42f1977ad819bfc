package app.render;

/**
 * Text and colour values as the HTML export writes them.
 */
public final class ValueFormatter {

    public static String escapeText(String text) {
        return HtmlEscape.escapeXml(text);
    }

    /** The colour as six hex digits, RRGGBB, without the alpha. */
    public static String toHexColor(Color2 color) {
        // The mask drops the alpha byte and %06X pads to six digits, so argb 0xFF0000FF gives
        // "0000FF".
        return String.format("%06X", color.argb & 0xFFFFFF);
    }
}
