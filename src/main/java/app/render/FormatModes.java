package app.render;

import pdf.lookup.StringIndex;

/**
 * Which cell grid and formula encoding a save format needs: mode 0 for Excel 97-2003 files
 * (format 5), mode 1 for the Office Open XML ones (formats 6 to 10); any other format keeps the
 * current mode.
 */
public final class FormatModes {
    /**
     * File extensions at the positions TextDocument.openFile maps to save formats (31 and 32 to
     * format 5, 33 to format 6); positions it does not map hold no extension.
     */
    public static final StringIndex extensionIndex = new StringIndex(
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ".xls", ".xlt", ".xlsx", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "");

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
                return mode;
        }
    }
}
