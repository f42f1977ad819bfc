package app.render;

import app.io.FileInputSource;

/**
 * Shared helpers of the engine: cell reference text ("A1", "$B$2") in both directions, the
 * one-byte and two-byte string forms of the binary records, and opening the file a workbook is
 * saved to.
 */
public final class StreamCopier {

    /** The bytes written to the stream; closes it afterwards when close is set. */
    public static byte[] toBytes(app.io.ByteStream stream, boolean close) {
        try {
            return stream.toByteArray();
        } finally {
            // This runs even when toByteArray throws.
            if (close) {
                stream.close();
            }
        }
    }

    /**
     * Writes a core-properties date element (dcterms:created, dcterms:modified) in the W3CDTF form
     * the Open Packaging Conventions ask for, e.g. 2024-05-01T10:20:30Z; a null date writes nothing.
     */
    public static void writeDate(common.XmlWriter writer, String name, ControlPoint date) {
        if (date == null) {
            return;
        }
        writer.startElement("dcterms:" + name);
        writer.attribute("xsi:type", "dcterms:W3CDTF");
        // The Z is literal text; the time fields come from date.toLocal() as they are.
        writer.output.writeRaw(writer.escape(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date.toLocal())));
        writer.endElement();
    }

    /**
     * Writes a relationships part into the package: "/_rels/.rels" for the package itself (partName
     * ""), else "dir/_rels/file.rels" beside the part, with one Relationship per entry.
     */
    public static void writeRelationships(pdf.DocumentWriter pkg, pdf.RelationshipCollection rels, String partName) {
        String name;
        if (partName == null || partName.length() == 0) {
            name = "/_rels/.rels";
        } else {
            int slash = partName.lastIndexOf('/');
            // For example, "/xl/workbook.xml" becomes "/xl/_rels/workbook.xml.rels". A name
            // without a slash gets "_rels/" in front.
            name = partName.substring(0, slash + 1) + "_rels/" + partName.substring(slash + 1) + ".rels";
        }
        pdf.Part part = new pdf.Part(name, "application/vnd.openxmlformats-package.relationships+xml");
        common.XmlWriter writer = new common.XmlWriter(part.stream, false);
        writer.startDocument("Relationships");
        writer.attribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
        for (Object entry : rels) {
            pdf.Relationship rel = (pdf.Relationship) entry;
            writer.startElement("Relationship");
            writer.attribute("Id", rel.id);
            writer.attribute("Type", rel.type);
            writer.attribute("Target", rel.target);
            if (rel.external) {
                // Only external targets carry TargetMode, because internal is the default.
                writer.attribute("TargetMode", "External");
            }
            writer.endElement();
        }
        writer.close();
        pkg.parts.add(part);
    }

    /** Copies the entry stream to its end into the target (a zip entry being written); neither is closed. */
    public static void copy(app.io.EntryResult source, zip.stream.SheetWriter target) {
        byte[] buffer = new byte[8192];
        int n;
        // The loop ends on the first read that returns 0 or fewer bytes.
        while ((n = source.read(buffer, 0, buffer.length)) > 0) {
            target.write(buffer, 0, n);
        }
    }

    /** Reads the resource stream to its end; closes it afterwards when close is set. */
    public static byte[] readAll(app.io.EntryResult source, boolean close) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = source.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (close) {
                source.close();
            }
        }
    }

    /**
     * Whether a page bitmap is drawn at the fixed platform scale: true while it has no resolution
     * of its own (drawWidth / drawHeight unset, as for a new buffer); otherwise the page scale is
     * taken relative to that resolution (PdfExporter.renderPage).
     */
    public static boolean hasFixedScale(app.geometry.BitmapBuffer image) {
        return image.drawWidth <= 0.0f || image.drawHeight <= 0.0f;
    }

    /**
     * Opens the file at path for writing, creating it or cutting it to zero length.
     */
    public static FileInputSource openSource(String path) {
        return new FileInputSource(2, 2, path);
    }

    /**
     * Appends the column letters of a 0-based column: 0 is "A", 25 is "Z", 26 is "AA".
     */
    public static void appendColumn(int column, StringBuilder out) {
        int start = out.length();
        // Column letters are bijective base 26 with no zero digit, so each step takes one off
        // before the remainder.
        int n = column + 1;
        while (n > 0) {
            n--;
            // Inserting at start keeps the letters in order after any text already in out. For
            // example, column 27 gives "B" then "AB".
            out.insert(start, (char) ('A' + n % 26));
            n /= 26;
        }
    }

    public static void appendCell(int row, int column, StringBuilder out) {
        appendColumn(column, out);
        // Rows are 1-based in the text.
        out.append(row + 1);
    }

    public static String toRef(int row, int column) {
        StringBuilder out = new StringBuilder();
        appendCell(row, column, out);
        return out.toString();
    }

    public static String toCellRef(int row, int column) {
        return toRef(row, column);
    }

    /**
     * Appends a reference whose column field carries the absolute flags: 0x4000 for the column
     * and 0x8000 for the row, each written as a "$".
     */
    public static void appendCellRef(int row, short column, StringBuilder out) {
        // The short is sign-extended, but the masks only read bits 0 to 15, so 0x8000 still tests
        // the row flag.
        if ((column & 0x4000) != 0) {
            out.append('$');
        }
        appendColumn(column & 0x3FFF, out);
        if ((column & 0x8000) != 0) {
            out.append('$');
        }
        // For example, row 4 with column 0xC002 gives "$C$5".
        out.append(row + 1);
    }

    /**
     * Parses chars[start..end] as a cell name such as "B3" or "$B$3" into {row, column}, both
     * 0-based. With partial set, a name of letters alone or digits alone is accepted and the part
     * left out is -1. Returns null when the text is not a cell name.
     */
    public static int[] parseRange(char[] chars, int start, int end, boolean partial) {
        int i = start;
        // end is inclusive. Each "$" is optional and is skipped.
        if (i <= end && chars[i] == '$') {
            i++;
        }
        int column = 0;
        int letters = 0;
        while (i <= end && Character.isLetter(chars[i])) {
            // "AB" adds up to 1*26+2 = 28, which is column 27 after the final minus one.
            column = column * 26 + (Character.toUpperCase(chars[i]) - 'A' + 1);
            letters++;
            i++;
        }
        if (i <= end && chars[i] == '$') {
            i++;
        }
        int row = 0;
        int digits = 0;
        while (i <= end && chars[i] >= '0' && chars[i] <= '9') {
            row = row * 10 + (chars[i] - '0');
            digits++;
            i++;
        }
        // The name is rejected when characters are left over, when there are more than three
        // letters, or when the row number is 0.
        if (i <= end || letters > 3 || (digits > 0 && row == 0)) {
            return null;
        }
        if (letters == 0 || digits == 0) {
            // Even a partial name needs a letter or a digit, so "" and "$" give null.
            if (!partial || letters + digits == 0) {
                return null;
            }
        }
        // For example, "$B$3" gives {2, 1}, and a partial "C" gives {-1, 2}.
        return new int[]{digits == 0 ? -1 : row - 1, letters == 0 ? -1 : column - 1};
    }

    /**
     * Parses a cell name such as "C7" into rows[0] and columns[0], 0-based.
     */
    public static void parseRange(String name, int[] rows, int[] columns) {
        char[] chars = name.toCharArray();
        // The end index is inclusive.
        int[] cell = parseRange(chars, 0, chars.length - 1, false);
        if (cell == null) {
            throw new WorkbookException("Invalid cell name: " + name, 5);
        }
        rows[0] = cell[0];
        columns[0] = cell[1];
    }

    public static void parseCellReference(String name, int[] rows, int[] columns) {
        parseRange(name, rows, columns);
    }

    public static void parseCursorPosition(String name, int[] rows, int[] columns) {
        parseRange(name, rows, columns);
    }

    /**
     * The one-byte form of text: the low byte of each character.
     */
    public static byte[] encodeChars(char[] chars, int start, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) chars[start + i];
        }
        return bytes;
    }

    public static byte[] encodeString(String text) {
        return encodeChars(text.toCharArray(), 0, text.length());
    }

    /**
     * One byte per character when every character fits in one byte, else two bytes per character,
     * little-endian.
     */
    public static byte[] encode(String text) {
        for (int i = 0; i < text.length(); i++) {
            // One wide character switches the whole string to two bytes per character.
            if (text.charAt(i) > 0xFF) {
                byte[] bytes = new byte[text.length() * 2];
                for (int j = 0; j < text.length(); j++) {
                    bytes[j * 2] = (byte) text.charAt(j);
                    bytes[j * 2 + 1] = (byte) (text.charAt(j) >> 8);
                }
                return bytes;
            }
        }
        return encodeString(text);
    }

    public static String readCompressed(byte[] data, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[offset + i] & 0xFF);
        }
        return new String(chars);
    }

    /**
     * Reads count characters at offset, one byte each when compressed, else two.
     */
    public static String read(int offset, int count, boolean compressed, byte[] data) {
        if (compressed) {
            return readCompressed(data, offset, count);
        }
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            // The two bytes are read little-endian, low byte first.
            chars[i] = (char) ((data[offset + i * 2] & 0xFF) | (data[offset + i * 2 + 1] & 0xFF) << 8);
        }
        return new String(chars);
    }

    /**
     * Reads a string stored as a 2-byte character count, a flag byte (0: one byte per character)
     * and the characters.
     */
    public static String readString(int offset, byte[] data) {
        return readNextString(data, new int[]{offset});
    }

    /**
     * Like readString, at position[0], which is moved past the string.
     */
    public static String readNextString(byte[] data, int[] position) {
        int offset = position[0];
        int count = (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
        // Any flag value other than 0 is read as two bytes per character.
        boolean compressed = data[offset + 2] == 0;
        // For example, 3 one-byte characters move the position 6 bytes past the start.
        position[0] = offset + 3 + (compressed ? count : count * 2);
        return read(offset + 3, count, compressed, data);
    }

    /** Ticks of 1899-12-30, day 0 of the serial date numbers. */
    private static final long SERIAL_BASE_TICKS = 599264352000000000L;

    /** The date as a serial day number: whole days since 1899-12-30 plus the time as a fraction. */
    public static double toSerial(ControlPoint date) {
        return (date.getTicks() - SERIAL_BASE_TICKS) / (double) ControlPoint.TICKS_PER_DAY;
    }

    /** The date of a serial day number; in the 1904 system day 0 is 1904-01-01, 1462 days later. */
    public static ControlPoint toDateTime(double serial, boolean date1904) {
        // For example, serial 0 in the 1904 system becomes day 1462 of the 1900 base.
        double days = date1904 ? serial + 1462 : serial;
        // The result is rounded to the nearest tick.
        return new ControlPoint(SERIAL_BASE_TICKS + Math.round(days * ControlPoint.TICKS_PER_DAY), 0L);
    }

    /** A value written with a number format code (General when there is none) in the context's locale. */
    public static String format(Attributes context, Object value, String code) {
        if (code == null || code.length() == 0) {
            // Built-in format 0, General, is used when no code is given.
            code = context.getFormat(0);
        }
        return context.get(code, true).create(context.binding, value).getText();
    }

    public static String format(Attributes context, double value, String code) {
        return format(context, (Object) Double.valueOf(value), code);
    }

    /** A date written with a format code; date1904 is the date system the date was read in (already applied). */
    public static String formatDate(Attributes context, ControlPoint date, String code, boolean date1904) {
        if (code == null || code.length() == 0) {
            // Built-in format 14, the short date, is used when no code is given.
            code = context.getFormat(14);
        }
        return context.formatDate(date, code, true).getText();
    }

    /** A chart label's value written with its format code (the same as format). */
    public static String formatValueLabel(Attributes context, Object value, String code) {
        return format(context, value, code);
    }

    /** A chart label's date written with its format code (the same as formatDate). */
    public static String formatDateLabel(Attributes context, ControlPoint date, String code, boolean date1904) {
        return formatDate(context, date, code, date1904);
    }
}
