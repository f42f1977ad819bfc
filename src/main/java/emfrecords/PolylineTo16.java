package emfrecords;

import app.graphics.Point;
import app.graphics.Rectangle;
import java.io.IOException;
import render.emf.EmfRecord;
import render.emf.EmfWriter;

/** The EMR_POLYLINETO16 record. */
public final class PolylineTo16 extends EmfRecord {
    public Rectangle bounds;
    public int count;
    public Point[] points;

    public PolylineTo16() {
        // 89 is the EMF type of EMR_POLYLINETO16.
        super(89);
    }

    public PolylineTo16(Rectangle bounds, int count, Point[] points) {
        super(89);
        this.bounds = bounds;
        this.count = count;
        this.points = points;
    }

    /** The bounds, the point count and the first count points, 16 bits each. */
    @Override
    public void write(EmfWriter writer) throws IOException {
        writer.writeRect(this.bounds);
        // The lines run from the current position through each point; count must not exceed
        // points.length.
        writer.writeInt(this.count);
        for (int i = 0; i < this.count; i++) {
            // Each coordinate must fit in 16 bits for this record form.
            writer.writeShort(this.points[i].x);
            writer.writeShort(this.points[i].y);
        }
    }
}
