package app.render;

import app.util.ByteUtil;

/**
 * The xlsb revision header of one entry (BrtRRHeader, 411 = 0x19B), written by TableRecordWriter
 * after the headers' info record (398): the entry's 16-byte id, its time, the highest sheet number,
 * the user name and the sheet numbers it maps -- the fields PacketWriter writes into the .xls
 * twin, RRDHead (0x138) and RRTabId (0x13D).
 */
public final class EntryRecord extends BinaryRecord2 {

    public EntryRecord(ParserState state) {
        this.recordType = 411;
        DataRecord entry = state.constants;
        // A null offsets or label counts as empty, giving no sheet numbers and no name characters.
        int[] offsets = entry.offsets != null ? entry.offsets : new int[0];
        int nameSize = entry.label != null ? entry.label.length() * 2 : 0;
        // With label "ab" and three sheet numbers, the record is 16+8+4+4+4+4+12 = 52 bytes.
        this.data = new byte[16 + 8 + 4 + 4 + nameSize + 4 + offsets.length * 4];
        if (entry.data != null) {
            // At most 16 id bytes are copied; a shorter id leaves the rest of the 16 zero.
            System.arraycopy(entry.data, 0, this.data, 0, Math.min(16, entry.data.length));
        }
        if (entry.timestamp != null) {
            // Without a timestamp, bytes 16 to 23 stay zero.
            writeHeader(entry.timestamp, 16);
        }
        System.arraycopy(ByteUtil.intBytes(entry.precision), 0, this.data, 24, 4);
        int pos = writeString(entry.label, 28);
        // pos is where writeString stopped, so the count follows the name directly.
        System.arraycopy(ByteUtil.intBytes(offsets.length), 0, this.data, pos, 4);
        pos += 4;
        for (int offset : offsets) {
            System.arraycopy(ByteUtil.intBytes(offset), 0, this.data, pos, 4);
            pos += 4;
        }
    }
}
