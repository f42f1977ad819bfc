package app.render;

import pdf.lookup.StringIndex;

public final class FontNames extends android.support.v4.media.e_2 {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        new StringIndex("Berlin Sans FB Demi", "Aharoni", "Monotype Corsiva");
    }

    /** The line style names, by style code (the codes BuiltinStyles.mapFontFamily passes on). */
    private static final String[] LINE_STYLES = {"none", "thin", "medium", "dashed", "dotted", "thick", "double",
            "hair", "mediumDashed", "dashDot", "mediumDashDot", "dashDotDot", "mediumDashDotDot", "slantDashDot"};

    /** The name of a border line style code; an unknown code reads as "none", as it is written (0). */
    public static String nameOf(int style) {
        return style > 0 && style < LINE_STYLES.length ? LINE_STYLES[style] : LINE_STYLES[0];
    }
}
