package app.render;

import pdf.lookup.StringIndex;

/**
 * Checks of sheet positions: rows run from 0 to 1048575 and columns from 0 to 16383.
 */
public final class Checks {
    /** Read by the row-height getters before they check the row; nothing is stored here. */
    public static StringIndex keys;

    /**
     * Rows are zero-based: 1048575 is the last of 1048576 rows (2^20), and anything outside
     * throws.
     */
    public static void checkRow(int row) {
        if (row < 0 || row > 1048575) {
            throw new IllegalArgumentException("Invalid row index.");
        }
    }

    /**
     * Columns are zero-based: 16383 is the last of 16384 columns (2^14).
     */
    public static void checkColumn(int column) {
        if (column < 0 || column > 16383) {
            throw new IllegalArgumentException("Invalid column index.");
        }
    }

    /** An index that is later narrowed to a short column number. */
    public static void checkIndex(int index) {
        // Column bounds apply, so an accepted index always fits in a short.
        checkColumn(index);
    }

    public static void checkCell(int row, int column) {
        checkRow(row);
        checkColumn(column);
    }

    public static void checkRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        // Both corners are checked before their order, so an out-of-sheet corner throws its own
        // message first. A single cell (first equals last) passes.
        checkCell(firstRow, firstColumn);
        checkCell(lastRow, lastColumn);
        if (lastRow < firstRow || lastColumn < firstColumn) {
            throw new IllegalArgumentException("Invalid range.");
        }
    }

    public static void check(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        checkRange(firstRow, firstColumn, lastRow, lastColumn);
    }

    /** Whether the text is one A1-style cell name ('$' signs allowed) inside the sheet. */
    public static boolean isCellAddress(String text) {
        // The pattern only limits length, so up to three letters or seven digits can still lie
        // outside the sheet. The bounds check below catches that.
        if (text == null || !text.matches("\\$?[A-Za-z]{1,3}\\$?[0-9]{1,7}")) {
            return false;
        }
        // One-element arrays act as out-parameters that readRange fills.
        int[] rows = {0};
        int[] columns = {0};
        AttributeReader.readRange(text, rows, columns);
        return rows[0] <= 1048575 && columns[0] <= 16383;
    }

    /** Whether the text is a cell name or a range of two cell names joined by ':'. */
    public static boolean isReference(String text) {
        if (text == null) {
            return false;
        }
        // Only the first colon splits the text; a second colon stays in the right part, which then
        // fails the pattern.
        int colon = text.indexOf(':');
        if (colon < 0) {
            return isCellAddress(text);
        }
        return isCellAddress(text.substring(0, colon)) && isCellAddress(text.substring(colon + 1));
    }

    /**
     * The kind of text image at the stream's position (ImageFormats.detectType's last header
     * checks): 6 for SVG (an svg root, possibly after an XML declaration or doctype), 7 for a
     * StarView metafile (VCLMTF), 0 for anything else. The reader and the first 8 bytes it read
     * (offset) are not needed: the text is read again from the stream.
     */
    public static int detectSubtype(app.io.ByteStream stream, app.io.PdfReaderBase reader, long offset) {
        byte[] head = new byte[512];
        int total = 0;
        int read;
        // A read may return fewer bytes than asked for. The loop stops at 512 bytes or when read
        // returns 0 or less.
        while (total < head.length && (read = stream.read(head, total, head.length - total)) > 0) {
            total += read;
        }
        // ISO-8859-1 maps each byte to one char, so a UTF-8 byte-order mark shows up as the three
        // chars checked next.
        String text = new String(head, 0, total, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (text.startsWith("\u00ef\u00bb\u00bf")) {
            text = text.substring(3);
        }
        text = text.trim();
        if (text.startsWith("VCLMTF")) {
            return 7;
        }
        // Only the first 512 bytes are searched, so an svg root after a longer prolog gives 0.
        if (text.startsWith("<svg") || ((text.startsWith("<?xml") || text.startsWith("<!")) && text.contains("<svg"))) {
            return 6;
        }
        return 0;
    }
}
