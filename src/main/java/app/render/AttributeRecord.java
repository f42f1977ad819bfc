/*
 * Builds byte records of three kinds, each constructor picking a type code, allocating data and
 * keeping length equal to its size.
 */
package app.render;

import app.util.ByteUtil;
import app.text.StringUtil;

public final class AttributeRecord extends SizedRecord {
    /**
     * Type 4102 with an 8-byte zero-filled payload.
     */
    public AttributeRecord() {
        this.type = (short) 4102;
        this.data = new byte[8];
        this.length = (short) 8;
    }

    public AttributeRecord(String text) {
        this.type = (short) 4109;
        if (StringUtil.isEmpty(text)) {
            // Text that StringUtil.isEmpty accepts gets only the four zero header bytes.
            this.data = new byte[4];
            this.length = (short) 4;
        } else {
            // Truncating to 255 characters lets the character count fit the single byte stored at
            // offset 2; that count is characters, not encoded bytes.
            if (text.length() > 255) {
                text = text.substring(0, 255);
            }
            byte[] strBytes = Charsets.getDefault().encode(text);
            this.data = new byte[strBytes.length + 4];
            this.length = (short) this.data.length;
            this.data[2] = (byte) text.length();
            this.data[3] = 1;
            System.arraycopy(strBytes, 0, this.data, 4, strBytes.length);
        }
    }

    public AttributeRecord(int value) {
        this.type = (short) 449;
        this.data = new byte[8];
        this.length = (short) 8;
        this.data[0] = -63;
        this.data[1] = 1;
        this.data[4] = 34;
        this.data[5] = -66;
        this.data[6] = 1;
        System.arraycopy(ByteUtil.intToBytes(value), 0, this.data, 4, 4);
    }
}
