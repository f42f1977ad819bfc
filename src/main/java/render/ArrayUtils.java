package render;

import app.geometry.Size;
import app.geometry.TextOptions;
import app.render.AbstractCanvas;
import app.render.ControlPoint;
import app.render.StreamCopier;

/**
 * Helpers of the chart legend (AppUtils): the size a label takes in a font within a box, and the
 * date of a label's serial number.
 */
public final class ArrayUtils {
    /** Read by the legend layout before it divides the space; no digits are rounded with it. */
    public static int precision;

    private ArrayUtils() {
    }

    /**
     * The size of text in font, wrapped within max: hinted text is measured with the canvas's
     * padding around it, other text typographically (fitted to the glyphs, no padding).
     */
    public static Size measureText(AbstractCanvas canvas, boolean hinted, String text, app.geometry.SizedFont font, Size max) {
        TextOptions options = hinted ? new TextOptions() : TextOptions.defaults();
        return canvas.getTextBoundsIn(text, font, max, options);
    }

    /** The date and time of a serial number (days from 1900, or from 1904 when date1904), as StreamCopier.toDateTime. */
    public static ControlPoint parseValue(double serial, boolean date1904) {
        return StreamCopier.toDateTime(serial, date1904);
    }
}
