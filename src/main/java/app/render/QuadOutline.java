/*
 * Holds a four-point path and strokes it as a closed quadrilateral onto a canvas, using a pen from
 * the cell's shape. The points and their type bytes go into a PathBuilder at construction; draw
 * checks the cell, path and shape visibility before stroking the four edges. dispose and finalize
 * share one release routine guarded by the disposed flag, so it acts once.
 */
package app.render;

import app.brush.PathBuilder;
import app.codec.ImageCodecs;
import app.core.ChartBase;
import app.geometry.FloatPoint;
import app.util.ArrayUtils;
import pdf.Paint2;

public final class QuadOutline implements ChartBase {

    public static byte[] DEFAULT_BITS = new byte[] {0, 1, 1, (byte) 0x81};
    public static final QuadOutline INSTANCE = new QuadOutline();

    public PathBuilder path = new PathBuilder();
    public boolean disposed = false;

    public QuadOutline() {
    }

    public QuadOutline(FloatPoint a, FloatPoint b, FloatPoint c, FloatPoint d, boolean flatten) {
        // DEFAULT_BITS is public and mutable, so each instance copies it before changing byte 3.
        byte[] types = ArrayUtils.copy(DEFAULT_BITS);

        if (flatten) {
            // ORing 0xFFFFFF80 and casting back sets the top bit of the fourth type byte.
            types[3] = (byte) (types[3] | 0xFFFFFF80);
        }
        path = new PathBuilder(new FloatPoint[] {a, b, c, d}, types);
    }

    @Override
    public final void dispose() {
        releaseResources(true);
    }

    public final void releaseResources(boolean deterministic) {
        if (!disposed) {
            if (deterministic) {
                // getClass throws NullPointerException when path is null, so an explicit dispose
                // checks path while finalization does not.
                path.getClass();
            }
            disposed = true;
        }
    }

    @Override
    public final void finalize() {
        releaseResources(false);
    }

    public final void draw(AbstractCanvas canvas, Cell cell, float radius) {
        if (cell == null)
            return;
        if (path.getPointCount() == 0)
            return;
        if (ImageCodecs.isSkipped(cell))
            return;
        cell.initDataSource();

        // With a non-zero data-source mode the data source draws the path first; the outline is
        // still stroked afterwards.
        if (cell.dataSource.mode != 0) {
            cell.initDataSource();
            cell.dataSource.drawShape(path, radius, path);
        }
        cell.initShape();

        if (!cell.shape.isVisible())
            return;

        FloatPoint[] pts = path.getPoints();
        if (pts.length < 4)
            return;

        cell.initShape();
        Paint2 pen = cell.shape.createPainter(path);
        // Edges run 0-1, 1-2, 2-3 and back to 0 to close the quad; the finally block releases the
        // pen even if a stroke throws.
        try {
            canvas.strokeLine(pen, pts[0], pts[1]);
            canvas.strokeLine(pen, pts[1], pts[2]);
            canvas.strokeLine(pen, pts[2], pts[3]);
            canvas.strokeLine(pen, pts[3], pts[0]);
        } finally {
            pen.release();
        }
    }
}
