/*
 * Describes a font at a given size and style. The constructor resolves font data through
 * FontCatalog and derives ascent, descent and underline offset in size units. obtain hands out
 * shared instances from the catalog's name cache and spec cache, and getFont lazily builds the
 * drawable SizedFont through a chain of fallbacks. Because obtain shares instances, the cached
 * font and the public mutable fields are seen by every holder.
 */
package pdf;

import app.geometry.SizedFont;
import app.geometry.TextOptions;
import app.render.FontCatalog;
import app.render.ListAccess;

public final class FontSpec {
    public final float ascent;
    public final float descent;
    /** Where an underline runs, measured down from the top of the text: halfway into the descent. */
    public final float offset;
    public String familyName;
    public FontData fontData;
    public SizedFont font;
    public float size;
    public int styleFlags;

    static {
        // Runs once, when the class is first used, before any spec is built or obtained.
        TextOptions.initialize();
    }

    public FontSpec(final float size, final int styleFlags, final String familyName) {
        this.familyName = "";
        this.styleFlags = styleFlags;
        this.size = size;
        // Looks up font data by the name as given; obtain passes a name it has already resolved.
        final FontData header = FontCatalog.getInstance().findFont(styleFlags, familyName);
        this.fontData = header;
        this.familyName = familyName;
        final float unitsPerEm = header.unitsPerEm;
        // a degenerate scale falls back to the font height, split 80/20
        if (unitsPerEm / (unitsPerEm / size) < Float.MIN_VALUE) {
            final float height = header.heightAt(size);
            this.ascent = height * 0.8f;
            this.descent = height * 0.2f;
        }
        else {
            // When unitsPerEm is non-zero, the test above is in effect size < Float.MIN_VALUE, so
            // zero or negative sizes take the fallback. Otherwise metrics scale by size /
            // unitsPerEm: with unitsPerEm 2048, ascender 1854 and size 12, ascent is 1854 / 170.67
            // ≈ 10.86.
            this.ascent = header.ascender / (unitsPerEm / size);
            this.descent = header.descender / (unitsPerEm / size);
        }
        this.offset = this.ascent + this.descent / 2.0f;
    }

    /**
     * Returns a shared instance. The family and style first resolve to a font name through the
     * name cache; then name, size and style select a spec in the spec cache, and a new spec is
     * built only on a miss.
     */
    public static FontSpec obtain(final float size, final int styleFlags, final String familyName) {
        final FontCache cache = FontCatalog.getInstance().getFontCache();
        final String key = ListAccess.keyOf(familyName, styleFlags);
        // both lookups are double-checked under the cache's own lock
        String resolvedName = (String) cache.nameCache.get(key);
        // A null or empty cached name counts as a miss and is resolved again.
        if (resolvedName == null || resolvedName.length() == 0) {
            synchronized (cache.nameCache) {
                resolvedName = (String) cache.nameCache.get(key);
                if (resolvedName == null || resolvedName.length() == 0) {
                    resolvedName = FontCatalog.getInstance().findFont(styleFlags, familyName).name;
                    cache.nameCache.put(key, resolvedName);
                }
            }
        }
        // The three values are combined by XOR into one int, and the spec cache is keyed by that
        // int alone.
        final int hash = resolvedName.hashCode() ^ new Float(size).hashCode() ^ styleFlags;
        FontSpec spec = (FontSpec) cache.specCache.get(hash);
        if (spec == null) {
            synchronized (cache.specCache) {
                spec = (FontSpec) cache.specCache.get(hash);
                if (spec == null) {
                    // Built with the resolved name, so the spec's familyName is the catalog's name
                    // rather than the one the caller asked for.
                    spec = new FontSpec(size, styleFlags, resolvedName);
                    cache.specCache.put(hash, spec);
                }
            }
        }
        return spec;
    }

    /**
     * The first call builds and caches the font, so keepAllStyles and the mask apply only then;
     * later calls return the same font whatever is passed.
     */
    public final SizedFont getFont(final boolean keepAllStyles) {
        int flags = this.styleFlags;
        if (!keepAllStyles) {
            // 0xB keeps bits 0, 1 and 3 of the style flags and clears all others.
            flags &= 0xB;
        }
        if (this.font == null) {
            try {
                // Each attempt swallows its exception, and the next runs only while font is still
                // null; the three middle attempts do not use the masked flags.
                this.font = new SizedFont(this.familyName, this.size, flags, 3, 0);
            }
            catch (Exception ex) {}
            if (this.font == null) {
                try {
                    this.font = new SizedFont(this.size, 0, this.familyName);
                }
                catch (Exception ex) {}
            }
            if (this.font == null) {
                try {
                    this.font = new SizedFont(this.size, 1, this.familyName);
                }
                catch (Exception ex) {}
            }
            if (this.font == null) {
                try {
                    this.font = new SizedFont(this.size, 2, this.familyName);
                }
                catch (Exception ex) {}
            }
            if (this.font == null) {
                // Last resort, using the full style flags. It is not wrapped, so its exception
                // reaches the caller.
                this.font = new SizedFont(this.size, this.styleFlags, "Arial");
            }
        }
        return this.font;
    }
}
