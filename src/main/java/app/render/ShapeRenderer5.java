/*
 * Draws a four-corner path held in a PathBuilder. A fill is drawn when the modifier's paint mode
 * is non-zero, and the four edges are stroked when the modifier's layout is visible. Nothing is
 * drawn without a modifier or when the path has no points. Releasing only marks the renderer
 * finished.
 */
package app.render;

import app.brush.PathBuilder;
import app.core.ChartBase;
import app.paint.BorderPainter;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.util.PathMetrics;
import app.util.ArrayUtils;
import pdf.Paint2;

/**
 * Renders a four-point path with an optional fill and outline.
 */
public final class ShapeRenderer5 implements ChartBase {

    public PathBuilder path = new PathBuilder();

    /**
     * Whether this renderer has been released.
     */
    public boolean finished = false;

    public ShapeRenderer5() {
    }

    public ShapeRenderer5(FloatPoint nw, FloatPoint ne, FloatPoint se, FloatPoint sw, boolean fillPath) {
        byte[] pathItems = ArrayUtils.copyOf(DEFAULT_BYTES);
        if (fillPath) {
            // A filled path sets the top bit of the fourth path byte.
            pathItems[3] |= 1 << 7;
        }
        this.path = new PathBuilder(new FloatPoint[]{nw, ne, se, sw}, pathItems);
    }

    /**
     * Default path bytes for the four points.
     */
    public static byte[] DEFAULT_BYTES = new byte[]{0, 1, 1, -127};

    /**
     * A shared instance made by the no-argument constructor, which keeps the field's own
     * PathBuilder.
     */
    public static final ShapeRenderer5 EMPTY = new ShapeRenderer5();

    public final void draw(AbstractCanvas canvas, Paint2 brush, EmptyShader paint, CellModel modifier) {
        Fill usePaint = paint;
        if (modifier != null && (path.getPointCount() != 0)) {
            // A terminal paint replaces the given fill with one scaled from the path's size with
            // factor 0.5; otherwise the paint passed in is used.
            if (modifier.paint.isTerminal()) {
                usePaint = BorderPainter.scaledFill(modifier.paint, PathMetrics.scaleOf(path), 0.5f);
            }
            if (modifier.paint.mode != 0) {
                canvas.drawPath(null, usePaint, path);
            }
            if (modifier.layout.isVisible()) {
                FloatPoint[] recs = path.getPoints();
                // The edges run 0-1, 1-2, 2-3 and then 3-0, which closes the outline; a path with
                // fewer than four points gets no outline.
                if (recs.length >= 4) {
                    // Stroke.
                    canvas.strokeLine(brush, recs[0], recs[1]);
                    canvas.strokeLine(brush, recs[1], recs[2]);
                    canvas.strokeLine(brush, recs[2], recs[3]);
                    canvas.strokeLine(brush, recs[3], recs[0]);
                }
            }
        }
    }

    @Override
    public final void dispose() {
        release(true);
    }

    @Override
    public final void finalize() {
        release(false);
    }

    public final void release(boolean freed) {
        // The flag only ever moves to true; freed is not read, so dispose and finalize behave the
        // same.
        if (!finished) {
            finished = true;
        }
    }

}
