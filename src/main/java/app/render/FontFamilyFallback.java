/*
 * Picks a font that can draw a given glyph by trying candidates in order. It starts with the
 * per-name list from the current fallback options. Then, when system fonts are allowed, it tries
 * the EUDC font and the shared default list. Next come the two configured names, and finally the
 * default document font. A null options object counts as allowing system fonts. As a chart
 * component, onEvent pushes the two configured names into the font settings it receives.
 */
package app.render;

import app.ads.di.ChartComponent;
import app.settings.FontSettings;
import app.theme.DocumentAppearance;
import fonts.FontStrategy;

public final class FontFamilyFallback implements ChartComponent {
    public String primaryName;
    public String fallbackName;
    /**
     * The drawing settings' smoothing mode (a canvas keeps these settings, AbstractCanvas.settings):
     * 4 = anti-aliased, as RenderOptions.mode; Page.draw keeps the text state unsaved then.
     */
    public int smoothingMode;

    public FontFamilyFallback() {
        this(0, null, null);
    }

    public FontFamilyFallback(int variant, String primaryName, String fallbackName) {
        if (variant != 1) {
            this.primaryName = primaryName;
            this.fallbackName = fallbackName;
            return;
        }
        this.primaryName = primaryName;
        this.fallbackName = fallbackName;
    }

    public final String findFont(String fontName, int glyphCode, String posUri) {
        boolean useSystemFonts = true;
        // Both options.fontMap and SharedDefaults.defaults are tried with the name as given first
        // and then with the catalog's resolved name.
        final FallbackOptions options = ((FallbackOptions) FontCatalog.currentOptions.get());

        if (options == null) {
            useSystemFonts = true;
        } else {
            useSystemFonts = options.useSystemFonts;
        }

        if (options != null) {
            String[] fonts = (String[]) options.fontMap.get(fontName);
            if (fonts == null) {
                fonts = (String[]) options.fontMap.get(FontCatalog.instance().resolveName(fontName));
            }
            if (fonts != null) {
                final int len = fonts.length;
                for (int i = 0; i < len; i++) {

                    // The first candidate in list order that has the glyph wins, so list order
                    // sets priority.
                    if (FontCatalog.instance().hasGlyphs(fonts[i], glyphCode, posUri, false)) {
                        return fonts[i];
                    }
                }
            }
        }

        if (useSystemFonts) {

            if (FontCatalog.instance().hasGlyphs("EUDC", glyphCode, posUri, false)) {
                return "EUDC";
            }
            String[] fonts = (String[]) SharedDefaults.defaults.get(fontName);
            if (fonts == null) {
                fonts = (String[]) SharedDefaults.defaults.get(FontCatalog.instance().resolveName(fontName));
            }
            if (fonts != null) {
                final int len = fonts.length;
                for (int i = 0; i < len; i++) {

                    if (FontCatalog.instance().hasGlyphs(fonts[i], glyphCode, posUri, false)) {
                        return fonts[i];
                    }
                }
            }
        }

        // Null names are skipped rather than looked up.
        if (primaryName != null && FontCatalog.instance().hasGlyphs(primaryName, glyphCode, posUri, false)) {
            return primaryName;
        }
        if (fallbackName != null && FontCatalog.instance().hasGlyphs(fallbackName, glyphCode, posUri, false)) {
            return fallbackName;
        }

        if (useSystemFonts) {
            FontCatalog strategy = FontCatalog.instance();
            DocumentAppearance appearance = DocumentAppearance.DEFAULT;
            if (strategy.hasGlyphs(appearance.fontName, glyphCode, posUri, false)) {
                return appearance.fontName;
            }
        }
        // Null means that no candidate has the glyph.
        return null;
    }

    @Override
    public final void onEvent(Object prefs) {
        ((FontSettings) prefs).setFontNames(primaryName, fallbackName);
    }
}
