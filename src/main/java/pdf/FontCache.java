package pdf;

import java.util.HashMap;

/**
 * The font lookups already made: resolved family names by family and style, and font specs by
 * name, size and style.
 */
public final class FontCache {
    public final HashMap nameCache = new HashMap();
    /**
     * These raw maps do not enforce their key and value types.
     */
    public final HashMap specCache = new HashMap();
}
