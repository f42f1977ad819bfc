package pdf;

import app.render.FontCatalog;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The font families installed on the device (the font files of the platform's font folders), by
 * family name (the file name before its style suffix), in folder order; their fonts come from the
 * catalog.
 */
public final class FontMap {
    /** The font file of each family, by family name. */
    public final LinkedHashMap fonts = new LinkedHashMap();

    public FontMap() {
        for (String folder : TrueTypeReader.FONT_FOLDERS) {
            File[] files = new File(folder).listFiles();
            // listFiles gives null for a missing or unreadable folder, and such a folder is
            // skipped.
            if (files == null) {
                continue;
            }
            // listFiles returns files in no fixed order, so sorting makes the file chosen for each
            // family the same every time.
            java.util.Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                String lower = name.toLowerCase();
                if (!lower.endsWith(".ttf") && !lower.endsWith(".ttc")) {
                    continue;
                }
                // Drops the four-character extension: "Roboto-Bold.ttf" gives "Roboto-Bold".
                String family = name.substring(0, name.length() - 4);
                int dash = family.indexOf('-');
                // A dash after the first character ends the family name: "Roboto-Bold" gives
                // "Roboto".
                if (dash > 0) {
                    family = family.substring(0, dash);
                }
                // The first file found wins, so earlier folders, and earlier names within a
                // folder, take precedence.
                if (!this.fonts.containsKey(family)) {
                    this.fonts.put(family, file.getPath());
                }
            }
        }
    }

    /** The family's font in the style (1 bold, 2 italic). */
    public FontData getFont(int style, String family) {
        // The font comes from the shared catalog, not from the file map.
        return FontCatalog.getInstance().getFontData(style, family);
    }
}
