/*
 * Turns a shape's path into text made of M, L, C and Z commands, with each point formatted by
 * Listener.formatPoint and followed by a space. toPathString resets the buffer and transform, then
 * lets the shape's accept call the visit methods. visitPath arms a pending move so the next
 * segment opens with M, later segments join with L, and leavePath appends Z for closed paths.
 * Points may be mapped through the shape's matrix as they are written.
 */
package pdf;

import app.brush.AffineMatrix;
import app.curve.CubicCurve;
import app.geometry.FloatPoint;
import app.util2.Listener;
import app.util.StringUtils;

public final class PathStringWriter extends PathVisitor {
    /**
     * End of the last segment written; polylines compare their points against it to drop repeats.
     */
    public FloatPoint lastPoint;
    /**
     * Null until toPathString runs, so the append methods need that call first.
     */
    public StringBuilder path;
    /**
     * Set by visitPath and cleared by the first segment, choosing M rather than L for that
     * segment's start.
     */
    public boolean pendingMove;
    public AffineMatrix transform = null;
    public boolean useTransform = false;

    public PathStringWriter() {
        super(null);
    }

    /**
     * The int argument is never read.
     */
    public PathStringWriter(int unused) {
    }

    @Override
    public void visitArc(ArcElement arc) {
        CubicCurve[] curves = arc.toBezierCurves();
        // An arc that yields no curves writes nothing and leaves pendingMove set, so the next
        // segment still opens with M.
        if(curves.length > 0) {
            // One array is refilled for each curve; appendCurve consumes it before the next fill.
            FloatPoint[] points = new FloatPoint[3];
            CubicCurve curve = curves[0];
            if(this.pendingMove) {
                this.appendMove(curve.start);
                this.pendingMove = false;
            } else {
                this.appendLine(curve.start);
            }

            for(int index = 0; index < curves.length; ++index) {
                curve = curves[index];
                points[0] = curve.control1;
                points[1] = curve.control2;
                points[2] = curve.end;
                this.appendCurve(points);
                this.lastPoint = curve.end;
            }
        }

    }

    @Override
    public void visitCurve(CurveSegment segment) {
        if(this.pendingMove) {
            this.appendMove(segment.segment.start);
            this.pendingMove = false;
        } else {
            // Unlike polylines, a curve's start is joined with L even when it equals lastPoint.
            this.appendLine(segment.segment.start);
        }

        FloatPoint[] points = new FloatPoint[]{segment.segment.control1, segment.segment.control2, segment.segment.end};
        this.appendCurve(points);
        this.lastPoint = segment.segment.end;
    }

    @Override
    public void visitPolyLine(PolyLine polyline) {
        if(polyline.points.size() > 0) {
            byte start = 0;
            if(this.pendingMove) {
                this.appendMove((FloatPoint)polyline.points.get(0));
                this.lastPoint = (FloatPoint)polyline.points.get(0);
                this.pendingMove = false;
                // The first point was written as the move, so the loop starts at the second.
                start = 1;
            }

            for(int index = start; index < polyline.points.size(); ++index) {
                FloatPoint point = (FloatPoint)polyline.points.get(index);
                // Consecutive equal points are skipped: after a pending move, points (0,0), (0,0),
                // (5,0) give M for (0,0) and one L to (5,0).
                if(point.xCoord != this.lastPoint.xCoord || point.yCoord != this.lastPoint.yCoord) {
                    this.appendLine(point);
                    this.lastPoint = point;
                }
            }

        }
    }

    @Override
    public void leavePath(PathBuilder builder) {
        if(builder.closed) {
            this.path.append("Z ");
        }

    }

    public String toPathString(ShapeNode2 shape, boolean applyTransform) {
        this.path = new StringBuilder();
        this.useTransform = applyTransform;
        this.transform = shape.transform;
        shape.accept(this);
        return StringUtils.builderToString(this.path);
    }

    public void appendMove(FloatPoint point) {
        if(this.transform == null || !this.useTransform) {
            this.path.append('M');
            this.path.append(Listener.formatPoint(point));
            this.path.append(' ');
            return;
        }

        // Copies the point so transformPoints writes to a new object instead of the path's own
        // point.
        FloatPoint[] transformed = new FloatPoint[]{new FloatPoint(point.xCoord, point.yCoord)};
        this.transform.transformPoints(transformed);
        this.path.append('M');
        this.path.append(Listener.formatPoint(transformed[0]));
        this.path.append(' ');
    }

    public void appendCurve(FloatPoint[] points) {
        // No space follows C; each of the three points gets a trailing space, in the order
        // control1, control2, end.
        this.path.append("C");
        FloatPoint[] output;
        int index;
        if(this.transform != null && this.useTransform) {
            output = new FloatPoint[points.length];

            for(index = 0; index < output.length; ++index) {
                FloatPoint point = points[index];
                output[index] = new FloatPoint(point.xCoord, point.yCoord);
            }

            this.transform.transformPoints(output);
        } else {
            output = points;
        }

        for(index = 0; index < output.length; ++index) {
            this.path.append(Listener.formatPoint(output[index]));
            this.path.append(" ");
        }

    }

    public void appendLine(FloatPoint point) {
        if(this.transform == null || !this.useTransform) {
            this.path.append('L');
            this.path.append(Listener.formatPoint(point));
            this.path.append(' ');
            return;
        }

        FloatPoint[] transformed = new FloatPoint[]{new FloatPoint(point.xCoord, point.yCoord)};
        this.transform.transformPoints(transformed);
        this.path.append('L');
        this.path.append(Listener.formatPoint(transformed[0]));
        this.path.append(' ');
    }

    @Override
    public void visitPath(PathBuilder builder) {
        this.pendingMove = true;
    }
}
