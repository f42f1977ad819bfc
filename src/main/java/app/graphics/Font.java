/*
 * Holds a font description: family, style bits (1 bold, 2 italic), integer size, float point size
 * and a glyph transform, plus a TextAttribute map that mirrors them. updateAttributes rewrites the
 * family, size, weight and posture entries from the fields, so the map only matches after it runs.
 * deriveFont copies the font and applies a TextAttribute map to the copy. getPaint lazily builds
 * one anti-aliased Android Paint for the font.
 */
package app.graphics;

import android.graphics.Paint;

import geom.AffineTransform;
import typeface.FontCache;

import java.awt.font.TextAttribute;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class Font implements Serializable {
    public int style;
    public int size;
    public String family;
    public float pointSize;
    /**
     * Superscript, subscript and TRANSFORM entries are folded into this matrix, and
     * CanvasGraphics.drawString applies it around the draw point.
     */
    public AffineTransform transform;
    /**
     * Built on the first getPaint call and never rebuilt, so field changes after that do not reach
     * it.
     */
    public Paint paintCache;
    public HashMap attributes;

    /**
     * The defaults assigned first are all overwritten by the source's values. The attribute map
     * goes into a new HashMap, so the two maps can change independently; the cached paint is not
     * carried over and is built again on demand.
     */
    public Font(final Font font) {
        this.family = "Default";
        this.style = 0;
        this.size = 0;
        this.attributes = null;
        this.pointSize = 0.0f;
        this.transform = new AffineTransform();
        this.paintCache = null;
        this.family = new String(font.family);
        this.style = font.style;
        this.size = font.size;
        this.pointSize = font.pointSize;
        this.transform = new AffineTransform(font.transform);
        this.attributes = new HashMap(font.attributes);
    }

    public final Paint getPaint() {
        if (this.paintCache == null) {
            this.paintCache = new Paint(Paint.ANTI_ALIAS_FLAG);
            FontCache.apply(this.paintCache, this.family, this.pointSize, this.style);
        }
        return this.paintCache;
    }

    @Override
    public final String toString() {
        // The 1 bit marks bold and the 2 bit italic; the family is printed both as family and as
        // name.
        final boolean b = (0x1 & this.style) != 0x0;
        final boolean b2 = (0x2 & this.style) != 0x0;
        String str = "plain";
        if (b) {
            if (b2) {
                str = "bolditalic";
            } else {
                str = "bold";
            }
        } else if (b2) {
            str = "italic";
        }
        return Font.class.getName() + "[family=" + this.family + ",name=" + this.family + ",style=" + str + ",size=" + this.size + "]";
    }

    public Font(int style, final int size, final String family) {
        this.family = "Default";
        this.style = 0;
        this.size = 0;
        this.attributes = null;
        this.pointSize = 0.0f;
        this.transform = new AffineTransform();
        this.paintCache = null;
        this.family = ((family == null) ? "Default" : family);
        // Style values using any bit other than 1 and 2 fall back to plain: 3 stays 3, 4 becomes
        // 0. The integer size also serves as the point size.
        this.style = (((style & 0xFFFFFFFC) == 0x0) ? style : 0);
        this.size = size;
        this.pointSize = size;
        this.attributes = new HashMap();
        this.updateAttributes();
    }

    /**
     * Works on a copy, so this font is unchanged. Entries are applied in a fixed order: family,
     * size, weight and posture, superscript, transform; then the map is refreshed and
     * strikethrough and underline are copied in.
     */
    public final Font deriveFont(final Map map) {
        final Font font = new Font(this);
        if (map.containsKey(TextAttribute.FAMILY)) {
            final String s = (String) map.get(TextAttribute.FAMILY);
            font.family = ((s != null) ? s : "Default");
        }
        if (map.containsKey(TextAttribute.SIZE)) {
            // The float is kept as pointSize and rounded half up into size: 12.4 gives 12, 12.5
            // gives 13.
            final float n = (float) map.get(TextAttribute.SIZE);
            font.size = (int) (n + 0.5);
            font.pointSize = n;
        }
        boolean b = false;
        // The derived style starts from this font's style.
        int n2 = this.style;
        // Bold weight sets the 1 bit and any other non-null weight clears it; oblique posture sets
        // the 2 bit, regular clears it, and other postures leave it. The style only changes when a
        // weight or posture was given.
        if (map.containsKey(TextAttribute.WEIGHT)) {
            final Float n3 = (Float) map.get(TextAttribute.WEIGHT);
            if (n3 != null) {
                b = true;
                if (n3.equals(TextAttribute.WEIGHT_BOLD)) {
                    n2 |= 0x1;
                } else {
                    n3.equals(TextAttribute.WEIGHT_REGULAR);
                    n2 &= 0xFFFFFFFE;
                }
            }
        }
        if (map.containsKey(TextAttribute.POSTURE)) {
            final Float n4 = (Float) map.get(TextAttribute.POSTURE);
            if (n4 != null) {
                b = true;
                if (n4.equals(TextAttribute.POSTURE_OBLIQUE)) {
                    n2 |= 0x2;
                } else if (n4.equals(TextAttribute.POSTURE_REGULAR)) {
                    n2 &= 0xFFFFFFFD;
                }
            }
        }
        if (b) {
            font.style = (((n2 & 0xFFFFFFFC) == 0x0) ? n2 : 0);
        }
        if (map.containsKey(TextAttribute.SUPERSCRIPT)) {
            final Integer n5 = (Integer) map.get(TextAttribute.SUPERSCRIPT);
            if (n5 != null) {
                if (n5.equals(0)) {
                    font.attributes.put(TextAttribute.SUPERSCRIPT, n5);
                } else if (n5.equals(TextAttribute.SUPERSCRIPT_SUPER) || n5.equals(TextAttribute.SUPERSCRIPT_SUB)) {
                    // Super (1) and sub (-1) shrink glyphs to 0.67 and shift them by pointSize
                    // times this factor, negated: at pointSize 12, super moves them about 4.5 up
                    // in canvas y and sub about 4.5 down. The pointSize used is the one after any
                    // SIZE entry.
                    final AffineTransform affineTransform = new AffineTransform(0.67, 0.0, 0.0, 0.67, 0.0, font.pointSize * 0.37510398f * -1.0f * n5);
                    font.transform.matrix.preConcat(affineTransform.matrix);
                    // The superscript entry goes back to 0 because its effect now lives in the
                    // stored transform.
                    font.attributes.put(TextAttribute.SUPERSCRIPT, 0);
                    font.attributes.put(TextAttribute.TRANSFORM, font.transform);
                }
            }
        }
        if (map.containsKey(TextAttribute.TRANSFORM)) {
            final AffineTransform affineTransform2 = (AffineTransform) map.get(TextAttribute.TRANSFORM);
            if (affineTransform2 != null) {
                // Pre-concatenation makes a given transform act on the glyphs before any
                // superscript scaling and shift.
                font.transform.matrix.preConcat(affineTransform2.matrix);
            }
        }
        // Only family, size, weight and posture entries are rewritten; superscript and transform
        // entries put in above stay.
        font.updateAttributes();
        final Object value = map.get(TextAttribute.STRIKETHROUGH);
        if (value != null) {
            font.attributes.put(TextAttribute.STRIKETHROUGH, (Boolean) value);
        }
        final Object value2 = map.get(TextAttribute.UNDERLINE);
        if (value2 != null) {
            font.attributes.put(TextAttribute.UNDERLINE, (Integer) value2);
        }
        return font;
    }

    public final void updateAttributes() {
        this.attributes.put(TextAttribute.FAMILY, this.family);
        this.attributes.put(TextAttribute.SIZE, new Float(this.pointSize));
        this.attributes.put(TextAttribute.WEIGHT, ((this.style & 0x1) != 0x0) ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        this.attributes.put(TextAttribute.POSTURE, ((this.style & 0x2) != 0x0) ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
    }

    public final Map getAttributes() {
        // Returns the font's own map, not a copy, so changes through it alter this font's
        // attributes.
        return (this.attributes == null) ? new HashMap() : this.attributes;
    }

    @Override
    public final boolean equals(Object o) {
        // Fonts differing only in transform or attributes count as equal; since family, style and
        // size are all compared, equal fonts always share a hashCode.
        return o == this || (o != null && this.family.equals(((Font) o).family) && this.style == ((Font) o).style && this.size == ((Font) o).size && this.pointSize == ((Font) o).pointSize);
    }

    @Override
    public final int hashCode() {
        int n;
        if (this.attributes != null) {
            // The hash leaves out the attribute map, which equals also ignores.
            n = (this.family.hashCode() ^ this.size ^ this.style);
        } else {
            n = (this.family.hashCode() ^ this.size ^ this.style);
        }
        return n;
    }
}
