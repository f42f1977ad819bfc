package DoubleCodec;

/**
 * One entry per document-info series that WorkbookHandle keeps while a book is saved; no member of it
 * is read.
 */
public final class ImageMetrics {

    /**
     * {width, height} of a stored bitmap picture (JPEG, PNG, DIB, ...), read from its own header:
     * in pixels at dpi (its size in points times dpi / 72, rounded), or, when pixelSize is set (format
     * 64), the pixel size the picture states. Throws when the header cannot be read.
     */
    public static int[] readSizes(int dpi, boolean pixelSize, byte[] data) {
        pdf.ImageSize size = app.render.ImageFormats.readSizeOf(data);
        if (pixelSize) {
            // Absolute values, so a negative stated size counts as its magnitude.
            return new int[] {Math.abs(size.width), Math.abs(size.height)};
        }
        // Adding 0.5 before truncating rounds half up: 144 pt at 96 dpi gives 192, and 10.5 gives
        // 11.
        return new int[] {(int) (Math.abs(size.widthPoints()) * dpi / 72.0 + 0.5),
                (int) (Math.abs(size.heightPoints()) * dpi / 72.0 + 0.5)};
    }
}
