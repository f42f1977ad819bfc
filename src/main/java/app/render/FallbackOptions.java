package app.render;

import java.util.HashMap;

/**
 * Font substitution settings for the current thread: the fonts to try, by font name, for glyphs
 * the named font lacks, and whether the system's default lists may be used after them.
 */
public final class FallbackOptions {
    /**
     * Raw map from font name to the fonts to try for it; empty means no per-font substitutes.
     */
    public HashMap fontMap = new HashMap();
    public boolean useSystemFonts = true;
}
