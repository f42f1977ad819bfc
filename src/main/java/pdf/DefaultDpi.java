/*
 * Provides the drawing resolution, fixed lazily at 96 dots per inch. The first caller takes the
 * lock and measures text into a 1x1 bitmap, ignoring any Exception, and then stores the value;
 * later callers read the cached field.
 */
package pdf;

import app.geometry.BitmapBuffer;
import app.geometry.TextRenderer;

public final class DefaultDpi {
    public static float defaultDpi = 0.0F;
    /**
     * Declared before dpi so it already exists when dpi's initializer enters the synchronized
     * block; if the two were swapped, class initialization would synchronize on null and fail.
     */
    public static final Object lock = new Object();
    /** The screen resolution, read once at class load. */
    public static final float dpi = getDefaultDpi();

    public static float value() {
        return getDefaultDpi();
    }

    public static float getDefaultDpi() {
        if(defaultDpi == 0.0F) {
            Object monitor = lock;
            synchronized(monitor) {
                // The second check inside the lock keeps two racing first callers from both
                // running the measurement.
                if(defaultDpi == 0.0F) {
                    try {
                        BitmapBuffer bitmap = new BitmapBuffer(1, 1);

                        try {
                            TextRenderer.measureOf(bitmap).flush();
                        } catch (Throwable e) {
                            // An Error passes the outer catch, so it leaves defaultDpi at 0 and
                            // the next call tries again.
                            throw e;
                        }
                    } catch (Exception e) {
                        ;
                    }

                    defaultDpi = 96.0F;
                }
            }
        }

        return defaultDpi;
    }

    /** The resolution drawing uses, in dots per inch. */
    public static float getDpi() {
        return getDefaultDpi();
    }
}
