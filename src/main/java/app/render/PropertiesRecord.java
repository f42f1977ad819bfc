package app.render;

import app.util.ByteUtil;

/**
 * The sheet's default-size record of an .xlsb worksheet (BrtWsFmtInfo, 485): the default column
 * width in 1/256 characters, the base column width, the default row height in twips, the flags and
 * the row/column outline levels.
 */
public final class PropertiesRecord extends BinaryRecord2 {

    public PropertiesRecord(Worksheet2 sheet, TextDocument document) {
        super(485);
        // Bytes 8 to 11, which hold the flags and outline levels, are left zero.
        this.data = new byte[12];
        Worksheet cells = sheet.cells;
        // columnInfo.fallback is the width of every column without a run of its own, in characters.
        int columnWidth = (int) (cells.columnInfo.fallback * 256.0);
        System.arraycopy(ByteUtil.intBytes(columnWidth), 0, this.data, 0, 4);
        // The base column width is always written as 8.
        System.arraycopy(ByteUtil.shortBytes((short) 8), 0, this.data, 4, 2);
        // baseCharWidth holds the default row height in twips (see Worksheet.getDefaultRowHeight).
        System.arraycopy(ByteUtil.shortBytes((short) cells.baseCharWidth), 0, this.data, 6, 2);
    }
}
