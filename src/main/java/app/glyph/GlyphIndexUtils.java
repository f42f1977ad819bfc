package app.glyph;

/** Names of the conditional-format icon sets (IconSetRule's icon strips). */
public final class GlyphIndexUtils {
    /** By icon set type: the OOXML names (ST_IconSetType), 17-19 the Excel 2010 sets. */
    private static final String[] ICON_SET_NAMES = {
        "3Arrows", "3ArrowsGray", "3Flags", "3TrafficLights1", "3TrafficLights2", "3Signs", "3Symbols", "3Symbols2",
        "4Arrows", "4ArrowsGray", "4RedToBlack", "4Rating", "4TrafficLights",
        "5Arrows", "5ArrowsGray", "5Rating", "5Quarters", "3Stars", "5Boxes", "3Triangles"
    };

    private GlyphIndexUtils() {
    }

    /** The icon set's name, the base name of its image strip (IconImages.zip entry "name.png"). */
    public static String iconBaseName(int iconSetType) {
        if (iconSetType < 0 || iconSetType >= ICON_SET_NAMES.length) {
            return ICON_SET_NAMES[0];
        }
        return ICON_SET_NAMES[iconSetType];
    }
}
