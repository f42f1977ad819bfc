/*
 * Converts integer measurements in three ways: with a fixed 1440 divisor and the default DPI, by
 * division by 20, or with the mutable scale factor.
 */
package app.render;

import pdf.DefaultDpi;

public final class LinearScale implements TextMeasurer {
    public double scale;

    public LinearScale(double scale) {
        this.scale = scale;
    }

    @Override
    public final int ascent(int value) {
        // The DPI is truncated to int before multiplying. For example, value 1439 at 96 DPI gives
        // 1440 / 1440 * 96 = 96.
        return (int)((value + 1) / 1440.0D * (int)DefaultDpi.getDefaultDpi());
    }

    @Override
    public final int charWidth(int value) {
        return value;
    }

    @Override
    public final int descent(int value) {
        return value;
    }

    @Override
    public final int leading(int value) {
        // This is double division, so a zero scale throws no exception. Value 0 yields 0, and
        // other values saturate to the int limits.
        return (int)((double)value / this.scale);
    }

    @Override
    public final double scale(int value) {
        // For example, 240 becomes 12.0.
        return (double)value / 20.0D;
    }

    @Override
    public final void setScale(double scale) {
        this.scale = scale;
    }
}
