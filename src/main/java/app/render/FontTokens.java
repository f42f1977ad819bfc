package app.render;

/**
 * The style words of a header/footer font code (&"Arial,Bold Italic"): each word after the comma
 * sets one style of the font; "Regular" and unknown words change nothing.
 */
public final class FontTokens {

    private FontTokens() {
    }

    public static void apply(CellName font, String token) {
        // A null token leaves the font unchanged.
        if (token == null) {
            return;
        }
        // Trimmed and compared case-blind, so " bold" and "BOLD" both set bold.
        String word = token.trim();
        if ("Bold".equalsIgnoreCase(word)) {
            font.setBold(true);
        } else if ("Italic".equalsIgnoreCase(word) || "Oblique".equalsIgnoreCase(word)) {
            font.setItalic(true);
        }
    }
}
