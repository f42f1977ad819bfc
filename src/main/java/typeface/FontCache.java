package typeface;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Typefaces by family and style, kept while memory allows.
 */
public final class FontCache {
    public static HashMap<String, SoftReference<Typeface>> typefaceCache = new HashMap<>();

    /** Sets the paint's typeface for the family and style (bit 0 bold, bit 1 italic) and its text size. */
    public static void apply(Paint paint, String family, float size, int style) {
        final String key = family + "/" + style;
        Typeface typeface;
        // The lock makes the lookup and the insert one step for concurrent callers.
        synchronized (typefaceCache) {
            final SoftReference<Typeface> ref = typefaceCache.get(key);
            // A soft reference cleared under memory pressure gives null, so the typeface is made
            // again and cached.
            typeface = ref != null ? ref.get() : null;
            if (typeface == null) {
                // Only the bold and italic bits go to create, though the key uses the full style
                // value.
                typeface = Typeface.create(family, style & 3);
                typefaceCache.put(key, new SoftReference<>(typeface));
            }
        }
        paint.setTypeface(typeface);
        paint.setTextSize(size);
    }
}
