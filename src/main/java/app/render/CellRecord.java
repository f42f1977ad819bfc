package app.render;

/**
 * Record type 46. writeCell puts the font family byte at index and the colour value from index +
 * 2.
 */
public final class CellRecord extends BinaryRecord2 {
    // Fields
    public TextDocument styles;

    public final void writeCell(int index, FontInfo fontInfo) {
        byte[] bArr = this.data;
        bArr[index] = (byte) BuiltinStyles.mapFontFamily(fontInfo.type);
        BinaryRecord2.writeCellValue(bArr, index + 2, fontInfo.flags, 64, this.styles);
    }

    public CellRecord(TextDocument styles) {
        this.recordType = 46;
        this.styles = styles;
    }

    /**
     * BrtPrintOptions (477) of a sheet: two flag bytes, bit 2 print row and column headings, bit 3
     * print gridlines (the centring bits 0 and 1 stay clear: PrintSetup keeps no centring).
     */
    public CellRecord(PrintSetup options) {
        this.recordType = 477;
        this.data = new byte[2];
        if (options.printHeadings) {
            this.data[0] |= 4;
        }
        if (options.printGridlines) {
            this.data[0] |= 8;
        }
    }

}
