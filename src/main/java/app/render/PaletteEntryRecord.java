package app.render;

/**
 * Indexed colour record of a binary workbook's palette (type 564): red, green and blue bytes and
 * a reserved byte. Alpha is not stored.
 */
public final class PaletteEntryRecord extends BinaryRecord2 {
    public PaletteEntryRecord(byte alpha, byte red, byte green, byte blue) {
        super(564);
        // The alpha argument is not written; the fourth byte is always 0.
        this.data = new byte[]{red, green, blue, 0};
    }
}
