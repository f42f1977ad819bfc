/*
 * Holds a colour value, a name looked up through FontNames from a numeric state, and that state.
 * Both factories fill it the same way, one from a side of a cell format's border set and one from
 * a StrokeState. Equality checks colour and name but not the state.
 */
package app.render;

public final class FontInfo {
    public ColorValue flags = new ColorValue(false);
    public String name;
    public int type;

    /**
     * Two nulls compare equal and exactly one null compares unequal. Since type is skipped,
     * entries with different states still match when colour and name agree.
     */
    public static boolean isEqual(FontInfo fontInfo, FontInfo fontInfo2) {
        if (fontInfo == null && fontInfo2 == null) {
            return true;
        }
        if (fontInfo == null || fontInfo2 == null) {
            return false;
        }
        if (fontInfo.flags.isDifferentFrom(fontInfo2.flags)) {
            return false;
        }
        return fontInfo.name.equals(fontInfo2.name);
    }

    public final boolean matches(FontInfo other) {
        return isEqual(this, other);
    }

    public final void copyFrom(FontInfo other) {
        this.flags.assign(other.flags);
        this.name = other.name;
        this.type = other.type;
    }

    public static FontInfo fromRecord(int index, CellFormat ref) {
        FontInfo font = new FontInfo();
        font.flags.assign(ref.getBorders().getSide(index).pen);
        // A pen with no colour falls back to setColorValue(1, 64), so the flags are never left
        // empty.
        if (font.flags.isNone()) {
            font.flags.setColorValue(1, 64);
        }
        font.name = FontNames.nameOf(ref.getBorders().getSide(index).state);
        font.type = ref.getBorders().getSide(index).state;
        return font;
    }

    public static FontInfo fromSummary(StrokeState pen) {
        FontInfo font = new FontInfo();
        font.flags.assign(pen.pen);
        if (font.flags.isNone()) {
            font.flags.setColorValue(1, 64);
        }
        font.name = FontNames.nameOf(pen.state);
        font.type = pen.state;
        return font;
    }
}
