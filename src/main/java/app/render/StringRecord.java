/*
 * Holds a text in BIFF record form (type 519) and writes it with a 7-byte header: type, length,
 * character count, and a flag set to 1 for two-byte text. Text too long for one record is split
 * into continuation records of type 0x3C.
 */
package app.render;

import app.util.ByteUtil;

public final class StringRecord extends SizedRecord {

    public boolean singleByte = true;
    public int charCount = 0;

    public StringRecord(String format) {
        type = (short) 519;
        this.data = StreamCopier.encode(format);

        // The text is single-byte when the encoded length equals the character count, one byte per
        // character; a null encoding keeps the default of true.
        charCount = format.length();
        if (this.data != null) {
            this.singleByte = this.data.length == format.length();
        }
    }

    @Override
    public final void writeTo(TaggedWrapper wrapper) {
        byte biff[];

        // Without data, writes a header with length 3 and no characters.
        if (this.data == null) {
            this.data = new byte[] {7, 2, 3, 0, 0, 0, 0};
            wrapper.writeRaw(this.data);
        } else {
            // The record length counts the 3 bytes of character count and flag that follow the
            // 4-byte type and length.
            int singleLen = this.data.length + 3;

            // Records of 0x2020 bytes or more are split into continuation records
            if (singleLen < 0x2020) {
                biff = new byte[7];
                biff[0] = 7;
                biff[1] = 2;
                System.arraycopy(ByteUtil.shortToBytes(this.data.length + 3), 0, biff, 2, 2);
                System.arraycopy(ByteUtil.shortToBytes(charCount), 0, biff, 4, 2);
                if (!singleByte) {
                    biff[6] = 1;
                }
                wrapper.writeRaw(biff);
                wrapper.writeRaw(this.data);
            } else {
                // The first record gets 0x201D data bytes, or 0x201C for two-byte text, so its
                // length of idx + 3 stays at most 0x2020. The two-byte chunk sizes are even, so no
                // character is split across records.
                int idx = this.singleByte ? 0x201D : 0x201C;
                int extra = 3;

                biff = new byte[7];
                biff[0] = 0x07;
                biff[1] = 0x02;
                System.arraycopy(ByteUtil.shortToBytes(idx + extra), 0, biff, 2, 2);
                System.arraycopy(ByteUtil.shortToBytes(charCount), 0, biff, 4, 2);
                if (!singleByte) {
                    biff[6] = 1;
                }
                wrapper.writeRaw(biff);
                wrapper.writeRange(this.data, 0, idx);

                // Each continuation record repeats the flag byte and carries up to 0x201F data
                // bytes (0x201E for two-byte text), with length inc + 1; the last one takes what
                // remains. Example: 10000 single-byte bytes give 8221 in the first record, then
                // 1779 in one continuation.
                int inc = this.singleByte ? 0x201F : 0x201E;

                byte[] pc = new byte[5];
                pc[0] = 0x3C;
                if (!singleByte) {
                    pc[4] = 1;
                }
                while (idx < this.data.length) {
                    if (inc > (this.data.length - idx)) {
                        inc = (this.data.length - idx);
                    }
                    System.arraycopy(ByteUtil.shortToBytes(inc + 1), 0, pc, 2, 2);
                    wrapper.writeRaw(pc);
                    wrapper.writeRange(this.data, idx, inc);

                    idx += inc;
                }
            }
        }
    }
}
