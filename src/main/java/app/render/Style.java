package app.render;

/**
 * The document theme (TextDocument.undoLog): its colour-scheme name, the twelve scheme colours
 * in slot order dk1, lt1, dk2, lt2, accent1-6, hlink, folHlink (ThemeWriter writes them into
 * clrScheme, Bounds compares them between two books), and the theme XML read from a file, null
 * while the document uses the default theme.
 */
public final class Style {
    public String key;
    public String xml;
    /**
     * Slot i follows the scheme order given above, and the default colour is chosen by the same
     * index.
     */
    public CellStyleState[] cellStyles = new CellStyleState[12];
    /** the theme's font scheme: major (primaryLocales) and minor (fallbackLocales) typefaces */
    public LanguageTable fonts = new LanguageTable();

    /**
     * With defaults, the slots take the default theme colours (Palette.defaultColor) and the
     * scheme its default name.
     */
    public Style(boolean defaults) {
        // Every slot is created even without defaults, so no entry is ever null.
        for (int i = 0; i < this.cellStyles.length; i++) {
            this.cellStyles[i] = new CellStyleState();
            if (defaults) {
                this.cellStyles[i].fillColor = Palette.defaultColor(i);
            }
        }
        if (defaults) {
            // Without defaults, key stays null and the font names stay unset.
            this.key = "Office";
            // the Office theme's font scheme
            this.fonts.primaryLocales.latin = "Cambria";
            this.fonts.fallbackLocales.latin = "Calibri";
        }
    }
}
