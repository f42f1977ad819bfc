/*
 * Builds binary records in which each constructor picks recordType and fills the data buffer. The
 * buffer can hold four value bytes plus a flag byte, a two-byte block with bit 0x10 set, or a
 * string encoded into a buffer sized for it.
 */
package app.render;

import app.bytes.ByteWriter;
import app.util.ByteUtil;
import app.strings.StringSizes;

public final class ByteRecord2 extends BinaryRecord2 {
    public ByteRecord2(int value, boolean flag) {
        recordType = 0x16b;
        this.data = new byte[5];
        // Bytes 0 to 3 take the four bytes ByteUtil.toBytes gives for value, and byte 4 is 1 when
        // flag is set and 0 otherwise.
        System.arraycopy(ByteUtil.toBytes(value), 0, this.data, 0, 4);
        byte[] bytes = this.data;
        if (flag) {
            bytes[4] = 1;
        } else {
            bytes[4] = 0;
        }
    }

    public ByteRecord2(PrintSetup gridSet) {
        this.recordType = 0x1dd;
        this.data = new byte[2];

        this.data[0] |= 0x10;
    }

    public ByteRecord2(int type, int option) {
        if (type != 4) {
            this.recordType = 0x23d;
            return;
        }


    }

    public ByteRecord2(String protectedSS) {
        this.recordType = 0x295;
        this.data = new byte[StringSizes.encodedLength(protectedSS, 2, 4)];
        ByteWriter.writeString(0, protectedSS, this.data);
    }
}
