package app.render;

import pdf.lookup.StringIndex;

/**
 * The font names the workbook knows. Workbook2 keeps fixed 96-dpi column metrics for the names
 * from index 13 on (13 Arial, 14 Calibri, 15 and 16 Tahoma and Segoe UI, 17 Times New Roman, 18
 * Cambria, 19 Courier New); the names before them are measured.
 */
public final class FontRegistry {
    /**
     * Position is the index; moving a name changes which names fall at index 13 and later and so
     * get the fixed metrics.
     */
    public static final StringIndex names = new StringIndex("Arial Black", "Arial Narrow", "Book Antiqua",
            "Bookman Old Style", "Century Gothic", "Comic Sans MS", "Consolas", "Garamond", "Georgia", "Impact",
            "Lucida Console", "Palatino Linotype", "Verdana", "Arial", "Calibri", "Tahoma", "Segoe UI",
            "Times New Roman", "Cambria", "Courier New");

    private FontRegistry() {
    }
}
