package app.render;

/**
 * The COLINFO record (0x7d) of a run of columns with the same settings: first and last column,
 * width in 1/256 of a character, XF index, and the flags (bit 0 hidden, bit 1 set width, outline
 * level in bits 8-10, bit 12 collapsed).
 */
public final class BlockEntry extends SizedRecord {

    public BlockEntry() {
        this.type = (short) 0x7d;
        this.length = 12;
        this.data = new byte[12];
    }

    /**
     * Fills the record from the column settings for columns first to last; the columns are kept
     * within the format's last column + 1 (the end marker Excel writes for a default run).
     */
    public final void set(CellValue column, int columnLimit, int first, int last) {
        // After these two steps first <= last <= columnLimit + 1.
        if (last > columnLimit + 1) {
            last = columnLimit + 1;
        }
        if (first > last) {
            first = last;
        }
        putShort(0, first);
        putShort(2, last);
        // Rounded to the nearest 1/256: width 8.43 gives 2158.
        putShort(4, (int) (column.value * 256.0 + 0.5));
        // A negative format index writes XF 15.
        putShort(6, column.formatIndex < 0 ? 15 : column.formatIndex);
        int flags = column.isHidden() ? 1 : 0;
        // The set-width bit goes on only while flag 0x80 is clear.
        if ((column.flags & 0x80) == 0) {
            flags |= 2;
        }
        // The level is cut to 3 bits, so 9 is stored as 1.
        flags |= (column.getLevel() & 7) << 8;
        if ((column.flags & 0x10) != 0) {
            flags |= 0x1000;
        }
        putShort(8, flags);
    }

    private void putShort(int offset, int value) {
        this.data[offset] = (byte) value;
        this.data[offset + 1] = (byte) (value >> 8);
    }
}
