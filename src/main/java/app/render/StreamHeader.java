/*
 * Gathers a cell format's border-related style data in one object. parse reads four FontInfo
 * records for flags 4, 1, 8 and 2, and summaries for border sides 6 and 7 when they are present.
 * The low byte of the diagonal direction then sets the two enabled flags: 1 turns on the first, 2
 * the second, 3 both, and 0 or any other value neither. data32 is read with flag 16 when the first
 * is enabled (both included), with flag 32 when only the second is, and otherwise stays null.
 */
package app.render;

public final class StreamHeader {

    public int kind;

    public FontInfo flag4Data;
    public FontInfo flag1Data;
    public FontInfo flag8Data;
    public FontInfo flag2Data;

    public FontInfo field6Value;
    public FontInfo field7Value;

    public FontInfo data32;

    public boolean firstEnabled = false;
    public boolean secondEnabled = false;

    public static StreamHeader parse(CellFormat cellFormat) {
        StreamHeader header = new StreamHeader();

        header.flag4Data = FontInfo.fromRecord(4, cellFormat);
        header.flag1Data = FontInfo.fromRecord(1, cellFormat);
        header.flag8Data = FontInfo.fromRecord(8, cellFormat);
        header.flag2Data = FontInfo.fromRecord(2, cellFormat);

        if (cellFormat.getBorders().sides[6] != null) {
            header.field6Value = FontInfo.fromSummary(
                    cellFormat.getBorders().sides[6]);
        }
        if (cellFormat.getBorders().sides[7] != null) {
            header.field7Value = FontInfo.fromSummary(
                    cellFormat.getBorders().sides[7]);
        }
        int format = cellFormat.getBorders().getDiagonalDirection() & 0xFF;

        switch (format) {
            case 0:
                header.firstEnabled = false;
                header.secondEnabled = false;
                break;

            case 1:
                header.firstEnabled = true;
                header.secondEnabled = false;
                break;

            case 2:
                header.firstEnabled = false;
                header.secondEnabled = true;
                break;

            case 3:
                header.firstEnabled = true;
                header.secondEnabled = true;
                break;
        }

        if (header.firstEnabled)
        {
            header.data32 = FontInfo.fromRecord(16, cellFormat);
        }
        else if (header.secondEnabled)
        {
            header.data32 = FontInfo.fromRecord(32, cellFormat);
        }

        return header;
    }
}
