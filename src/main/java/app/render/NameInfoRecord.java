package app.render;

import app.bytes.ByteWriter;

/**
 * The source of an external book in an .xlsb workbook part (BrtSupBookSrc, 360): the relationship
 * id of its external link part as a 4-byte count and UTF-16 characters.
 */
public final class NameInfoRecord extends BinaryRecord2 {
    public NameInfoRecord(String relationshipId) {
        super(360);
        // A null id is written as an empty string. "rId3" gives 4 + 4 * 2 = 12 bytes.
        String id = relationshipId == null ? "" : relationshipId;
        this.data = new byte[4 + id.length() * 2];
        ByteWriter.writeString(0, id, this.data);
    }
}
