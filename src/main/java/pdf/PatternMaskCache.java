/*
 * Turns an 8-byte mask from patternData into an encoded 8×8 image coloured from a fill's
 * background and foreground. The encoded bytes are kept in a static map guarded by lock.
 * getPattern checks the map and, on a miss, builds and stores the image; render simply returns
 * what getPattern gives.
 */
package pdf;

import app.geometry.BitmapBuffer;
import ads.internal.ImageEncoder;
import ads.internal.NumberFormatter;
import ads.internal.ResourceLoader;
import app.io.ByteStream;
import app.render.StreamCopier;
import app.util.StringUtils;
import java.util.HashMap;

/**
 * Process-wide cache of encoded 8×8 two-colour pattern images.
 *
 * Each pattern is an 8-byte mask in an embedded resource. Building an image
 * means colouring every pixel from the mask and encoding the result, so the
 * results are memoised by pattern index and both colours.
 *
 * Mask bits are MSB-first; bit 7 of a mask byte is column 0.
 */
public final class PatternMaskCache {

    /** Memoised results keyed by (pattern index, fore argb, back argb). */
    public static final HashMap<String, byte[]> cache = new HashMap<String, byte[]>();

    /** Synchronisation guard for {@link #cache}. */
    public static final Object lock = new Object();

    /** The 8-byte masks of all patterns, in index order. */
    public static final byte[] patternData = ResourceLoader.readResource("Aspose.Cells.PatternMasks.dat");

    /**
     * Returns (or builds and caches) the image for the given solid paint, using
     * {@link SolidPaint#brush} to select the pattern index and colours.
     *
     * @param fillBrush the solid fill describing the pattern index and both colours.
     * @return the encoded image bytes.
     */
    public static byte[] getPattern(final SolidPaint fillBrush) {
        byte[] data = null;
        // The key is the pattern index text followed by the two formatted argb values.
        String s = StringUtils.toText(fillBrush.brush.patternIndex) + NumberFormatter.format(fillBrush.brush.foreground.argb) + NumberFormatter.format(fillBrush.brush.background.argb);
        // The first lookup holds the lock only for the get. On a miss, the second lookup re-checks
        // under the lock, so when two threads miss together only the first one builds and the
        // other finds its result. Building runs while the lock is held, so other callers wait for
        // it.
        synchronized (lock) {
            data = PatternMaskCache.cache.get(s);
        }
        if (data == null) {
            synchronized (lock) {
                data = PatternMaskCache.cache.get(s);
                if (data == null) {
                    data = buildPattern(fillBrush);
                    PatternMaskCache.cache.put(s, data);
                }
            }
        }
        return data;
    }

    /**
     * Builds the encoded image bytes for a single pattern.
     *
     * @param fillBrush the fill describing the pattern index and both colours.
     * @return the encoded image bytes.
     */
    public static byte[] buildPattern(final SolidPaint fillBrush) {
        final byte[] mask = new byte[8];
        // Pattern index n reads bytes 8n to 8n+7; for example, index 2 reads bytes 16 to 23. An
        // index past the end of patternData makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(PatternMaskCache.patternData, fillBrush.brush.patternIndex * 8, mask, 0, 8);
        ImageEncoder encoder = new ImageEncoder(0);
        try {
            for (int i = 0; i < 8; i++) {
                // 0x80 >> j tests bit 7 − j. For mask byte 0xA0, columns 0 and 2 take the
                // background colour, and columns 1 and 3 to 7 take the foreground.
                for (int j = 0; j < 8; j++) {
                    // Mask row i goes to pixel row i; a set bit takes the background colour.
                    ((BitmapBuffer) encoder.image).getBitmap().setPixel(j, i, (((((mask[i]) & 0xFF) & (0x80 >> j)) > 0) ? fillBrush.brush.background : fillBrush.brush.foreground).argb);
                }
            }

            ByteStream stream = new ByteStream();
            encoder.save(6, stream);
            return StreamCopier.toBytes(stream, false);
        } finally {
            // The encoder is recycled whether saving succeeds or throws.
            encoder.recycle();
        }
    }

    /** The pattern's PNG image (cached): what an XPS ImageBrush of the hatch fill shows. */
    public static byte[] render(final SolidPaint fillBrush) {
        return getPattern(fillBrush);
    }
}
