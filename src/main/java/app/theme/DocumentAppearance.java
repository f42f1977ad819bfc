package app.theme;

/**
 * The appearance of a document when nothing else is given: its default font (FontFamilyFallback
 * tries it last for a character no other font has). Arial, as the drawing default (DrawUtil.defaultFont).
 */
public final class DocumentAppearance {
    /**
     * One shared instance; fontName stays fixed once made.
     */
    public static final DocumentAppearance DEFAULT = new DocumentAppearance("Arial");

    public final String fontName;

    public DocumentAppearance(String fontName) {
        this.fontName = fontName;
    }
}
