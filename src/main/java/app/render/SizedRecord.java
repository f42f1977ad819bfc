/*
 * Holds a record type, a payload and its length, and writes them as a four-byte header (type, then
 * length) followed by the payload.
 */
package app.render;

import app.util.ByteUtil;

public abstract class SizedRecord {
    public byte[] data;
    public short length;
    public short type;

    public void writeTo(TaggedWrapper wrapper) {
        byte[] record;
        // Null or empty data writes only the header.
        if (this.data != null && this.data.length != 0) {
            record = new byte[this.data.length + 4];
            System.arraycopy(ByteUtil.shortBytes(this.type), 0, record, 0, 2);
            // The stored length is written as is; setData keeps it equal to data.length, or 0 for
            // null.
            System.arraycopy(ByteUtil.shortBytes(this.length), 0, record, 2, 2);
            System.arraycopy(this.data, 0, record, 4, this.data.length);
        } else {
            record = new byte[4];
            System.arraycopy(ByteUtil.shortBytes(this.type), 0, record, 0, 2);
            System.arraycopy(ByteUtil.shortBytes(this.length), 0, record, 2, 2);
        }

        wrapper.writeRaw(record);
    }

    public void setData(byte[] data) {
        this.data = data;
        this.length = data != null ? (short) data.length : (short) 0;
    }
}
