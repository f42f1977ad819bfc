package app.util;

import app.brush.PathData;
import app.geometry.FloatPoint;
import app.render.AbstractCanvas;
import pdf.PathBuilder;
import pdf.ShapeNode2;
import java.util.ArrayList;

/**
 * Builds the page shape of a graphics path (AbstractCanvas.drawPath / setClip): the path data's
 * points, converted to pixels by the canvas like its other shapes, become one figure per start
 * point (type 0), its straight segments (type 1) polylines and its Bezier segments (type 3)
 * cubic curves; a close mark (0x80) on a figure's last point closes it.
 */
public final class ShapeNode2Factory {
    private ShapeNode2Factory() {
    }

    public static ShapeNode2 create(PathData data, AbstractCanvas canvas) {
        ShapeNode2 node = new ShapeNode2();
        // Missing data gives an empty node, never null.
        if (data == null || data.points == null || data.pathTypes == null) {
            return node;
        }
        FloatPoint[] points = data.points;
        byte[] types = data.pathTypes;
        // Only points that have a type are read; any surplus in the longer array is ignored.
        int count = Math.min(points.length, types.length);
        int i = 0;
        while (i < count) {
            // The figure runs from its start point to the next start point or to a close mark.
            int end = i + 1;
            boolean closed = false;
            // The low three bits hold the segment type; a 0 there starts the next figure.
            while (end < count && (types[end] & 7) != 0) {
                if ((types[end] & 0x80) != 0) {
                    closed = true;
                    // The closing point belongs to this figure, so end moves past it before the
                    // loop stops.
                    end++;
                    break;
                }
                end++;
            }
            // A lone start point draws nothing and is dropped.
            if (end - i >= 2) {
                PathBuilder figure = new PathBuilder();
                figure.closed = closed;
                int k = i + 1;
                while (k < end) {
                    int kind = types[k] & 7;
                    ArrayList<FloatPoint> run = new ArrayList<FloatPoint>();
                    // Each run starts at the point the previous one ended on.
                    run.add(toPixels(canvas, points[k - 1]));
                    // Points of the same type share one run, so n such points give n + 1 with the
                    // start.
                    while (k < end && (types[k] & 7) == kind) {
                        run.add(toPixels(canvas, points[k]));
                        k++;
                    }
                    FloatPoint[] runPoints = run.toArray(new FloatPoint[run.size()]);
                    if (kind == 3) {
                        figure.addCurves(runPoints);
                    } else {
                        figure.addPolyline(runPoints);
                    }
                }
                node.addChild(figure);
            }
            // After a close mark, the next point starts a figure whatever its type.
            i = end;
        }
        return node;
    }

    private static FloatPoint toPixels(AbstractCanvas canvas, FloatPoint point) {
        return new FloatPoint(canvas.toPixels(point.xCoord), canvas.toPixels(point.yCoord));
    }
}
