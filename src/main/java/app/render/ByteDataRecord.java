package app.render;

import app.util.ByteUtil;

/**
 * The .xlsb custom-view revision (412) of a kind-0 entry of the revision list, the record
 * ElementEncoder writes for it: the revision header (size 38, no id, action 43 view added or 44
 * view deleted by the entry's length code 0/1, no flags, no sheet) then the view's 16-byte GUID
 * (bytes), as PacketWriter writes the same entry in a .xls log.
 */
public final class ByteDataRecord extends BinaryRecord2 {
    public ByteData source;

    public ByteDataRecord(ByteData source) {
        this.source = source;
        this.recordType = 412;
        // 14 bytes of header fields, then 16 for the GUID.
        this.data = new byte[30];
        int kind = source.length;
        // Length code 0 gives 43, 1 gives 44, and any other code writes 0.
        int code = kind != 0 ? (kind != 1 ? 0 : 44) : 43;
        System.arraycopy(ByteUtil.toBytes(38), 0, this.data, 0, 4);
        System.arraycopy(ByteUtil.toBytes(0), 0, this.data, 4, 4);
        System.arraycopy(ByteUtil.toBytes(code), 0, this.data, 8, 2);
        System.arraycopy(ByteUtil.toBytes(0), 0, this.data, 10, 2);
        // Only two bytes of -1 are kept, all bits set: no sheet.
        System.arraycopy(ByteUtil.toBytes(-1), 0, this.data, 12, 2);
        if (source.bytes != null) {
            // A shorter GUID leaves the remaining bytes zero; bytes past 16 are dropped.
            System.arraycopy(source.bytes, 0, this.data, 14, Math.min(16, source.bytes.length));
        }
    }
}
