package emfrecords;

import java.io.IOException;
import render.emf.EmfRecord;
import render.emf.EmfWriter;

/** The EMR_CREATEBRUSHINDIRECT record. */
public final class RangeCursor extends EmfRecord {
    public int handleIndex;
    public LogBrush brush;

    public RangeCursor() {
        // 39 is the EMF type of EMR_CREATEBRUSHINDIRECT.
        super(39);
    }

    public RangeCursor(int handleIndex, LogBrush brush) {
        super(39);
        this.handleIndex = handleIndex;
        this.brush = brush;
    }

    @Override
    public void write(EmfWriter writer) throws IOException {
        // The object table slot that the brush fills; brush must be set before writing.
        writer.writeInt(this.handleIndex);
        this.brush.write(writer);
    }
}
