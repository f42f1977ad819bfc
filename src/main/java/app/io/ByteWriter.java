package app.io;

import app.render.CellArea;

/**
 * The record writes of app.bytes.ByteWriter, under the name these callers use, with the other
 * forms they call.
 */
public final class ByteWriter extends app.bytes.ByteWriter {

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
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (count >> (8 * i));
        }
        return offset + 4;
    }

    /** The text's length in 2 bytes, then its characters one byte each. */
    public static int writeAscii(int offset, String text, byte[] data) {
        data[offset] = (byte) text.length();
        data[offset + 1] = (byte) (text.length() >> 8);
        offset += 2;
        for (int i = 0; i < text.length(); i++) {
            data[offset++] = (byte) text.charAt(i);
        }
        return offset;
    }
}
