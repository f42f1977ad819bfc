package emfrecords;

import app.graphics.Point;
import java.io.IOException;
import render.emf.EmfRecord;
import render.emf.EmfWriter;

/** The EMR_MOVETOEX (kind 1: EMR_SETPIXELV) record. */
public final class ExifWriter extends EmfRecord {
    public Point point;

    public ExifWriter(int kind) {
        // Kind 0 gives 27 (EMR_MOVETOEX); every other kind gives 15 (EMR_SETPIXELV).
        super(kind == 0 ? 27 : 15);
    }

    public ExifWriter(Point point) {
        // Always an EMR_MOVETOEX record.
        super(27);
        this.point = point;
    }

    @Override
    public void write(EmfWriter writer) throws IOException {
        // point is null after the kind constructor, so it must be set before writing.
        writer.writeInt(this.point.x);
        writer.writeInt(this.point.y);
    }
}
