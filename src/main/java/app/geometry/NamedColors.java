/*
 * Caches one Color2 per NamedColor in a shared table. Fifteen common names are filled in at class
 * load through Color2.fromNamedColor; any other name is built from its argb value on first request
 * and stored for reuse.
 */
package app.geometry;

import app.render.Color2;

import java.util.Hashtable;

public final class NamedColors {
    /**
     * A raw Hashtable mapping NamedColor keys to Color2 values; because it is public and static,
     * every caller reads and writes the same table.
     */
    public static Hashtable colorCache;

    static {
        colorCache = new Hashtable();
        colorCache.put(NamedColor.Aqua, Color2.fromNamedColor(NamedColor.Aqua));
        colorCache.put(NamedColor.Black, Color2.fromNamedColor(NamedColor.Black));
        colorCache.put(NamedColor.Blue, Color2.fromNamedColor(NamedColor.Blue));
        colorCache.put(NamedColor.Fuchsia, Color2.fromNamedColor(NamedColor.Fuchsia));
        colorCache.put(NamedColor.Lime, Color2.fromNamedColor(NamedColor.Lime));
        colorCache.put(NamedColor.Maroon, Color2.fromNamedColor(NamedColor.Maroon));
        colorCache.put(NamedColor.Navy, Color2.fromNamedColor(NamedColor.Navy));
        colorCache.put(NamedColor.Olive, Color2.fromNamedColor(NamedColor.Olive));
        colorCache.put(NamedColor.Purple, Color2.fromNamedColor(NamedColor.Purple));
        colorCache.put(NamedColor.Red, Color2.fromNamedColor(NamedColor.Red));
        colorCache.put(NamedColor.Silver, Color2.fromNamedColor(NamedColor.Silver));
        colorCache.put(NamedColor.Teal, Color2.fromNamedColor(NamedColor.Teal));
        colorCache.put(NamedColor.White, Color2.fromNamedColor(NamedColor.White));
        colorCache.put(NamedColor.Transparent, Color2.fromNamedColor(NamedColor.Transparent));
        colorCache.put(NamedColor.WindowText, Color2.fromNamedColor(NamedColor.WindowText));
    }

    public static Color2 getColor(NamedColor color) {
        // After the first request, later calls return the cached instance rather than a new
        // object. For seeded names, that instance came from fromNamedColor, not fromInt.
        if (colorCache.containsKey(color)) {
            return (Color2)colorCache.get(color);
        } else {
            Color2 finnal = Color2.fromInt(color.argb);
            colorCache.put(color, finnal);
            return finnal;
        }
    }
}
