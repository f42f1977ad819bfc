package emfrecords;

import java.io.IOException;
import render.emf.EmfRecord;
import render.emf.EmfWriter;

/** The EMR_EOF record. */
public final class DestinationBase extends EmfRecord {

    public DestinationBase() {
        // 14 is the EMF type of EMR_EOF, which must be the last record.
        super(14);
    }

    /** No palette entries: their count, their offset and the record size. */
    @Override
    public void write(EmfWriter writer) throws IOException {
        writer.writeInt(0);
        // With no palette, entries would start here, after the type, size, count and offset ints
        // (4 × 4 = 16).
        writer.writeInt(16);
        // The record's total size: four ints (16) plus this one is 20 bytes.
        writer.writeInt(20);
    }
}
