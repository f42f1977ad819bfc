package emfrecords;

import java.io.IOException;
import render.emf.EmfRecord;
import render.emf.EmfWriter;

/** The EMR_DELETEOBJECT record. */
public final class DeleteObject extends EmfRecord {
    public int handleIndex;

    public DeleteObject() {
        // 40 is the EMF type of EMR_DELETEOBJECT.
        super(40);
    }

    @Override
    public void write(EmfWriter writer) throws IOException {
        // The object table index of the object to delete is the only field after the header.
        writer.writeInt(this.handleIndex);
    }
}
