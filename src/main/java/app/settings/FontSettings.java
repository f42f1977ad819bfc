package app.settings;

/**
 * The font names a text run asks for: the first choice and the one to use when it lacks a glyph.
 */
public class FontSettings {
    public String primaryName;
    public String fallbackName;

    public void setFontNames(String primaryName, String fallbackName) {
        this.primaryName = primaryName;
        this.fallbackName = fallbackName;
    }
}
