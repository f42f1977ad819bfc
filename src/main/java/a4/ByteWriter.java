package a4;

import app.render.CellArea;

/** Writes a cell range as the binary workbook's 16-byte RfX (HeaderRecord4: the tick style's two ranges). */
public final class ByteWriter {
    private ByteWriter() {
    }

    /** First row, last row, first column, last column, each a 4-byte little-endian int at offset. */
    public static void writeColor(int offset, CellArea area, byte[] data) {
        // data must have 16 bytes from offset on, or the writes throw.
        putInt(data, offset, area.startRow);
        putInt(data, offset + 4, area.endRow);
        putInt(data, offset + 8, area.startColumn);
        putInt(data, offset + 12, area.endColumn);
    }

    private static void putInt(byte[] data, int pos, int value) {
        // Low byte first: 258 is written 02 01 00 00, and -1 is written FF FF FF FF.
        data[pos] = (byte) value;
        data[pos + 1] = (byte) (value >> 8);
        data[pos + 2] = (byte) (value >> 16);
        data[pos + 3] = (byte) (value >> 24);
    }
}
