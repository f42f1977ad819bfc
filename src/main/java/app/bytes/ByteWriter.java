package app.bytes;

import app.render.CellArea;
import java.util.List;

/**
 * Writes the parts of binary records into their byte arrays, little-endian: texts as a 4-byte
 * character count and the UTF-16 characters (no text as an empty one, or as the count -1 where
 * the text is optional), cell areas as first row,
 * last row, first column and last column in 4 bytes each. Each write returns the offset after it.
 */
public class ByteWriter {

    /**
     * Lowest byte first: 258 writes 02 01 00 00.
     */
    private static void putInt(int offset, int value, byte[] data) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }

    /**
     * data must have 4 + 2 per char bytes past offset, else ArrayIndexOutOfBoundsException.
     */
    public static int writeString(int offset, String text, byte[] data) {
        // Null is written as an empty text: count 0, no characters.
        if (text == null) {
            text = "";
        }
        // The count is in UTF-16 units, not bytes: "ab" takes 4 + 4 = 8 bytes.
        putInt(offset, text.length(), data);
        offset += 4;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each char is written low byte first; a surrogate pair goes as two units.
            data[offset++] = (byte) c;
            data[offset++] = (byte) (c >> 8);
        }
        return offset;
    }

    public static int writeOptionalString(int offset, String text, byte[] data) {
        if (text == null) {
            // -1 tells readers there is no text, unlike 0 for an empty one.
            putInt(offset, -1, data);
            return offset + 4;
        }
        return writeString(offset, text, data);
    }

    public static int writeChars(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }

    /**
     * Always 16 bytes, rows before columns.
     */
    public static int writeArea(int offset, CellArea area, byte[] data) {
        putInt(offset, area.startRow, data);
        putInt(offset + 4, area.endRow, data);
        putInt(offset + 8, area.startColumn, data);
        putInt(offset + 12, area.endColumn, data);
        return offset + 16;
    }

    /** The count of areas, then each area. */
    public static int writeAreas(int offset, List areas, byte[] data) {
        // Elements must be CellArea, or the cast throws ClassCastException. Three areas take 4 +
        // 48 = 52 bytes.
        putInt(offset, areas.size(), data);
        offset += 4;
        for (Object area : areas) {
            offset = writeArea(offset, (CellArea) area, data);
        }
        return offset;
    }

    public static int putString(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }

    public static int writeStringAt(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }

    public static int writeStringTo(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }

    public static int writeUtf16(int offset, String text, byte[] data) {
        return writeOptionalString(offset, text, data);
    }

    public static int writePlainChars(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }

    /** Writes the text at offset and returns the offset after it. */
    public static int write(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }

    /** Writes the cell area at offset (16 bytes) and returns the offset after it. */
    public static int writeAt(int offset, CellArea area, byte[] data) {
        return writeArea(offset, area, data);
    }

    public static int writeCellArea(int offset, CellArea area, byte[] data) {
        return writeArea(offset, area, data);
    }

    public static int encode(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }

    public static int writeValue(int offset, CellArea area, byte[] data) {
        return writeArea(offset, area, data);
    }

    public static int writeRange(int offset, CellArea area, byte[] data) {
        return writeArea(offset, area, data);
    }

    public static int writeText(int offset, String text, byte[] data) {
        return writeString(offset, text, data);
    }

    /** The count of the table's entries, in 4 bytes; the entries follow it. */
    public static int writeEntries(int offset, int count, byte[] data) {
        putInt(offset, count, data);
        return offset + 4;
    }

    /** The text's length in 2 bytes, then its characters one byte each. */
    public static int writeAscii(int offset, String text, byte[] data) {
        // The length takes 2 bytes and each char only its low byte, so "ab" takes 4 bytes; null
        // text throws NullPointerException.
        data[offset] = (byte) text.length();
        data[offset + 1] = (byte) (text.length() >> 8);
        offset += 2;
        for (int i = 0; i < text.length(); i++) {
            data[offset++] = (byte) text.charAt(i);
        }
        return offset;
    }
}
