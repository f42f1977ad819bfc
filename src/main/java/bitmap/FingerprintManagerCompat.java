package bitmap;

import android.graphics.Bitmap;

import pool.BitmapStore;

import resource.AttributeReader;

/**
 * Wraps bitmaps as loaded resources.
 */
public final class FingerprintManagerCompat {

    /** The bitmap as a resource whose release puts it back in the store; null for no bitmap. */
    public static AttributeReader<Bitmap> wrap(final Bitmap bitmap, final BitmapStore store) {
        // Null in gives null out, so callers must check before use.
        if (bitmap == null) {
            return null;
        }
        return new AttributeReader<Bitmap>() {
            @Override
            public Bitmap get() {
                return bitmap;
            }

            @Override
            public void release() {
                // Release hands the bitmap back to the store, so the resource must not be used
                // afterwards.
                store.put(bitmap);
            }
        };
    }
}
