/*
 * Holds a colour as one packed ARGB int, with alpha in the top byte and blue in the lowest, plus
 * flags for the empty colour and for colours taken from named colours. Factories check each
 * component against 0..255 before packing, and the named constants come from NamedColors. Equality
 * and hashing look only at the RGB bytes and ignore alpha and name.
 */
package app.render;

import app.geometry.NamedColor;
import app.geometry.NamedColors;
import app.graphics.RgbColor;

public final class Color2 implements Cloneable
{
    public String name;
    public int argb;
    public final boolean empty;
    public final boolean named;

    /**
     * Keeps the colour's red, green and blue, reading blue straight from the low byte, and
     * replaces alpha; an alpha outside 0..255 throws.
     */
    public static Color2 withAlpha(final int alpha, final Color2 color)
    {
        return fromArgb(alpha, color.getRed() & 0xff, color.getGreen() & 0xff, color.argb & 0xff);
    }

    public static Color2 fromNamedColor(final NamedColor namedColor) {
        final Color2 color = new Color2(false, true);
        color.argb = namedColor.argb;
        color.name = namedColor.name();
        return color;
    }

    /**
     * The empty colour has argb 0 and no name; equals treats all empty colours as equal.
     */
    public Color2() {
        super();
        this.name = null;
        this.argb = 0;
        this.empty = true;
        this.named = false;
    }

    /**
     * Leaves argb at 0 for the caller to set.
     */
    public Color2(final boolean empty, final boolean named) {
        super();
        this.name = null;
        this.empty = empty;
        this.named = named;
    }

    public static IllegalArgumentException invalidComponent(final String s, final int value) {
        final String format = "%1$d is not a valid value for '%2$s'. '%2$s' should be greater or equal to 0 and less than or equal to 255.";
        return new IllegalArgumentException(String.format(format, Integer.valueOf(value), s));
    }

    public final Color2 copy() {
        final Color2 color2 = new Color2(this.empty, this.named);
        color2.argb = this.argb;
        color2.name = this.name;
        return color2;
    }

    /**
     * Packs alpha, red, green and blue into bits 31-24, 23-16, 15-8 and 7-0. For example, (255,
     * 255, 0, 0) gives 0xFFFF0000, a negative int because alpha sets the sign bit. A component
     * outside 0..255 throws with its channel named.
     */
    public static Color2 fromArgb(final int byte1, final int byte2, final int byte3, final int byte4) {
        final Color2 color = new Color2(false, false);
        if (byte1 > 255 || byte1 < 0) {
            throw invalidComponent("alpha", byte1);
        }
        if (byte2 > 255 || byte2 < 0) {
            throw invalidComponent("red", byte2);
        }
        if (byte3 > 255 || byte3 < 0) {
            throw invalidComponent("green", byte3);
        }
        if (byte4 > 255 || byte4 < 0) {
            throw invalidComponent("blue", byte4);
        }
        color.argb = (byte1 << 24) + (byte2 << 16) + (byte3 << 8) + byte4;
        return color;
    }

    /**
     * Splits an int back into its four bytes; the masks keep each component within 0..255, so this
     * never throws.
     */
    public static Color2 fromInt(final int n) {
        return fromArgb(n >> 24 & 0xff, n >> 16 & 0xff, n >> 8 & 0xff, n & 0xff);
    }

    public static Color2 fromRgb(final int n, final int n2, final int n3) {
        return fromArgb(255, n, n2, n3);
    }

    public static Color2 black() {
        return NamedColors.getColor(NamedColor.Black);
    }

    /** The automatic colour of text and borders. */
    public static Color2 defaultColor() {
        return black();
    }

    public static Color2 blue() {
        return NamedColors.getColor(NamedColor.Blue);
    }

    public static Color2 green() {
        return NamedColors.getColor(NamedColor.Green);
    }

    public static Color2 red() {
        return NamedColors.getColor(NamedColor.Red);
    }

    public static Color2 white() {
        return NamedColors.getColor(NamedColor.White);
    }

    /**
     * Computes (min + max) / 510 over the RGB bytes, giving a value from 0 to 1. Pure red (255, 0,
     * 0) gives 255/510 = 0.5, white gives 1 and black gives 0.
     */
    public final float getBrightness() {
        final int min = Math.min(this.getRed() & 0xff, Math.min(this.getGreen() & 0xff, this.argb & 0xff));
        return (min + Math.max(this.getRed() & 0xff, Math.max(this.getGreen() & 0xff, this.argb & 0xff))) / 510f;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof Color2)) {
            return false;
        }
        // An empty argument equals only an empty colour. Otherwise both must be non-empty with
        // equal low 24 bits, so colours that differ only in alpha are equal.
        final Color2 color2 = (Color2)o;
        if (color2.empty) {
            return this.empty;
        }
        return !this.empty && (color2.argb & 0xffffff) == (0xffffff & this.argb);
    }

    @Override
    public final int hashCode() {
        // Hashes only the low 24 bits, and all empty colours alike, matching equals.
        return this.empty ? 0 : Integer.valueOf(this.argb & 0xffffff).hashCode();
    }

    /**
     * These getters return signed bytes; callers mask with 0xff to get 0..255, as the other
     * members here do.
     */
    public final byte getAlpha() {
        return (byte)(this.argb >> 24 & 0xff);
    }

    public final byte getRed() {
        return (byte)(this.argb >> 16 & 0xff);
    }

    public final byte getGreen() {
        return (byte)(this.argb >> 8 & 0xff);
    }

    public final RgbColor toCmyk() {
        return new RgbColor(this.getRed() & 0xff, this.getGreen() & 0xff, this.argb & 0xff, this.getAlpha() & 0xff);
    }
}
