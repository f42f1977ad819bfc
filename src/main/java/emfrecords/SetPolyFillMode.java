package emfrecords;

import java.io.IOException;
import render.emf.EmfRecord;
import render.emf.EmfWriter;

/** The EMR_SETPOLYFILLMODE record. */
public final class SetPolyFillMode extends EmfRecord {
    /** 1 alternate (even-odd), 2 winding. */
    public int mode;

    public SetPolyFillMode() {
        // 19 is the EMF type; mode stays 0, neither fill mode, until set.
        super(19);
    }

    public SetPolyFillMode(int mode) {
        super(19);
        this.mode = mode;
    }

    @Override
    public void write(EmfWriter writer) throws IOException {
        // A 1 or 2, as the field's comment lists.
        writer.writeInt(this.mode);
    }
}
