package app.render;

import java.util.HashMap;
import java.util.Iterator;
import pdf.FontCache;
import pdf.FontData;

/**
 * The font catalog of the current thread, and that thread's font substitution options; the
 * catalog is made on first initialize and kept until current is cleared.
 */
public final class FontCatalog {
    /**
     * Per thread: each thread gets its own catalog, so fonts loaded on one thread are not reused
     * by another.
     */
    public static final ThreadLocal current = new ThreadLocal();
    public static final ThreadLocal currentOptions = new ThreadLocal();

    public static void initialize() {
        // No lock is needed here, since each thread sees only its own value.
        if (current.get() == null) {
            current.set(new FontCatalog());
        }
    }

    public static FontCatalog getInstance() {
        initialize();
        return (FontCatalog) current.get();
    }

    public static FontCatalog instance() {
        return getInstance();
    }

    /** The fonts loaded so far, by family name and style (bit 0 bold, bit 1 italic). */
    private final HashMap fonts = new HashMap();
    private final FontCache fontCache = new FontCache();

    private pdf.FontMap fontMap;

    /** The installed font families by name (made on first use; it lists the font folders once). */
    public synchronized pdf.FontMap getFontMap() {
        // Synchronized on the catalog, so two callers never build the map twice.
        if (this.fontMap == null) {
            this.fontMap = new pdf.FontMap();
        }
        return this.fontMap;
    }

    public FontCache getFontCache() {
        return this.fontCache;
    }

    /** The family in that style, loaded on first use and kept. */
    public FontData getFont(int style, String name) {
        // Only style bits 0 and 1 count, so styles 5 and 1 share the key "Arial|1".
        String key = name + '|' + (style & 3);
        // HashMap is not thread-safe; the lock keeps the look-up and the put together.
        synchronized (this.fonts) {
            FontData font = (FontData) this.fonts.get(key);
            if (font == null) {
                // Loaded at size 12; the key ignores size, so every caller shares this instance.
                font = new FontData(name, style & 3, 12F);
                this.fonts.put(key, font);
            }
            return font;
        }
    }

    /** The family name the catalog knows the font by (the loaded font's family). */
    public String resolveName(String name) {
        // Loads the regular style of the trimmed name when it is not yet loaded; null gives null.
        return name == null ? null : getFont(0, name.trim()).familyName;
    }

    public FontData findFont(int style, String name) {
        return getFont(style, name);
    }

    public FontData lookupFont(int style, String name) {
        return getFont(style, name);
    }

    public FontData getFontData(int style, String name) {
        return getFont(style, name);
    }

    /** Whether the family in that style draws every character of the text. */
    public boolean hasGlyphs(String name, int style, String text, boolean exact) {
        // Loads the font first when it is not yet in the map.
        return drawsAll(getFont(style, name), text);
    }

    /** The first font already loaded in that style that draws every character of the text, or null. */
    public FontData findFont(String text, int style) {
        // Follows HashMap order, so when several fonts fit, which one is returned is not fixed;
        // fonts not yet loaded are never tried.
        synchronized (this.fonts) {
            for (Iterator it = this.fonts.values().iterator(); it.hasNext(); ) {
                FontData font = (FontData) it.next();
                if (font.style == (style & 3) && drawsAll(font, text)) {
                    return font;
                }
            }
        }
        return null;
    }

    private static boolean drawsAll(FontData font, String text) {
        // Locks the font's paint, because one FontData is shared by everyone who asked for that
        // key.
        synchronized (font.paint) {
            for (int i = 0; i < text.length(); ) {
                // Walks by code point, so a surrogate pair is tested as one character.
                int cp = text.codePointAt(i);
                int n = Character.charCount(cp);
                // Whitespace never fails the check, and an empty text passes.
                if (!Character.isWhitespace(cp) && !font.paint.hasGlyph(text.substring(i, i + n))) {
                    return false;
                }
                i += n;
            }
        }
        return true;
    }
}
