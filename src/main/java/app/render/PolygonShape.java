/*
 * Builds the outline of an X-shaped cross for a shape block and records a text box inside it.
 * createBounds takes the arm thickness from the first adjustment value or a default. A thickness
 * of zero or less yields two plain diagonals; otherwise it traces a closed 12-point outline and
 * stores the text box in bounds. unrotatedBounds returns that stored box, so it only matches the
 * current size after createBounds has run.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.FloatPoint;
import app.geometry.Bounds;
import app.geometry.RectF;
import maths.MathUtil;

public final class PolygonShape extends BaseShape {

    /**
     * Holds the text box from the last createBounds call with positive thickness; it starts as a
     * default Bounds, and a zero thickness leaves the previous value in place.
     */
    public Bounds bounds = new Bounds();

    public PolygonShape(AbstractCanvas canvas, float originX, float originY, Widget node) {
        super(canvas, originX, originY, node);
    }

    @Override
    public final Bounds unrotatedBounds(Bounds logicalBounds) {
        return this.bounds;
    }

    @Override
    public final PathBuilder createBounds(Bounds logicalBounds) {
        PathBuilder path = new PathBuilder();

        // The diagonal's angle in degrees; for example, a 200 by 100 box gives atan(0.5), about
        // 26.57.
        float side = logicalBounds.height / logicalBounds.width;
        float angle = (float) MathUtil.normalizeDegrees(Math.atan(side) * 180.0 / Math.PI);

        float thickness = 0.0F;
        float insetX = 0.0F;
        FloatPoint[] points = new FloatPoint[12];
        if (this.block.bridge != null && this.block.bridge.delegate.size() > 0) {
            float minSide = Math.min(logicalBounds.width, logicalBounds.height);
            // The adjustment scales against the shorter side; the default of 0.24153 of it gives
            // about 24.15 for a 100 by 100 box.
            thickness = ResultHelper.scaledValue(this.block.bridge.delegate, 0, minSide, 1.0E5F);
        } else {
            thickness = Math.min(logicalBounds.width, logicalBounds.height) * 0.24153F;
        }

        // The two diagonals join the 24% and 76% points as separate lines, not a closed shape.
        if (thickness <= 0.0F) {
            points[0] = new FloatPoint(this.startX + logicalBounds.width * 0.24F, this.startY + logicalBounds.height * 0.24F);
            points[1] = new FloatPoint(this.startX + logicalBounds.width * 0.76F, this.startY + logicalBounds.height * 0.24F);
            points[2] = new FloatPoint(this.startX + logicalBounds.width * 0.76F, this.startY + logicalBounds.height * 0.76F);
            points[3] = new FloatPoint(this.startX + logicalBounds.width * 0.24F, this.startY + logicalBounds.height * 0.76F);
            path.addLine(points[0], points[2]);
            path.invalidateCache();
            path.addLine(points[1], points[3]);
            path.invalidateCache();
        } else {
            // These are half the thickness split into x and y parts across the diagonal; at 45
            // degrees with thickness 24.153 both are about 8.54.
            float sinOffset = (float)((double)(thickness / 2.0F) * Math.sin(Math.toRadians(angle)));
            float cosOffset = (float)((double)(thickness / 2.0F) * Math.cos(Math.toRadians(angle)));
            insetX = logicalBounds.width * 0.24F;
            float insetY = logicalBounds.height * 0.24F;
            // Half the thickness divided by cos or sin gives the vertical and horizontal distance
            // from the centre to where the arm edges cross, about 17.08 in the same example.
            float cosReach = (thickness / 2.0F) / (float) Math.cos(Math.toRadians(angle));
            float sinReach = (thickness / 2.0F) / (float) Math.sin(Math.toRadians(angle));
            // The points run clockwise from the upper-left arm. Pairs 11–0, 2–3, 5–6 and 8–9 are
            // the corners of each arm end, and points 1, 4, 7 and 10 lie above, right of, below
            // and left of the centre.
            points[0] = new FloatPoint(this.startX + sinOffset + insetX, this.startY + insetY - cosOffset);
            points[1] = new FloatPoint(this.startX + logicalBounds.width / 2.0F, this.startY + logicalBounds.height / 2.0F - cosReach);
            points[2] = new FloatPoint(this.startX + logicalBounds.width / 2.0F + insetX - sinOffset, this.startY + insetY - cosOffset);
            points[3] = new FloatPoint(this.startX + logicalBounds.width / 2.0F + insetX + sinOffset, this.startY + insetY + cosOffset);
            points[4] = new FloatPoint(this.startX + logicalBounds.width / 2.0F + sinReach, this.startY + logicalBounds.height / 2.0F);
            points[5] = new FloatPoint(this.startX + logicalBounds.width / 2.0F + insetX + sinOffset, this.startY + logicalBounds.height - (insetY + cosOffset));
            points[6] = new FloatPoint(this.startX + logicalBounds.width / 2.0F + insetX - sinOffset, this.startY + logicalBounds.height - (insetY - cosOffset));
            points[7] = new FloatPoint(this.startX + logicalBounds.width / 2.0F, this.startY + logicalBounds.height / 2.0F + cosReach);
            points[8] = new FloatPoint(this.startX + insetX + sinOffset, this.startY + logicalBounds.height - (insetY - cosOffset));
            points[9] = new FloatPoint(this.startX + insetX - sinOffset, this.startY + logicalBounds.height - (insetY + cosOffset));
            points[10] = new FloatPoint(this.startX + logicalBounds.width / 2.0F - sinReach, this.startY + logicalBounds.height / 2.0F);
            points[11] = new FloatPoint(this.startX + insetX - sinOffset, this.startY + insetY + cosOffset);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[4]);
            path.addLine(points[4], points[5]);
            path.addLine(points[5], points[6]);
            path.addLine(points[6], points[7]);
            path.addLine(points[7], points[8]);
            path.addLine(points[8], points[9]);
            path.addLine(points[9], points[10]);
            path.addLine(points[10], points[11]);
            path.addLine(points[11], points[0]);
            path.closeSubpath();
            // The text box runs from the left inner corner to the right one. Its top is
            // the offset of points[11].y from startY, scaled by 0.7 and measured from
            // startY.
            this.bounds = new Bounds(
                points[11].xCoord, this.startY + (points[11].yCoord - this.startY) * 0.7F, points[3].xCoord - points[11].xCoord, points[9].yCoord - points[11].yCoord
            );
        }

        return path;
    }
}
