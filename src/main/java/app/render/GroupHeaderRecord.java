package app.render;

import app.util.ByteUtil;

/**
 * The database properties record of a database connection in the xlsb connections part
 * (BrtBeginECDbProps, 203; closed by 204), the binary twin of ExtensionPartWriter's <dbPr>: flags
 * (0), the command type (2, as dbPr's commandType), then the connection string (empty: dbPr always
 * writes connection=""), the command and the server command (null: dbPr leaves them out). A
 * GroupRecord keeps none of these, so every connection gets the same record.
 */
public final class GroupHeaderRecord extends BinaryRecord2 {

    public GroupHeaderRecord(GroupRecord record) {
        super();
        this.recordType = 203;
        // 17 bytes: one flag byte, the four-byte command type at offset 1, then the three strings
        // from offset 5.
        this.data = new byte[17];
        this.data[0] = 0;
        System.arraycopy(ByteUtil.intBytes(2), 0, this.data, 1, 4);
        // writeString returns the offset after what it wrote, so each string starts where the one
        // before it ended.
        int at = writeString("", 5);
        at = writeString(null, at);
        writeString(null, at);
    }
}
