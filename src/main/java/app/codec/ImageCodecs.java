package app.codec;

import app.render.Cell;
import pdf.DefaultDpi;

/**
 * Device resolution for drawing, and which cells draw nothing.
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

    /** Whether the cell draws nothing: none or skipped. */
    public static boolean isSkipped(Cell cell) {
        return cell == null || cell.skipped;
    }
}
