/*
 * Builds the type, length and data of small fixed-layout binary records, then fills some of them
 * in place. The constructors produce a 2-byte value record, a list of cell areas (a 2-byte count,
 * then 8 bytes per area) and zeroed fixed-size records chosen by a strategy code. fillFlags and
 * writeMargins write into the data a constructor already allocated, so the right constructor must
 * run first: writeMargins needs at least 10 bytes, as strategy 6 gives. fillFromName replaces both
 * data and length.
 */
package app.render;

import app.util.ByteUtil;

public final class ByteRecord3 extends SizedRecord {
    public ByteRecord3(int value)
    {
        type = (short)85;
        length = (short)2;
        // Masking and casting keep only the low 16 bits, so 70000 is stored as 4464.
        data = ByteUtil.shortToBytes((short)(value & 0xffff));
    }

    public ByteRecord3(RowList snapper)
    {
        type = (short)0xE5;
        // Length is 2 count bytes plus 8 per area, so 3 areas give 26 bytes; above 4095 areas the
        // short cast turns negative and the allocation throws.
        data = new byte[length = (short)(2 + snapper.getCount() * 8)];

        System.arraycopy(ByteUtil.shortToBytes((short)snapper.getCount()), 0, data, 0, 2);
        for(int i=0; i < snapper.getCount(); i++)
        {
            CellArea sa = (CellArea) snapper.items.get(i);
            // Area i starts at i*8+2, with its rows at slot offsets 0 and 2 and its columns at 4
            // and 6. For i = 1 the rows go to 10 and 12 and the columns to 14 and 16.
            System.arraycopy(ByteUtil.intToBytes(sa.startRow), 0, data, i*8+2, 2);
            System.arraycopy(ByteUtil.intToBytes(sa.endRow), 0, data, i*8+4, 2);
            data[i*8+6] = (byte) sa.startColumn;
            data[i*8+8] = (byte) sa.endColumn;
        }
    }

    /**
     * Encodes only items start to end-1, placed from slot 0. With start 5 and end 8 the count is 3
     * and item 6 lands at p = 8.
     */
    public ByteRecord3(RowList snapper, int start, int end)
    {
        type = (short)0xE5;
        int count = end - start;
        data = new byte[length = (short)(2 + count * 8)];

        System.arraycopy(ByteUtil.shortToBytes((short)count), 0, data, 0, 2);
        for(int i=start; i < end; i++)
        {
            CellArea sa = (CellArea) snapper.items.get(i);
            int p = (i - start) * 8;
            System.arraycopy(ByteUtil.intToBytes(sa.startRow), 0, data, p+2, 2);
            System.arraycopy(ByteUtil.intToBytes(sa.endRow), 0, data, p+4, 2);
            data[p+6] = (byte) sa.startColumn;
            data[p+8] = (byte) sa.endColumn;
        }
    }


    public ByteRecord3(int strategy, int frequency)
    {

        // Each strategy sets a type and a zeroed buffer of fixed length; strategy 4 also sets byte
        // 1 to 2. Any other strategy sets only the type and leaves length and data as they were.
        switch (strategy)
        {
            case 6:
                type = 0x1060;
                length = (short)10;
                data = new byte[10];
                break;
                
            case 4:
                type = (short)0x1B6;
                length = (short)18;
                data = new byte[18];
                data[1] = 2;
                break;

            case 3:
                type = (short)0x100C;
                length = (short)2;
                data = new byte[2];
                break;
            case 2:
                type = (short)0x101A;
                length = 2;
                data = new byte[2];
                break;
            default:
                type = 0x0031;
                break;
        }

    }
    /**
     * Bits are only ORed into data[0] and never cleared, so bits set earlier stay. Bit 0x10 is set
     * either by underline or by hidden plus the cell-type test; bit 4 needs locked, the isPie test
     * and underline together.
     */
    public final void fillFlags(CellStyle style)
    {
        if (style.isProtected())
            data[0] |= 1;
        if (style.isLocked() && androidx.lifecycle.l0_2.isPie(style.getCellType()))
        {
            data[0] |= 2;
            if (style.isUnderlined())
                data[0] |= 4;
        }

        if (style.isUnderlined())
            data[0] |= 0x10;
        if (style.isHidden() && androidx.lifecycle.l0_2.labelsShowSeriesName(style.getCellType()))
            data[0] |= 0x10;
        if (style.isWrapped() && androidx.lifecycle.l0_2.isBubble(style.getCellType()))
            data[0] |= 0x20;
    }

    /**
     * Layout: size at 0-1, style flags at 2-3 (bold 1, italic 2, strikeout 8), colour at 4-5,
     * weight 6-7, escapement 8-9, underline 10, options 11, charset 12, zero 13, name length 14, 1
     * at 15, then 2 bytes per name character from 16. The name "Arial" gives 26 bytes.
     */
    public void fillFromName(CellName info)
    {
        var bc = ByteCodec.getInstance().encode(info.getName());

        length = (short)(16 + info.getName().length() * 2);
        data = new byte[length];
        data[14] = (byte) info.getName().length();
        data[15]= 1;
        System.arraycopy(bc, 0, data, 16, info.getName().length() * 2);


        System.arraycopy(ByteUtil.shortToBytes((short) info.size), 0, data, 0, 2);

        var flags = info.isBold() ? 1 : 0;
        if (info.isItalic())
            flags |= 2;
        if (info.isStrikeout())
            flags |= 8;
        System.arraycopy(ByteUtil.intToBytes(flags), 0, data, 2, 2);

        // An index of -1 is written as 0x7FFF, the automatic colour.
        var n=info.resolveIndex(new boolean[] { true });
        if (n == -1)
        {
            data[4] = (byte) 0xFF;
            data[5] = (byte) 0x7F;
        }
        else
        {
            System.arraycopy(ByteUtil.intToBytes(n), 0, data, 4, 2);
        }
        System.arraycopy(ByteUtil.shortToBytes((short)info.weight), 0, data, 6, 2);
        System.arraycopy(ByteUtil.shortToBytes((short)info.getEscapement()), 0, data, 8, 2);
        // Underline codes 1 and 2 are kept, 3 becomes 33 and 4 becomes 34; any other code leaves
        // byte 10 at zero.
        switch(info.getUnderline())
        {
            case 1:
                data[10] = 1;
                break;
            case 2:
                data[10] = 2;
                break;
            case 3:
                data[10] = 33;
                break;
            case 4:
                data[10] = 34;
                break;
        }
        data[11] = (byte) info.options;
        data[12] = (byte) info.charset;
        data[13] = 0;
    }

    /**
     * Writes five 2-byte fields at offsets 0, 2, 4, 6 and 8, so data must already hold at least 10
     * bytes.
     */
    public void writeMargins(ScrollPosition ms)
    {
        System.arraycopy(ByteUtil.intToBytes(ms.offsetX), 0, data, 0, 2);
        System.arraycopy(ByteUtil.intToBytes(ms.offsetY), 0, data, 2, 2);
        System.arraycopy(ByteUtil.intToBytes(ms.lengthUnits), 0, data, 4, 2);
        System.arraycopy(ByteUtil.intToBytes(ms.level), 0, data, 6, 2);
        System.arraycopy(ByteUtil.intToBytes(ms.previousIndex), 0, data, 8, 2);
    }
}
