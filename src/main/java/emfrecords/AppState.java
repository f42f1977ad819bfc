package emfrecords;

import app.graphics.Point;
import app.graphics.Rectangle;
import java.io.IOException;
import render.emf.EmfRecord;
import render.emf.EmfWriter;

/** The EMR_POLYBEZIERTO record. */
public final class AppState extends EmfRecord {
    public Rectangle bounds;
    public int count;
    public Point[] points;

    public AppState() {
        super(5);
    }

    public AppState(Rectangle bounds, int count, Point[] points) {
        super(5);
        this.bounds = bounds;
        this.count = count;
        this.points = points;
    }

    /** The bounds, the point count and the first count points. */
    @Override
    public void write(EmfWriter writer) throws IOException {
        writer.writeRect(this.bounds);
        // count, not points.length, sets how many points are written; points must hold at least
        // count.
        writer.writeInt(this.count);
        for (int i = 0; i < this.count; i++) {
            // Each point is written as two ints, x then y.
            writer.writeInt(this.points[i].x);
            writer.writeInt(this.points[i].y);
        }
    }
}
