package emfrecords;

import java.io.IOException;
import render.emf.EmfRecord;
import render.emf.EmfWriter;

/** The EMR_SELECTOBJECT record. */
public final class SelectObject extends EmfRecord {
    public int handleIndex;

    public SelectObject() {
        // 37 is the EMF type of EMR_SELECTOBJECT.
        super(37);
    }

    public SelectObject(int handleIndex) {
        super(37);
        this.handleIndex = handleIndex;
    }

    @Override
    public void write(EmfWriter writer) throws IOException {
        // The object table index of the object to select.
        writer.writeInt(this.handleIndex);
    }
}
