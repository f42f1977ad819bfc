/*
 * Models an elliptical arc inside a bounding box given by origin and size, with start and sweep
 * angles in degrees, and converts it to cubic Bezier curves. Angles are negated, converted to
 * radians and then mapped to the ellipse's parametric angle before points are placed. y is
 * subtracted from the center, so positive angles lower the y coordinate. Visitors receive the arc
 * through accept.
 */
package pdf;

import app.curve.CubicCurve;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.util2.Listener;

public final class ArcElement extends Drawable
{
    /**
     * Top-left corner of the bounding box; center() and radii() are derived from it and from size
     * on every call, so edits to these fields take effect at once.
     */
    public FloatPoint origin;
    public Size size;
    public float startAngle;
    /**
     * Degrees, with the same sign convention as startAngle: the arc runs from -startAngle to
     * -startAngle - sweepAngle.
     */
    public float sweepAngle;
    
    public final CubicCurve[] toBezierCurves() {
        final float start = this.startAngle;
        final float sweepAngle = this.sweepAngle;
        float step;
        // The step takes the sign of the negated sweep: a positive sweep steps by -45, and a zero
        // or negative sweep by +45, so segmentCount is never negative.
        if (-sweepAngle < 0.0f) {
            step = -45.0f;
        }
        else {
            step = 45.0f;
        }
        // split into segments of at most 45 degrees, no more than eight
        final int segmentCount = (int)(-sweepAngle / step);
        // For example, a sweep of 100 gives (int)(100 / 45) = 2, so three curves, while 360 gives
        // 8 + 1, capped to 8. Because of the cap, the curves cover at most 8 * 45 = 360 degrees.
        final CubicCurve[] array = new CubicCurve[Math.min(segmentCount + 1, 8)];
        float angle = -start;
        for (int i = 0; i < array.length; ++i) {
            float direction;
            if (step < 0.0f) {
                direction = -1.0f;
            }
            else {
                direction = 1.0f;
            }
            // Each piece is a full 45 degrees until less remains: for start 0 and sweep 100 the
            // pieces are -45, -45 and -10, ending exactly at -100. A zero sweep yields one
            // zero-length curve.
            final float segment = Math.min(Math.abs(step), Math.abs(-start - sweepAngle - angle)) * direction;
            final float startRadians = (float)Listener.toRadians(angle);
            final float segmentRadians = (float)Listener.toRadians(segment);
            // Both ends are mapped to parametric angles, and their difference, delta, sets how far
            // the control points sit from the ends.
            final float parametricAngle = this.toParametricAngle(startRadians);
            final float endRadians = segmentRadians + startRadians;
            final float parametricAngle2 = this.toParametricAngle(endRadians);
            final float delta = parametricAngle2 - parametricAngle;
            // control point distance for a cubic approximation of the elliptical arc
            final float factor = (float)((Math.sqrt(Math.pow(Math.tan(delta / 2.0f), 2.0) * 3.0 + 4.0) - 1.0) * Math.sin(delta) / 3.0);
            final CubicCurve cubicCurve = new CubicCurve(1);
            cubicCurve.start = this.pointAt(startRadians);
            cubicCurve.end = this.pointAt(endRadians);
            // Control points lie along the tangent given by the derivative of pointAt's formula:
            // control1 is the start plus factor times the tangent, and control2 is the end minus
            // it.
            cubicCurve.control1 = new FloatPoint(((FloatPoint)cubicCurve.start).xCoord - factor * this.radii().width * (float)Math.sin(parametricAngle), ((FloatPoint)cubicCurve.start).yCoord - factor * this.radii().height * (float)Math.cos(parametricAngle));
            cubicCurve.control2 = new FloatPoint(((FloatPoint)cubicCurve.end).xCoord + factor * this.radii().width * (float)Math.sin(parametricAngle2), ((FloatPoint)cubicCurve.end).yCoord + factor * this.radii().height * (float)Math.cos(parametricAngle2));
            array[i] = cubicCurve;
            angle += segment;
        }
        return array;
    }
    
    @Override
    public final void accept(final PathVisitor pathVisitor) {
        pathVisitor.visitArc(this);
    }
    
    /** Where the arc begins: toBezierCurves starts its first curve at the angle -startAngle. */
    public final FloatPoint startPoint() {
        return this.pointAt((float)Listener.toRadians(-this.startAngle));
    }

    /**
     * Point for a geometric angle in radians: center plus (rx cos t, -ry sin t), where t is the
     * parametric angle.
     */
    public final FloatPoint pointAt(final float angle) {
        final float parametricAngle = this.toParametricAngle(angle);
        final float x = this.center().xCoord;
        final float radiusX = this.radii().width;
        final double parametric = parametricAngle;
        final float y = this.center().yCoord;
        return new FloatPoint(x + radiusX * (float)Math.cos(parametric), y - this.radii().height * (float)Math.sin(parametric));
    }
    
    public final float toParametricAngle(final float angle) {
        // atan2 of (sin / ry, cos / rx) turns a geometric angle into the ellipse's parametric
        // angle; on a circle the two are equal.
        return (float)Math.atan2(1.0f / this.radii().height * Math.sin(angle), 1.0f / this.radii().width * Math.cos(angle));
    }
    
    public final Size radii() {
        return new Size(this.size.width / 2.0f, this.size.height / 2.0f);
    }
    
    public final FloatPoint center() {
        return new FloatPoint(this.origin.xCoord + this.radii().width, this.origin.yCoord + this.radii().height);
    }
}
