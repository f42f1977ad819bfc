package document;

/**
 * A font family by name; DEFAULT is the one text falls back to when no font has its glyphs
 * (Arial, as in pdf.FontSpec).
 */
public final class FontFamily {
    /**
     * Shared instance; name is final, so it cannot change.
     */
    public static final FontFamily DEFAULT = new FontFamily("Arial");

    public final String name;

    public FontFamily(String name) {
        this.name = name;
    }
}
