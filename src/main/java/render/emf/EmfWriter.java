/*
 * Writes each record as tag id, byte size and body padded to 4 bytes, counting records in
 * recordCount. Tags missing from the registry are rejected with a RuntimeException.
 */
package render.emf;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public final class EmfWriter extends CountingOutputStream {

    public int recordCount = 0;
    public RecordRegistry registry;

    public EmfWriter(ByteArrayOutputStream baos, int edgeOptimizeLevel) {
        super(baos);
        registry = new RecordRegistry(edgeOptimizeLevel);
    }

    public final void writeRecord(EmfRecord record) {
        // The count rises before the tag check, so a rejected record is still counted.
        recordCount++;
        int tagId = record.getTagId();
        boolean hasRecord = ((Map) registry.primary).get(tagId) != null;
        if (!hasRecord) {
            throw new RuntimeException(new StringBuilder().append(tagId).append(" is a invalid tagID.").toString());
        }
        // The first pass only measures the record body; the second writes it after its type and size.
        super.counting = true;
        if (counter == null) {
            counter = new Counter();
        }
        try {
            record.write(this);
            int c = counter == null ? -1 : counter.count;
            // For a 10-byte body the padding is 2, c becomes 12, and the size field is 12 + 8 =
            // 20, covering tag and size. record.write runs twice, so it must emit the same bytes
            // both times.
            int padding = (4 - c % 4) % 4;
            for (int i = 0; i < padding; i++)
                write(0);
            c = counter == null ? -1 : counter.count;
            super.counting = false;
            if (counter == null) {
                counter = new Counter();
            }
            this.writeInt(tagId);
            this.writeUInt(c + 8L);
            record.write(this);
            for (int i = 0; i < padding; i++)
                write(0);
            if (counter != null) counter = new Counter();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
