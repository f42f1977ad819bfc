package display;

import pdf.DefaultDpi;

/**
 * Device resolution for drawing.
 */
public final class ImageCodecs {

    /** The resolution drawing uses, in dots per inch. */
    public static float getDpi() {
        return DefaultDpi.getDefaultDpi();
    }
}
