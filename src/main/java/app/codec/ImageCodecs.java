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

    /** A length in screen pixels (96 per inch, as sheets measure shapes) in pixels at the given dpi. */
    public static int convertPixels(int pixels, int dpi) {
        // E.g. 96 px at 144 dpi gives 144; 10 px at 72 dpi gives 7.5, rounded to 8.
        return (int) Math.round(pixels * (double) dpi / 96.0);
    }

    /** The value rounded, half up, to the given number of decimals. */
    public static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        // E.g. 2.345 to 2 decimals gives 2.35.
        return Math.round(value * scale) / scale;
    }

    /** Whether the cell draws nothing: none or skipped. */
    public static boolean isSkipped(Cell cell) {
        // Null counts as skipped, so callers need no null check.
        return cell == null || cell.skipped;
    }
}
