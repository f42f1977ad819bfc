package app.render;

import pdf.lookup.StringIndex;

/**
 * Which cell grid and formula encoding a save format needs: mode 0 for Excel 97-2003 files
 * (format 5), mode 1 for the Office Open XML ones (formats 6 to 10); any other format keeps the
 * current mode.
 */
public final class FormatModes {
    /**
     * File extensions at the positions TextDocument.openFile and OleObject map to save formats
     * (0 csv, 31 and 32 to format 5, 33 to format 6 ...). A position that no caller maps holds
     * "#" and its number, which no file extension equals (the index needs distinct keys).
     */
    public static final StringIndex extensionIndex = new StringIndex(extensions());

    private static String[] extensions() {
        // All 55 slots get "#i" first, so every key is distinct before the real extensions go in.
        String[] keys = new String[55];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = "#" + i;
        }
        keys[0] = ".csv";
        keys[1] = ".tsv";
        String[] known = {".xls", ".xlt", ".xlsx", ".xlsm", ".xlam", ".xml", ".xltx", ".xlsb", ".xltm",
                ".html", ".htm", ".mht", ".mhtml", ".txt", ".pdf", ".ods", ".ots"};
        // The known extensions fill slots 31 to 47: .xls at 31, .xlt at 32, .xlsx at 33, and so on
        // to .ots at 47.
        System.arraycopy(known, 0, keys, 31, known.length);
        // Slots 48, 49, 52 and 54 keep their "#" keys.
        keys[50] = ".xps";
        keys[51] = ".tiff";
        keys[53] = ".dif";
        return keys;
    }

    public static int resolveMode(int format, int mode, boolean flag) {
        switch (format) {
            case 5:
                return 0;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return 1;
            default:
                // Any other format, for example 0, returns the mode as passed.
                return mode;
        }
    }
}
