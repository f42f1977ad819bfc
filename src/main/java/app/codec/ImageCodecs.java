package app.codec;

import pdf.DefaultDpi;

/**
 * Device resolution for drawing.
 */
public final class ImageCodecs {

    /** The resolution drawing uses, in dots per inch. */
    public static double getDpi() {
        return DefaultDpi.getDefaultDpi();
    }

    /** The value rounded, half up, to the given number of decimals. */
    public static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }
}
