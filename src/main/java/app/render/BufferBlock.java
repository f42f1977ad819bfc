/*
 * Builds fixed-size record payloads. The no-argument form is record type 128 with a 48-byte buffer
 * whose strings start at offset 16, each write beginning at the offset the previous one returned.
 * The context form is type 203 with 9 bytes.
 */
package app.render;

import app.bytes.ByteWriter;

public final class BufferBlock extends BinaryRecord2 {
    public BufferBlock() {
        this.recordType = 128;
        byte[] bArr = new byte[48];
        this.data = bArr;
        int offset = ByteWriter.putString(16, "xl", bArr);
        offset = ByteWriter.putString(offset, "4", this.data);
        offset = ByteWriter.putString(offset, "4", this.data);
        ByteWriter.putString(offset, "4505", this.data);
    }

    public BufferBlock(w2.CounterHandle context) {
        this.recordType = 203;
        byte[] bArr = new byte[9];
        this.data = bArr;
        bArr[0] = 0;
        bArr[4] = 0;
        ByteWriter.putString(5, null, bArr);
    }
}
