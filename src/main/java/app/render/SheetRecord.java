package app.render;

import app.util.ByteUtil;

/**
 * A sheet-level record picked by its kind: built from a sheet type and history flags it is the
 * 16-byte record (type 2057) that opens a sheet's substream; kind 8 is the code name record
 * (type 442), whose text is set through setText.
 */
public final class SheetRecord extends SizedRecord {

    public SheetRecord(int sheetType, int historyFlags) {
        // The length and the data both stay at 16 bytes.
        this.type = (short) 2057;
        this.length = (short) 16;
        this.data = new byte[16];
        // version 0x0600, then the substream type: chart 0x20, macro sheet 0x40, else worksheet 0x10
        this.data[1] = 6;
        this.data[2] = (byte) (sheetType == 2 ? 0x20 : sheetType == 3 ? 0x40 : 0x10);
        System.arraycopy(ByteUtil.shortBytes((short) 0x10D3), 0, this.data, 4, 2);
        System.arraycopy(ByteUtil.shortBytes((short) 0x07CC), 0, this.data, 6, 2);
        // The history flags take bytes 8 to 11 as given.
        System.arraycopy(ByteUtil.intBytes(historyFlags), 0, this.data, 8, 4);
        this.data[12] = 6;
    }

    public SheetRecord(int kind) {
        // Any other kind leaves type unset.
        if (kind == 8) {
            this.type = (short) 442;
        }
    }

    /**
     * Stores text as a 2-byte character count, a flag byte (1: two bytes per character) and the
     * characters; null stores an empty text.
     */
    public final void setText(String text) {
        String value = text == null ? "" : text;
        byte[] chars = StreamCopier.encode(value);
        // The count below is in characters (value.length()), whatever the byte count.
        boolean wide = chars.length != value.length();
        // Three header bytes: two for the count, one for the flag.
        byte[] payload = new byte[chars.length + 3];
        System.arraycopy(ByteUtil.shortBytes((short) value.length()), 0, payload, 0, 2);
        payload[2] = (byte) (wide ? 1 : 0);
        System.arraycopy(chars, 0, payload, 3, chars.length);
        setData(payload);
    }
}
