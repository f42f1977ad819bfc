package app.render;

import app.convert.ConversionUtils;
import app.geometry.FloatPoint;
import app.geometry.IntSize;
import app.geometry.RectF;
import app.geometry.Size;
import java.util.ArrayList;

/**
 * Small numeric and geometry helpers of the chart and shape painters.
 */
public final class MathUtil {
    /** Read by painters into locals they do not use. */
    public static int mode;
    public static int flags;

    /** The size the text takes laid out in the font within limit (wrapped at its width), without text options. */
    public static Size measureText(AbstractCanvas canvas, String text, app.geometry.SizedFont font, Size limit) {
        return canvas.getTextBoundsIn(text, font, limit, null);
    }

    /**
     * The size of one line of text in font, unwrapped: hinted text with the canvas's padding around
     * it, other text typographically (fitted to the glyphs), as ArrayUtils.measureText.
     */
    public static Size measure(app.geometry.SizedFont font, AbstractCanvas canvas, String text, boolean hinted) {
        app.geometry.TextOptions options = hinted ? new app.geometry.TextOptions() : app.geometry.TextOptions.defaults();
        return canvas.measureTextAt(text, font, new FloatPoint(0.0F, 0.0F), options);
    }

    /** The gap between a control's box and its label: the width of a space in the label's font. */
    public static float measureGap(AbstractCanvas canvas, app.geometry.SizedFont font) {
        return canvas.measureText(" ", font).width;
    }

    /** The picture held in data (a picture fill's bytes), at its own size; size is not read. */
    public static app.geometry.ImageDecoder loadImage(byte[] data, Size size) {
        return app.geometry.ImageDecoder.create(new app.io.ByteStream(data, false));
    }

    /**
     * The picture of a picture fill decoded from its bytes (PNG, JPEG, GIF, BMP), as an ARGB image;
     * bytes that hold no decodable picture give a blank (transparent) image of the target size.
     */
    public static app.geometry.Image createBitmap(byte[] data, app.geometry.IntRect target) {
        android.graphics.Bitmap decoded = data == null ? null : android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
        if (decoded == null) {
            return new app.geometry.Image(Math.max(1, target.width), Math.max(1, target.height), 2);
        }
        app.geometry.Image image = new app.geometry.Image(1, 1, 2);
        image.bitmap = decoded.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
        return image;
    }

    public static double delta(double value, double reference) {
        return value - reference;
    }

    /** The adjust value at index, a fraction of divisor, applied to base: 50000 of 100000 halves it. */
    public static float scaledValue(ArrayList values, int index, float base, float divisor) {
        return ConversionUtils.toFloat(values.get(index)) * base / divisor;
    }

    /** Fills every slot with a point at the origin. */
    public static void fillPoints(FloatPoint[] points) {
        for (int i = 0; i < points.length; i++) {
            points[i] = new FloatPoint();
        }
    }

    /** A copy, so that the one who caches it does not change the owner's size. */
    public static Size createSize(Size size) {
        return size == null ? null : new Size(size.width, size.height);
    }

    /**
     * The box of a page's chart area within its outer size (getSpacing): a visible border takes
     * half of its rounded-up width on each side, so its stroke stays inside the outer size.
     */
    public static RectF computeBounds(Page page, IntSize size, float borderWidth, boolean visible) {
        if (!visible) {
            return new RectF(0.0f, 0.0f, size.width, size.height);
        }
        float extra = borderWidth > 0.0f && borderWidth < 1.0f ? 1.0f : (float) Math.ceil(borderWidth);
        return new RectF(extra / 2.0f, extra / 2.0f, size.width - extra, size.height - extra);
    }
}
