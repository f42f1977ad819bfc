package app.config;

import java.util.TreeMap;

/**
 * The system font links: for a font, the fonts to look in, in order, for a character it has no
 * glyph for (as Windows links its user-interface fonts to the East Asian fonts). Names are matched
 * without regard to case.
 */
public final class Defaults extends TreeMap<String, String[]> {
    private static final String[] EAST_ASIAN = {"MS UI Gothic", "MS Gothic", "Gulim", "SimSun", "PMingLiU",
            "Meiryo", "Malgun Gothic", "Microsoft YaHei", "Microsoft JhengHei"};

    public Defaults() {
        // Case-insensitive order makes "arial" and "ARIAL" find the same entry.
        super(String.CASE_INSENSITIVE_ORDER);
        for (String font : new String[]{"Arial", "Tahoma", "Microsoft Sans Serif", "MS Sans Serif", "Segoe UI",
                "Calibri", "Cambria", "Times New Roman", "Courier New", "Verdana", "Lucida Sans Unicode"}) {
            // Every listed font shares one array, so changing its elements changes all entries.
            put(font, EAST_ASIAN);
        }
    }

    /** The linked fonts of the font, or null when it has none (or no name). */
    @Override
    public String[] get(Object font) {
        // A TreeMap with this comparator throws on a null key, so null is answered here.
        return font == null ? null : super.get(font);
    }
}
