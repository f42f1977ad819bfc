package app.render;

/**
 * A stored colour: its kind (type) and value (rgb). Kinds: 0 none, 1 automatic, 2 ARGB value,
 * 3 theme colour, 4 palette index, 5 system colour. The effects map holds colour transforms.
 */
public class ColorValue {
    public final boolean extended;
    public int type;
    public int rgb;
    public int flags;
    public int placeholder;
    public IntMap effects;
    public Object cache;
    public double fade;
    public double transparency;
    public BaseList stops;

    public ColorValue(boolean extended) {
        this.extended = extended;
        // A new colour starts automatic (type 1), not none.
        this.type = 1;
    }

    /** A colour of the given kind (2 RGB, 4 palette index ...) and value. */
    public ColorValue(int type, int value, boolean extended) {
        this(extended);
        this.setColorValue(type, value);
    }

    public final void reset() {
        this.type = 1;
        this.rgb = 0;
        this.flags = 0;
        this.effects = null;
        this.cache = null;
    }

    public final void clearType() {
        this.type = 0;
    }

    public final int getType() {
        return this.type;
    }

    public final int getMode() {
        return this.type;
    }

    public final int getFillType() {
        return this.type;
    }

    /** The colour value as stored: RGB for type 2, the theme or palette index for types 3 and 4. */
    public final int getRgbBits() {
        return this.rgb;
    }

    public final int getIndex() {
        return this.rgb;
    }

    public final boolean isNone() {
        return this.type == 0;
    }

    public final boolean isAutomatic() {
        // Types 0 and 1 both count, so a none colour is also automatic here.
        return this.type <= 1;
    }

    public final boolean isThemeColor() {
        return this.type == 3;
    }

    public final boolean isSystemColor() {
        return this.type == 5;
    }

    public final boolean getAlignment() {
        // Any non-zero flags reads as true.
        return this.flags != 0;
    }

    /** Sets the flag getAlignment() reads: the colour is fixed (a font-table font's, CellNode). */
    public final void setFixed(boolean fixed) {
        this.flags = fixed ? 1 : 0;
    }

    public final void setColorValue(int type, int value) {
        this.type = type;
        this.rgb = value;
        // A new value drops the cached resolution.
        this.cache = null;
    }

    public final double getFadeRatio() {
        return this.fade;
    }

    public final void setFade(double fade) {
        this.fade = fade;
    }

    public final void assign(ColorValue other) {
        this.type = other.type;
        this.rgb = other.rgb;
        this.flags = other.flags;
        this.placeholder = other.placeholder;
        this.fade = other.fade;
        this.transparency = other.transparency;
        // A new map is made so later effect edits on one colour leave the other alone; cache is
        // shared by reference.
        if (other.effects != null) {
            this.effects = new IntMap(2);
            this.effects.putAll(other.effects);
        } else {
            this.effects = null;
        }
        this.cache = other.cache;
    }

    public final void copyFromCached(ColorValue other, Bounds bounds) {
        assign(other);
    }

    public final boolean equalsColor(ColorValue other) {
        // flags, placeholder and cache are not compared. Type and value must match exactly, so a
        // palette colour never equals the RGB colour it resolves to.
        return other != null && this.type == other.type && this.rgb == other.rgb && this.fade == other.fade
                && this.transparency == other.transparency
                && (this.effects == null ? other.effects == null : other.effects != null && this.effects.sameAs(other.effects));
    }

    public final boolean isSameAs(ColorValue other) {
        return equalsColor(other);
    }

    public final boolean matches(ColorValue other) {
        return equalsColor(other);
    }

    public final boolean isDifferentFrom(ColorValue other) {
        return !equalsColor(other);
    }

    /**
     * Colours of different documents are compared by their resolved ARGB values; automatic and
     * empty colours only match their own kind.
     */
    public final boolean differsFrom(ColorValue other, TextDocument document, TextDocument otherDocument) {
        // If either side is automatic, only types are compared: 0 against 1 differs, 1 against 1
        // matches whatever the values.
        if (this.isAutomatic() || other.isAutomatic()) {
            return this.type != other.type;
        }
        // Each side resolves through its own document, so a palette index in one book can match
        // the same ARGB stored directly in another.
        return toArgb(document) != other.toArgb(otherDocument) || this.transparency != other.transparency;
    }

    public final boolean isDifferentColor(ColorValue other, TextDocument document, TextDocument otherDocument) {
        return differsFrom(other, document, otherDocument);
    }

    /**
     * Resolves the colour to an ARGB value: palette indexes through the document's palette,
     * automatic and empty colours to black.
     */
    public final int toArgb(TextDocument document) {
        switch (this.type) {
            case 2:
            case 3:
            case 5:
                // RGB, theme and system colours return the stored value as is.
                return this.rgb;
            case 4:
                // Without a document palette, the stored index itself is returned.
                if (document != null && document.book != null && document.book.getPalette() != null) {
                    return document.book.getPalette().indexToColor(this.rgb).argb;
                }
                return this.rgb;
            default:
                // 0xff000000 is opaque black.
                return 0xff000000;
        }
    }

    public final int getRgb(TextDocument document) {
        return toArgb(document);
    }

    public final Color2 toColor(TextDocument document) {
        if (this.isAutomatic()) {
            // Automatic colours give a default Color2 rather than the black toArgb returns.
            return new Color2();
        }
        return Color2.fromInt(toArgb(document));
    }

    public final Color2 resolveColor(TextDocument document) {
        return toColor(document);
    }

    public final Color2 getColor(TextDocument document, Object owner) {
        return toColor(document);
    }

    public final int getIndex(TextDocument document) {
        // 64 is the fallback for automatic or unmatched colours; the found flag is discarded.
        return resolveIndex(document == null ? null : document.book, 64, false, new boolean[]{false});
    }

    /**
     * Returns the palette index of the colour, or fallback for automatic colours. found[0] tells
     * whether the palette holds the colour exactly.
     */
    public final int resolveIndex(Workbook2 book, int fallback, boolean exact, boolean[] found) {
        switch (this.type) {
            case 4:
                // A palette colour is its own index, so no lookup is needed.
                found[0] = true;
                return this.rgb;
            case 2:
            case 3:
            case 5: {
                ColorPalette palette = book == null ? null : book.getPalette();
                // Matched by resolved ARGB. No match gives fallback with found[0] false.
                int index = palette == null ? -1 : palette.findPaletteIndex(Color2.fromInt(toArgb(book.host)));
                found[0] = index >= 0;
                return index >= 0 ? index : fallback;
            }
            default:
                // Automatic and none colours report found with the fallback.
                found[0] = true;
                return fallback;
        }
    }

    public final int getColorIndex(Workbook2 book, int fallback, boolean exact, boolean[] found) {
        return resolveIndex(book, fallback, exact, found);
    }

    public final int findPaletteIndex(Workbook2 book, int fallback, boolean exact, boolean[] found) {
        return resolveIndex(book, fallback, exact, found);
    }

    public final BaseList getOrCreateEffects() {
        // stops is created on the first call and the same list is returned afterwards.
        if (this.stops == null) {
            this.stops = new BaseList();
        }
        return this.stops;
    }

    public final void refresh() {
        this.cache = null;
    }

    // Opacity in percent: the complement of the transparency fraction.
    public static int getOpacity(ColorValue color) {
        // Transparency 0.25 gives 75; a null colour gives 100.
        return (int) Math.round((1.0 - getTransparency(color)) * 100.0);
    }

    public static double getTransparency(ColorValue color) {
        return color == null ? 0.0 : color.transparency;
    }

    public static ColorValue setTransparency(ColorValue color, double transparency) {
        // A null colour gets a new automatic, extended colour that carries the transparency;
        // otherwise the given one changes in place.
        ColorValue result = color == null ? new ColorValue(true) : color;
        result.transparency = transparency;
        return result;
    }
}
