package glyph;

/**
 * Cell reference fields of binary formula tokens: a row is 4 bytes, a column 2 bytes whose top
 * bits are flags (0x8000 row relative, 0x4000 column relative) over a 14-bit column.
 */
public final class GlyphIndexUtils {

    /** The 14-bit column at offset, without its flags. */
    public static int readColumn(int offset, byte[] data) {
        return ((data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8) & 0x3FFF;
    }

    /**
     * The row at offset; when the flags mark it relative it is taken from rowOffset, wrapping
     * past the last row (1048575) to the top.
     */
    public static int resolveRow(byte[] data, int offset, int rowOffset, byte flags) {
        int row = (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
        if ((flags & 0x80) != 0) {
            row += rowOffset;
            if (row > 1048575) {
                row -= 1048576;
            }
        }
        return row;
    }

    /**
     * The column at offset; when the flags mark it relative it is taken from colOffset, wrapping
     * past the last column (16383) to the first.
     */
    public static int resolveColumn(byte[] data, int offset, int colOffset, byte flags) {
        int col = readColumn(offset, data);
        if ((flags & 0x40) != 0) {
            col += colOffset;
            if (col > 16383) {
                col -= 16384;
            }
        }
        return col;
    }
}
