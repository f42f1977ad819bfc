package app.render;

import app.util.StringUtil;

import java.util.Objects;

public final class CacheKey {
    public int fontSize;
    public String fontName;
    public String language;
    public ColorValue fill;
    public ColorValue outline;
    public FontInfo font;
    public ShadowInfo shadow;
    public Brush style;
    public String tag, title;
    public int width, height;
    public int mode, alpha, flags, depth;
    public int stroke;
    public int count = 0;
    public int hits = 0;
    public Object owner;
    /**
     * The second group of a shape's style CellState.copyFrom copies as one unit (skipped when the
     * source has a title): alignment, indents, level, margin, bullet and tab lists, spacing, text
     * direction, wrap, anchor and auto-fit; effects is copied with the font/shadow/style group.
     */
    public int alignment, indent, level, margin;
    public PropertyList bullets, tabs;
    public int spacingBefore, spacingAfter, lineSpacing;
    public int direction, wrap, anchor, autoFit;
    public int effects;

    /**
     * Every new key starts with mode 14 whatever the owner.
     */
    public CacheKey(Object owner) {
        mode = 14;
        this.owner = owner;
    }

    public final Brush getStyle() {
        if (style == null)
            style = new Brush();
        return style;
    }

    /**
     * Compares only font name, fill, outline, font, shadow, style and tag; size, dimensions,
     * counters and owner play no part. A non-CacheKey argument throws ClassCastException rather
     * than returning false.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        CacheKey otherCptk = (CacheKey) o;
        // Each nullable part matches only when both sides are null or both are set and compare
        // equal.
        boolean itemsEq = StringUtil.areEqual(this .fontName, otherCptk.fontName)
                && (this .fill == null && otherCptk.fill == null || this .fill != null && otherCptk.fill != null
                        && this .fill.equalsColor(otherCptk.fill))
                && (this .outline == null && otherCptk.outline == null || this .outline != null
                        && otherCptk.outline != null
                        && this .outline
                                .equalsColor(otherCptk.outline));
        if (!itemsEq) return false;
        itemsEq = (this .font == null && otherCptk.font == null || this .font != null && otherCptk.font != null
                && this .font
                        .matches(otherCptk.font))
                && (this .shadow == null && otherCptk.shadow == null || this .shadow != null
                        && otherCptk.shadow != null
                        && sameShadow(this .shadow, otherCptk.shadow))
                && (this .style == null && otherCptk.style == null || this .style != null && otherCptk.style != null
                        && this .style.sameAs(otherCptk.style))
                && StringUtil.areEqual(this .tag, otherCptk.tag);
        if (!itemsEq) return false;
        return true;
    }

    /** Two light rigs match when every setting and the set-mask agree. */
    private static boolean sameShadow(ShadowInfo a, ShadowInfo b) {
        return a.size == b.size && a.offset == b.offset && a.alpha == b.alpha && a.angle == b.angle
                && a.setMask == b.setMask
                && (a.color == null ? b.color == null : b.color != null && a.color.argb == b.color.argb);
    }

    /**
     * Hashes only the font name and tag, which equals compares exactly, so keys that are equal by
     * the fields above hash alike.
     */
    @Override
    public final int hashCode() {
        return 31 * Objects.hashCode(fontName) + Objects.hashCode(tag);
    }
}
