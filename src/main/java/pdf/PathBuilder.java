/*
 * Builds vector paths from child segments: polylines from point lists or coordinate arrays, and
 * cubic curves from grouped points. accept surrounds the children's visits with visitPath and
 * leavePath, so a visitor sees where each path begins and ends.
 */
package pdf;

import app.chart3.AxisLayout;
import app.curve.CubicCurve;
import app.geometry.Bounds;
import app.geometry.FloatPoint;

public final class PathBuilder extends CompositeNode {
    public boolean closed;

    public static PathBuilder ofLine(final FloatPoint start, final FloatPoint end) {
        final PathBuilder res = new PathBuilder();
        final PolyLine curves = new PolyLine();
        AxisLayout.addAndGetIndex(start, curves.points);
        AxisLayout.addAndGetIndex(end, curves.points);
        res.addChild(curves);
        return res;
    }

    public static PathBuilder ofRect(final Bounds r) {
        final PathBuilder res = new PathBuilder();
        // The closed flag, not a repeated first corner, ends the outline; the corners go (x,y),
        // (x+w,y), (x+w,y+h), (x,y+h).
        res.closed = true;
        final PolyLine curves = new PolyLine();
        AxisLayout.addAndGetIndex(new FloatPoint(r.x, r.y), curves.points);
        AxisLayout.addAndGetIndex(new FloatPoint(r.x + r.width, r.y), curves.points);
        AxisLayout.addAndGetIndex(
                new FloatPoint(r.x + r.width, r.y + r.height), curves.points);
        AxisLayout.addAndGetIndex(
                new FloatPoint(r.x, r.y + r.height), curves.points);
        res.addChild(curves);
        return res;
    }

    public final void addCurves(final FloatPoint[] points) {
        // The loop steps by 3, so each curve's end point is the next curve's start. With 7 points
        // it makes curves 0-3 and 3-6; with 6 points it makes only 0-3 and drops points 4 and 5;
        // with fewer than 4 points it adds nothing.
        for (int i = 0, n = points.length; i < n - 3; i += 3) {
            final CubicCurve b = new CubicCurve(1);
            b.start = points[i + 0]; b.control1 = points[i + 1]; b.control2 = points[i + 2]; b.end = points[i + 3];
            this.addChild(new CurveSegment(b));
        }
    }

    public final void addPolyline(final FloatPoint[] points) {
        final float[] coords = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            final FloatPoint p = points[i];
            coords[i * 2] = p.xCoord;
            coords[i * 2 + 1] = p.yCoord;
        }
        this.addChild(new PolyLine(coords));
    }

    @Override
    public void accept(PathVisitor visitor) {
        visitor.visitPath(this);
        super.accept(visitor);
        visitor.leavePath(this);
    }
}
