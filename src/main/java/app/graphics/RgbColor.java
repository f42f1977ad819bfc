/*
 * Wraps one packed Android ARGB int, with channel accessors, and takes equality and hash from that
 * int, so two colors are equal exactly when all four channels match.
 */
package app.graphics;

import android.graphics.Color;

import java.io.Serializable;

public final class RgbColor implements Paint2, Serializable {
    public int argb;
    public static final RgbColor BLACK;
    public static final RgbColor GRAY;
    public static final RgbColor WHITE;

    @Override
    public final boolean equals(final Object o) {
        return o instanceof RgbColor && ((RgbColor) o).argb == this.argb;
    }

    /**
     * Color.rgb makes the color fully opaque, alpha 255.
     */
    public RgbColor(final int n, final int n2, final int n3) {
        this.argb = (Color.rgb(n, n2, n3));
    }

    /**
     * Alpha comes last here but first in Color.argb: (255, 0, 0, 128) gives half-transparent red.
     */
    public RgbColor(final int n, final int n2, final int n3, final int n4) {
        this.argb = (Color.argb(n4, n, n2, n3));
    }

    public final int alpha() {
        return Color.alpha(this.argb);
    }

    public final int blue() {
        return Color.blue(this.argb);
    }

    public final int green() {
        return Color.green(this.argb);
    }

    public final int red() {
        return Color.red(this.argb);
    }

    @Override
    public final int hashCode() {
        return this.argb;
    }

    @Override
    public final String toString() {
        // The string leaves out alpha, so colors differing only in alpha print the same.
        return RgbColor.class.getName() + "[r=" + red() + ",g=" + green() + ",b=" + blue() + "]";
    }

    static {
        WHITE = new RgbColor(255, 255, 255);
        new RgbColor(192, 192, 192);
        GRAY = new RgbColor(128, 128, 128);
        new RgbColor(64, 64, 64);
        BLACK = new RgbColor(0, 0, 0);
        new RgbColor(255, 0, 0);
        new RgbColor(255, 175, 175);
        new RgbColor(255, 200, 0);
        new RgbColor(255, 255, 0);
        new RgbColor(0, 255, 0);
        new RgbColor(255, 0, 255);
        new RgbColor(0, 255, 255);
        new RgbColor(0, 0, 255);
    }
}
