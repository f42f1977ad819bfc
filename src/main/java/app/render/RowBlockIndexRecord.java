package app.render;

import java.util.ArrayList;

/**
 * The index record (type 215) that closes a block of rows. offsets holds the file position of the
 * block's first row record, an entry this record skips, and then the cell offsets of the rows:
 * the first from the end of the first row record, each later one from the previous row's cells.
 */
public final class RowBlockIndexRecord {
    public ArrayList offsets;

    public final void writeTo(TaggedWrapper wrapper) {
        // Entry 0 is the block position and entry 1 is skipped, so only the entries from 2 on are
        // written.
        int count = offsets.size() > 2 ? offsets.size() - 2 : 0;
        wrapper.writeShort((short) 215);
        wrapper.writeShort((short) (4 + 2 * count));
        // The first field is the distance back from this record to the block's first row record.
        wrapper.writeInt(offsets.size() > 0 ? (int) (wrapper.size() - ((Long) offsets.get(0) & 0xffffffffL)) : 0);
        for (int i = 0; i < count; i++) {
            wrapper.writeShort((short) ((Long) offsets.get(i + 2)).longValue());
        }
    }
}
