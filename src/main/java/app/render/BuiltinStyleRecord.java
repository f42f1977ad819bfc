/*
 * Builds a 4-byte record of type 659 whose payload packs a builtin style id, with bit 0x8000 set,
 * and one byte value.
 */
package app.render;

import app.util.ByteUtil;
import pdf.lookup.StringIndex;

public final class BuiltinStyleRecord extends SizedRecord {
    public static final StringIndex builtinNames = new StringIndex("Normal", "Comma", "Currency", "Percent", "Comma [0]", "Currency [0]", "Hyperlink", "Followed Hyperlink");

    public final void setRecordData(byte value, int builtinId) {
        this.data = new byte[]{16, -128, 5, -1};
        // Bytes 0-1 come from builtinId | 32768, so id 3 becomes 32771; byte 2 is then set to
        // value and byte 3 keeps -1.
        System.arraycopy(ByteUtil.toBytes(builtinId | 32768), 0, this.data, 0, 2);
        this.data[2] = value;
    }

    public BuiltinStyleRecord() {
        super();
        this.type = 659;
        this.length = 4;
    }
}
