package app.render;

import app.core.RandomSource;

/**
 * The file extension and OLE class id that belong to an embedded object's format code (the file
 * format codes OleObject.detectProgId gives: 5 xls, 6 xlsx, 7 xlsm, 13 pdf, 31 doc, 54 bitmap ...).
 * A format without a class of its own is stored as an OLE package.
 */
public final class OleTypes {
    /** The OLE package (Packager Shell Object) class id. */
    public static final RandomSource PACKAGE = parse("F20DA720-C02F-11CE-927B-0800095AE340");

    /**
     * The class holds only static lookups and has no instances.
     */
    private OleTypes() {
    }

    /** The file extension of the format, or fallback when it has none of its own. */
    public static String extensionFor(String fallback, int formatCode) {
        // Codes not listed return fallback. This includes codes that classIdFor knows, such as 22
        // to 25 and 38 to 45.
        switch (formatCode) {
            case 1:
                return ".csv";
            case 5:
                return ".xls";
            case 6:
                return ".xlsx";
            case 7:
                return ".xlsm";
            case 8:
                return ".xltx";
            case 9:
                return ".xltm";
            case 10:
                return ".xlam";
            case 11:
                return ".txt";
            case 12:
                return ".html";
            case 13:
                return ".pdf";
            case 14:
                return ".ods";
            case 15:
                return ".xml";
            case 16:
                return ".xlsb";
            case 17:
                return ".mht";
            case 20:
                return ".xps";
            case 21:
                return ".tiff";
            case 26:
                return ".pptx";
            case 27:
                return ".docx";
            case 30:
                return ".dif";
            case 31:
                return ".doc";
            case 32:
                return ".ppt";
            case 52:
                return ".xlt";
            case 54:
                return ".bmp";
            default:
                return fallback;
        }
    }

    /** The OLE class id of the application that opens the format; the package class for any other. */
    public static RandomSource classIdFor(int formatCode) {
        // Several codes share one class id. Any unlisted code, even one with an extension such as
        // 1 (.csv) or 11 (.txt), gets the package class.
        switch (formatCode) {
            case 5:
            case 22:
            case 23:
            case 24:
            case 25:
            case 52:
                // Each call parses again and returns a new RandomSource; only PACKAGE is one
                // shared value.
                return parse("00020820-0000-0000-C000-000000000046"); // Excel.Sheet.8
            case 6:
            case 8:
                return parse("00020830-0000-0000-C000-000000000046"); // Excel.Sheet.12
            case 7:
            case 9:
                return parse("00020832-0000-0000-C000-000000000046"); // Excel.SheetMacroEnabled.12
            case 16:
                return parse("00020833-0000-0000-C000-000000000046"); // Excel.SheetBinaryMacroEnabled.12
            case 13:
                return parse("B801CA65-A1FC-11D0-85AD-444553540000"); // AcroExch.Document
            case 31:
                return parse("00020906-0000-0000-C000-000000000046"); // Word.Document.8
            case 27:
            case 38:
            case 39:
            case 40:
                return parse("F4754C9B-64F5-4B40-8AF4-679732AC0607"); // Word.Document.12
            case 32:
                return parse("64818D10-4F9B-11CF-86EA-00AA00B929E8"); // PowerPoint.Show.8
            case 26:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
                return parse("CF4F55F4-8F87-4D47-80BB-5808164BB3F8"); // PowerPoint.Show.12
            case 54:
                return parse("0003000A-0000-0000-C000-000000000046"); // Paint.Picture
            default:
                return PACKAGE;
        }
    }

    /** The id written as text, in the byte order of files (the first three groups little-endian). */
    private static RandomSource parse(String text) {
        // Expects the dashed 8-4-4-4-12 form, which gives 32 hex digits once the dashes are
        // removed. A shorter text throws StringIndexOutOfBoundsException, and a non-hex digit
        // throws NumberFormatException.
        String hex = text.replace("-", "");
        byte[] b = new byte[16];
        for (int i = 0; i < 16; i++) {
            // The cast keeps the low 8 bits, so "C0" becomes the byte -64.
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Example: "00020820-0000-0000-..." gives 20 08 02 00, 00 00, 00 00. The last eight bytes,
        // C0 00 00 00 00 00 00 46, keep their text order.
        return new RandomSource(new byte[] {b[3], b[2], b[1], b[0], b[5], b[4], b[7], b[6],
                b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15]});
    }
}
