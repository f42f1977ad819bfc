package emfrecords;

import app.graphics.Point;
import java.io.IOException;
import render.emf.EmfRecord;
import render.emf.EmfWriter;

/** The EMR_LINETO (kinds 0 and 1: EMR_POLYLINE, EMR_POLYGON) record. */
public final class PointF extends EmfRecord {
    public Point point;

    public PointF(int kind) {
        // Kind 0 gives EMR_POLYLINE (4); every other kind gives EMR_POLYGON (3).
        super(kind == 0 ? 4 : 3);
    }

    public PointF(Point point) {
        // Always an EMR_LINETO record.
        super(54);
        this.point = point;
    }

    @Override
    public void write(EmfWriter writer) throws IOException {
        // point is null after the kind constructor, so it must be set before writing.
        writer.writeInt(this.point.x);
        writer.writeInt(this.point.y);
    }
}
