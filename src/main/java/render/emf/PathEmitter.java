/*
 * Gathers path points, scaled by 20, into a batch that flush writes as one record. curved picks a
 * bezier or a line record, and overflow, set when any scaled coordinate leaves the short range,
 * picks the non-16 record. EmfGenerator.writePath drives it and reads lastX and lastY for
 * quadratic controls.
 */
package render.emf;

import app.graphics.Point;
import app.graphics.Rectangle;
import emfrecords.AppState;
import emfrecords.PolylineTo;
import emfrecords.PointF;
import emfrecords.PolyBezierTo16;
import emfrecords.PolylineTo16;

public final class PathEmitter {
    public EmfWriter output;
    public Rectangle bounds;

    public boolean curved;
    public boolean overflow = false;
    public int pointCount = 0;
    public Point[] points = new Point[4];

    public double lastX = 0.0;
    public double lastY = 0.0;

    public PathEmitter(EmfGenerator generator, EmfWriter writer, Rectangle bounds) {
        this.output = writer;
        this.bounds = bounds;
        this.curved = false;
        generator.options.getClass();
    }

    public final void addPoint(double x, double y) {
        if (pointCount >= points.length) {
            // A full array doubles in size: 4 slots become 8.
            Point[] arr = new Point[pointCount << 1];
            System.arraycopy(points, 0, arr, 0, pointCount);
            points = arr;
        }

        // x = 1700 scales to 34000, above 32767, which sets overflow until the next flush.
        int width = (int) (float) (x * 1.0 * 20.0);
        int height = (int) (float) (y * 1.0 * 20.0);
        // Remember whether any point falls outside the 16-bit range.
        if (overflow) {
        } else if (width < Short.MIN_VALUE || width > Short.MAX_VALUE || height < Short.MIN_VALUE || height > Short.MAX_VALUE) {
            overflow = true;
        }

        // Point objects left from earlier batches are overwritten in place rather than replaced.
        if (points[pointCount] == null) {
            points[pointCount] = new Point(width, height);
        } else {
            points[pointCount].x = width;
            points[pointCount].y = height;
        }
        pointCount++;
    }

    public final void flush() {
        if (pointCount > 0) {
            EmfRecord record;
            if (curved) {
                if (overflow) record = new AppState(this.bounds, pointCount, points);
                else record = new PolyBezierTo16(this.bounds, pointCount, points);
            } else {
                if (pointCount == 1) record = new PointF(points[0]);
                else if (overflow) record = new PolylineTo(this.bounds, pointCount, points);
                else record = new PolylineTo16(this.bounds, pointCount, points);
            }
            this.output.writeRecord(record);
        }
        // Resets the batch and lastX/lastY, but not curved.
        pointCount = 0;
        overflow = false;
        lastX = 0.0;
        lastY = 0.0;
    }
}
