package pool;

import android.graphics.Bitmap;

/**
 * A pool that released bitmaps go back to, to be reused.
 */
public interface BitmapStore {
    /**
     * After put, the pool holds the bitmap and may hand it out again.
     */
    void put(Bitmap bitmap);
}
