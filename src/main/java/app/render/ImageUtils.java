package app.render;

import app.geometry.BitmapBuffer;
import app.geometry.TextRenderer;

/** Image helpers of the PDF writer. */
public final class ImageUtils {

    /** The colour profile bitmaps are redrawn with. */
    public static final app.imaging.ColorProfile profile = new app.imaging.ColorProfile();

    /** Redraws a bitmap of any pixel format into a new 2498570-format buffer at 96 dpi. */
    public static BitmapBuffer convert(BitmapBuffer source) {
        BitmapBuffer converted = new BitmapBuffer(source.getWidth(), source.getHeight(), 2498570);
        converted.dpiX = 96.0f;
        converted.dpiY = 96.0f;
        TextRenderer.measureOf(converted).graphics.drawImage(source.getBitmap(), 0, 0);
        return converted;
    }
}
