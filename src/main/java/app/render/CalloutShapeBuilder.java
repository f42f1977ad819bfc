/*
 * Builds callout outlines and bordered callout shapes for a chart cell, using the cell's geometry
 * adjustments when its geometry type matches its shape type and fixed fractions or the cell's
 * labelPoint otherwise. The two path builders first enlarge the shared bounds with
 * computeInscribedRect, then locate a tail tip relative to that rectangle; buildCalloutPath traces
 * rounded corners and tail lines by hand, while buildPresetCalloutPath hands the tip to a
 * ShapeFormula. Each draw method works out connector offsets, fills a rectangle shifted to make
 * room for them, and then strokes the connector with the cell's line style through the canvas. All
 * methods read the three public fields set by the constructor, and buildCalloutPath also writes
 * the computed tip back into cell.labelPoint when adjustments are present.
 */
package app.render;

import app.brush.PathBuilder;
import app.common.Listener;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.math.Interpolation;
import app.util.BoundsMath;
import pdf.Paint2;

public final class CalloutShapeBuilder {
    /**
     * Supplies the geometry type, adjustments, shape type, labelPoint and text style (fill and
     * line) that every builder and draw method reads.
     */
    public ChartLayer cell;
    /**
     * Canvas that the draw methods fill and stroke into; the two path builders only return paths
     * and never touch it.
     */
    public AbstractCanvas context;
    /**
     * Base rectangle for every method; each method first passes it through
     * app.shapes.StringUtil.copyBounds and works on the result.
     */
    public Bounds bounds;

    public CalloutShapeBuilder(Bounds bounds, AbstractCanvas context, ChartLayer cell) {
        this.context = context;
        this.cell = cell;
        this.bounds = bounds;
    }

    /**
     * Returns a rectangle with the same center as {@code outer}, scaled by sqrt(2) in each dimension.
     */
    public static Bounds computeInscribedRect(Bounds outer) {
        // Half extents; dg1 below equals sqrt(2)*ry, because diff*ry/rx cancels rx.
        float rx = outer.width / 2f;
        float ry = outer.height / 2f;

        float diff = (float) Math.sqrt(2) * rx;
        float dg1 = diff * ry / rx;

        FloatPoint p = FloatPoint.origin();
        p.xCoord = outer.x + outer.width / 2f;
        p.yCoord = outer.y + outer.height / 2f;

        // Worked example: outer (0, 0, 100, 50) gives rx 50, ry 25, diff 70.71 and dg1 35.36, with
        // center (50, 25), so the result is (-20.71, -10.36, 141.42, 70.71).
        return new Bounds(p.xCoord - diff, p.yCoord - dg1, diff * 2f, dg1 * 2f);
    }

    /**
     * Builds the rounded-rectangle callout path with a tail pointing at the tail tip.
     */
    public final PathBuilder buildCalloutPath() {
        // rd is the enlarged rectangle; the tail tip, the corner radius and every arc are measured
        // against it, and rd.x and rd.y may be moved further left or up below.
        Bounds rd = CalloutShapeBuilder.computeInscribedRect(app.shapes.StringUtil.copyBounds(bounds));
        PathBuilder pth = new PathBuilder();
        // Only indices 0 to 2 are filled: the two tail base points on an edge and the tip between
        // them.
        FloatPoint[] pCallout = new FloatPoint[7];

        // Normalized tail tip coordinates in shape-local space
        float xLocal = 0f;
        float yLocal = 0f;
        float xTip;
        float yTip;

        // Center of rd; the fallback branch measures the label's distance from it, and the
        // adjustment branch offsets from it.
        FloatPoint cen = FloatPoint.origin();
        cen.xCoord = rd.x + rd.width / 2f;
        cen.yCoord = rd.y + rd.height / 2f;

        // Tail tip from the shape adjustments, else from labelPoint if set, else a default
        FloatPoint labelPosition = cell.labelPoint;
        // Adjustments 0 and 1 are read only when the geometry type equals the type mapped from
        // shapeType; otherwise the fallback branch uses a fixed tip or labelPoint.
        if (cell.getGeometry().getType() == CellStyle.mapFormatCode(cell.shapeType)) {
            xLocal = ConversionUtils.toFloat(cell.getGeometry().getAdjustment(0).getValue()); // normalized
            yLocal = ConversionUtils.toFloat(cell.getGeometry().getAdjustment(1).getValue()); // normalized

            // xTip and yTip are distances from rd's left and top edges, found with
            // Interpolation.interpolate from the normalized value, the full extent and half of it;
            // the tail test below compares them to rd's width and height.
            xTip = Interpolation.interpolate(xLocal, rd.width, rd.width / 2);
            yTip = Interpolation.interpolate(yLocal, rd.height, rd.height / 2);

            // labelPosition refers to cell.labelPoint itself, so these assignments change the
            // cell's label point as a side effect, to the center plus the normalized offsets times
            // rd's size.
            labelPosition.xCoord = cen.xCoord + rd.width * xLocal;
            labelPosition.yCoord = cen.yCoord + rd.height * yLocal;

            // Moves rd's left and top edges out to the label point if it lies left of or above
            // them; width and height stay the same.
            if (labelPosition.xCoord < rd.x) {
                rd.x = labelPosition.xCoord;
            }
            if (labelPosition.yCoord < rd.y) {
                rd.y = labelPosition.yCoord;
            }
        }
        else {
            // Default tip with no horizontal offset and 1.6 heights of vertical offset, used
            // unless labelPoint is set.
            xLocal = 0f;
            yLocal = 1.6f;

            xTip = Interpolation.interpolate(0, rd.width, rd.width / 2);
            yTip = Interpolation.interpolate(1.6f, rd.height, rd.height / 2);

            // A non-zero labelPoint replaces the default tip with one that keeps the label's
            // distance from the center.
            if (!labelPosition.isZero()) {
                // Example: rd width 100 centered at x 50 with a label at x 20 gives xTip 50 + 30 =
                // 80 and xLocal 0.3, negated to -0.3 because the label is left of center. Only the
                // sign of xLocal records the side.
                xTip = (float) (rd.width/2 + Math.abs(labelPosition.xCoord - cen.xCoord));
                xLocal = (xTip - (rd.width/2)) / rd.width;
                if (labelPosition.xCoord < cen.xCoord) xLocal = -xLocal;

                yTip = (float) (rd.height/2 + Math.abs(labelPosition.yCoord - cen.yCoord));
                yLocal = (yTip - (rd.height/2)) / rd.height;
                if (labelPosition.yCoord < cen.yCoord) yLocal = -yLocal;

                if (labelPosition.xCoord < rd.x) {
                    rd.x = labelPosition.xCoord;
                }
                if (labelPosition.yCoord < rd.y) {
                    rd.y = labelPosition.yCoord;
                }
            }
        }

        // The tail is drawn only when the tip reaches past rd's width or height; a tip inside both
        // extents yields a plain rectangle.
        if (!(xTip <= rd.width && yTip <= rd.height)) {

            // m_dg7 is an angle derived from rd's width-to-height ratio. The comparisons below use
            // it to split each 90-degree quadrant between a side edge and the top or bottom edge.
            float m_dg7 = (float) ListAccess.ratioToAngle(rd.width / rd.height, 180, Math.PI);
            float angle;

            // The signs of xLocal and yLocal pick the quadrant, and the angle from the unsigned
            // ratio yTip/xTip is mirrored into it. That gives 0 to 90 for right and below, 90 to
            // 180 for left and below, 180 to 270 for left and above, and 270 to 360 otherwise. The
            // default tip (xLocal 0, yLocal 1.6) lands in the second case.
            if (xLocal > 0 && yLocal > 0)
                angle = (float) ListAccess.ratioToAngle(yTip / xTip, 180, Math.PI);
            else if (xLocal <= 0 && yLocal > 0)
                angle = 180 - (float) ListAccess.ratioToAngle(yTip / xTip, 180, Math.PI);
            else if (xLocal < 0 && yLocal <= 0)
                angle = 180 + (float) ListAccess.ratioToAngle(yTip / xTip, 180, Math.PI);
            else
                angle = 360 - (float) ListAccess.ratioToAngle(yTip / xTip, 180, Math.PI);

            // Corner size is 30 percent of the shorter side; a 100 by 60 rectangle gets 18.
            float cornerRadius = Math.min(rd.width, rd.height) * 2 * 0.15f;


            // Each branch adds the four corner arcs in the order top-left, top-right,
            // bottom-right, bottom-left, and inserts the two tail lines after the arc that
            // precedes the edge the tail leaves, so the outline stays one continuous loop. A value
            // exactly on a range boundary goes to the earlier branch. If the angle matches no
            // range, only close() runs on the empty builder.
            if ((angle >= 0) && (angle <= 90 - m_dg7)) { // tail leaves the right edge
                FloatPoint origin = rd.getPosition();

                // The tail base is on the right edge, from 0.58 to 0.83 of the height; the tip is
                // placed at the tip distances from rd's top-left corner.
                float x0 = rd.x + rd.width;
                float y0 = rd.y + rd.height * 0.58f;

                float dg41 = rd.x + xTip;
                float dg42 = rd.y + yTip;

                float dg31 = rd.x + rd.width;
                float dg32 = rd.y + rd.height * 0.83f;

                pCallout[0] = new FloatPoint(x0, y0);
                pCallout[1] = new FloatPoint(dg41, dg42);
                pCallout[2] = new FloatPoint(dg31, dg32);

                // The top-left and top-right arcs come first because the right-edge tail is traced
                // after the top edge and before the bottom-right corner.
                pth.addArc(origin.xCoord, origin.yCoord, cornerRadius, cornerRadius, 180, 90);// 180 to 270
                pth.addArc(rd.x + rd.width - cornerRadius, origin.yCoord, cornerRadius , cornerRadius , 270, 90);// 270 to 0

                pth.addLine(pCallout[0], pCallout[1]);
                pth.addLine(pCallout[1], pCallout[2]);

                pth.addArc(rd.x + rd.width - cornerRadius, rd.y + rd.height - cornerRadius, cornerRadius , cornerRadius , 0, 90);// 0 to 90
                pth.addArc(rd.x, rd.y + rd.height - cornerRadius, cornerRadius, cornerRadius, 90, 90);// 90 to 180
            }
            else if ((angle >= 90 - m_dg7) && (angle <= 90)) { // tail leaves the bottom edge
                FloatPoint origin = rd.getPosition();

                // For the bottom edge the base runs right to left, from 0.83 to 0.58 of the width,
                // matching the direction the outline travels along the bottom edge.
                float x0 = rd.x + rd.width * 0.83f;
                float y0 = rd.y + rd.height;

                float dg31 = rd.x + xTip;
                float dg32 = rd.y + yTip;

                float dg41 = rd.x + rd.width * 0.58f;
                float dg42 = y0;

                pCallout[0] = new FloatPoint(x0, y0);
                pCallout[1] = new FloatPoint(dg31, dg32);
                pCallout[2] = new FloatPoint(dg41, dg42);

                // Three corner arcs precede the tail here because the bottom edge comes after the
                // bottom-right corner.
                pth.addArc(origin.xCoord, origin.yCoord , cornerRadius, cornerRadius , 180 , 90);
                pth.addArc(rd.x + rd.width - cornerRadius, origin.yCoord , cornerRadius, cornerRadius, 270 , 90);
                pth.addArc(rd.x + rd.width - cornerRadius, rd.y + rd.height - cornerRadius, cornerRadius , cornerRadius , 0 , 90);
                pth.addLine(pCallout[0], pCallout[1]);
                pth.addLine(pCallout[1], pCallout[2]);
                pth.addArc(rd.x, rd.y + rd.height - cornerRadius , cornerRadius , cornerRadius , 90 , 90);
            }
            else if ((angle > 90) && (angle <= 90 + m_dg7)) { // tail leaves the bottom edge
                float arcX;
                float arcBottom;
                // When the tip overruns the width, the body is shifted right by xOver and the tip
                // is put at rd.x, so the tail points back to the left.
                if (xTip > rd.width) {
                    float xOver = xTip - rd.width;
                    FloatPoint origin = rd.getPosition();

                    float y0 = rd.y + rd.height;
                    // The base points sit at 0.42 and 0.17 of the width, both moved right by xOver
                    // together with the body.
                    pCallout[0] = new FloatPoint(rd.width * 0.42f + xOver + rd.x, y0);
                    pCallout[1] = new FloatPoint(rd.x, rd.y + yTip);
                    pCallout[2] = new FloatPoint(FloatMath.scaleAdd(rd.width, 0.17f, xOver, rd.x), y0);

                    // The left arcs move right by xOver, and the right arc position comes from
                    // BoundsMath.clampToBounds using the same overrun.
                    pth.addArc(origin.xCoord + xOver, origin.yCoord, cornerRadius, cornerRadius, 180, 90);
                    float rightArcX = BoundsMath.clampToBounds(rd.x, rd.width, cornerRadius, xOver);
                    pth.addArc(rightArcX, origin.yCoord, cornerRadius, cornerRadius, 270, 90);
                    arcBottom = rd.y + rd.height - cornerRadius;
                    pth.addArc(rightArcX, arcBottom, cornerRadius, cornerRadius, 0, 90);
                    pth.addLine(pCallout[0], pCallout[1]);
                    pth.addLine(pCallout[1], pCallout[2]);
                    arcX = rd.x + xOver;
                }
                else {
                    FloatPoint origin = rd.getPosition();

                    float y0 = rd.y + rd.height;
                    pCallout[0] = new FloatPoint(rd.x + rd.width * 0.42f, y0);
                    // Without overrun, the tip is mirrored from the right edge (rd.x + width -
                    // xTip), because the tail points down and to the left.
                    pCallout[1] = new FloatPoint(rd.x + rd.width - xTip, rd.y + yTip);
                    pCallout[2] = new FloatPoint(rd.x + rd.width * 0.17f, y0);

                    pth.addArc(origin.xCoord, origin.yCoord, cornerRadius, cornerRadius, 180, 90);
                    float rightArcX = rd.x + rd.width - cornerRadius;
                    pth.addArc(rightArcX, origin.yCoord, cornerRadius, cornerRadius, 270, 90);
                    arcBottom = rd.y + rd.height - cornerRadius;
                    pth.addArc(rightArcX, arcBottom, cornerRadius, cornerRadius, 0, 90);
                    pth.addLine(pCallout[0], pCallout[1]);
                    pth.addLine(pCallout[1], pCallout[2]);
                    arcX = rd.x;
                }
                // The bottom-left arc is shared by both cases; arcX is either rd.x or rd.x shifted
                // by xOver.
                pth.addArc(arcX, arcBottom, cornerRadius, cornerRadius, 90, 90);
            }
            else if ((angle >= 90 + m_dg7) && (angle <= 180)) { // tail leaves the left edge
                FloatPoint origin = rd.getPosition();
                // In this range the tip is assumed to overrun the width, so xOver is expected to
                // be positive. The base x is rd.x + xOver, which is where the shifted left edge
                // lies.
                float xOver = xTip - rd.width;
                float x0 = xOver + rd.x;

                pCallout[0] = new FloatPoint(x0, rd.y + rd.height * 0.83f);
                pCallout[1] = new FloatPoint(rd.x, rd.y + yTip);
                pCallout[2] = new FloatPoint(x0, rd.y + rd.height * 0.58f);

                // All four corners are drawn before the tail lines, so the left-edge tail closes
                // the loop between the bottom-left arc and the start point.
                pth.addArc(origin.xCoord + xOver, origin.yCoord, cornerRadius, cornerRadius, 180, 90);
                float rightArcX = BoundsMath.clampToBounds(rd.x, rd.width, cornerRadius, xOver);
                pth.addArc(rightArcX, origin.yCoord, cornerRadius, cornerRadius, 270, 90);
                float arcBottom = rd.y + rd.height - cornerRadius;
                pth.addArc(rightArcX, arcBottom, cornerRadius, cornerRadius, 0, 90);
                pth.addArc(rd.x + xOver, arcBottom, cornerRadius, cornerRadius, 90, 90);
                pth.addLine(pCallout[0], pCallout[1]);
                pth.addLine(pCallout[1], pCallout[2]);
            }
            else if ((angle > 180) && (angle <= 180 + (90 - m_dg7))) { // tail leaves the left edge
                // When the tip overruns both extents, the tip sits at rd's top-left corner and the
                // whole body moves right by xOver and down by yOver.
                if (yTip > rd.height) {
                    FloatPoint origin = rd.getPosition();
                    float xOver = xTip - rd.width;
                    float yOver = yTip - rd.height;
                    float x0 = xOver + rd.x;

                    // The base points are at 0.42 and 0.17 of the height below the shifted top,
                    // and the tail lines run from the lower one up to the tip.
                    pCallout[0] = new FloatPoint(x0, rd.height * 0.42f + yOver + rd.y);
                    pCallout[1] = new FloatPoint(rd.x, rd.y);
                    pCallout[2] = new FloatPoint(x0, FloatMath.scaleAdd(rd.height, 0.17f, yOver, rd.y));

                    float arcTop = origin.yCoord + yOver;
                    pth.addArc(origin.xCoord + xOver, arcTop, cornerRadius, cornerRadius, 180, 90);
                    float rightArcX = BoundsMath.clampToBounds(rd.x, rd.width, cornerRadius, xOver);
                    pth.addArc(rightArcX, arcTop, cornerRadius, cornerRadius, 270, 90);
                    float arcBottom = BoundsMath.clampToBounds(rd.y, rd.height, cornerRadius, yOver);
                    pth.addArc(rightArcX, arcBottom, cornerRadius, cornerRadius, 0, 90);
                    pth.addArc(rd.x + xOver, arcBottom, cornerRadius, cornerRadius, 90, 90);
                    pth.addLine(pCallout[0], pCallout[1]);
                    pth.addLine(pCallout[1], pCallout[2]);
                }
                else {
                    // Without vertical overrun, the tip's y is mirrored from the bottom edge
                    // (rd.height - yTip), because the tail points up.
                    FloatPoint origin = rd.getPosition();
                    float xOver = xTip - rd.width;
                    float x0 = xOver + rd.x;

                    pCallout[0] = new FloatPoint(x0, rd.y + rd.height * 0.42f);
                    pCallout[1] = new FloatPoint(rd.x, rd.height - yTip + rd.y);
                    pCallout[2] = new FloatPoint(x0, rd.y + rd.height * 0.17f);

                    pth.addArc(origin.xCoord + xOver, origin.yCoord, cornerRadius, cornerRadius, 180, 90);
                    float rightArcX = BoundsMath.clampToBounds(rd.x, rd.width, cornerRadius, xOver);
                    pth.addArc(rightArcX, origin.yCoord, cornerRadius, cornerRadius, 270, 90);
                    float arcBottom = rd.y + rd.height - cornerRadius;
                    pth.addArc(rightArcX, arcBottom, cornerRadius, cornerRadius, 0, 90);
                    pth.addArc(rd.x + xOver, arcBottom, cornerRadius, cornerRadius, 90, 90);
                    pth.addLine(pCallout[0], pCallout[1]);
                    pth.addLine(pCallout[1], pCallout[2]);
                }
            }
            else if ((angle >= 180 + (90 - m_dg7)) && (angle <= 270)) { // tail leaves the top edge
                // When the tip overruns the width as well, the body is shifted by both overruns
                // and the tip is pinned to rd's top-left corner.
                if (xTip > rd.width) {
                    FloatPoint origin = rd.getPosition();
                    float xOver = xTip - rd.width;
                    float yOver = yTip - rd.height;
                    float y0 = yOver + rd.y;

                    // Base points on the shifted top edge at 0.17 and 0.42 of the width, traced
                    // left to right.
                    pCallout[0] = new FloatPoint(rd.width * 0.17f + xOver + rd.x, y0);
                    pCallout[1] = new FloatPoint(rd.x, rd.y);
                    pCallout[2] = new FloatPoint(FloatMath.scaleAdd(rd.width, 0.42f, xOver, rd.x), y0);

                    float arcTop = origin.yCoord + yOver;
                    pth.addArc(origin.xCoord + xOver, arcTop, cornerRadius, cornerRadius, 180, 90);
                    pth.addLine(pCallout[0], pCallout[1]);
                    pth.addLine(pCallout[1], pCallout[2]);
                    float rightArcX = BoundsMath.clampToBounds(rd.x, rd.width, cornerRadius, xOver);
                    pth.addArc(rightArcX, arcTop, cornerRadius, cornerRadius, 270, 90);
                    float arcBottom = BoundsMath.clampToBounds(rd.y, rd.height, cornerRadius, yOver);
                    pth.addArc(rightArcX, arcBottom, cornerRadius, cornerRadius, 0, 90);
                    pth.addArc(rd.x + xOver, arcBottom, cornerRadius, cornerRadius, 90, 90);
                }
                else {
                    // Without horizontal overrun, the body moves down by yOver only, and the tip's
                    // x is mirrored from the right edge.
                    FloatPoint origin = rd.getPosition();
                    float yOver = yTip - rd.height;
                    float y0 = yOver + rd.y;

                    pCallout[0] = new FloatPoint(rd.x + rd.width * 0.17f, y0);
                    pCallout[1] = new FloatPoint(rd.x + rd.width - xTip, rd.y);
                    pCallout[2] = new FloatPoint(rd.x + rd.width * 0.42f, y0);

                    float arcTop = origin.yCoord + yOver;
                    pth.addArc(origin.xCoord, arcTop, cornerRadius, cornerRadius, 180, 90);
                    pth.addLine(pCallout[0], pCallout[1]);
                    pth.addLine(pCallout[1], pCallout[2]);
                    float rightArcX = rd.x + rd.width - cornerRadius;
                    pth.addArc(rightArcX, arcTop, cornerRadius, cornerRadius, 270, 90);
                    float arcBottom = BoundsMath.clampToBounds(rd.y, rd.height, cornerRadius, yOver);
                    pth.addArc(rightArcX, arcBottom, cornerRadius, cornerRadius, 0, 90);
                    pth.addArc(rd.x, arcBottom, cornerRadius, cornerRadius, 90, 90);
                }
            }
            else if ((angle > 270) && (angle <= 270 + m_dg7)) { // tail leaves the top edge
                FloatPoint origin = rd.getPosition();
                float yOver = yTip - rd.height;
                float y0 = yOver + rd.y;

                // Base at 0.58 and 0.83 of the width on the shifted top edge.
                pCallout[0] = new FloatPoint(rd.x + rd.width * 0.58f, y0);
                pCallout[1] = new FloatPoint(rd.x + xTip, rd.y);
                pCallout[2] = new FloatPoint(rd.x + rd.width * 0.83f, y0);

                float arcTop = origin.yCoord + yOver;
                pth.addArc(origin.xCoord, arcTop, cornerRadius, cornerRadius, 180, 90);
                pth.addLine(pCallout[0], pCallout[1]);
                pth.addLine(pCallout[1], pCallout[2]);
                float rightArcX = rd.x + rd.width - cornerRadius;
                pth.addArc(rightArcX, arcTop, cornerRadius, cornerRadius, 270, 90);
                float arcBottom = BoundsMath.clampToBounds(rd.y, rd.height, cornerRadius, yOver);
                pth.addArc(rightArcX, arcBottom, cornerRadius, cornerRadius, 0, 90);
                pth.addArc(rd.x, arcBottom, cornerRadius, cornerRadius, 90, 90);
            }
            else if ((angle >= 270 + m_dg7) && (angle <= 360)) { // tail leaves the right edge
                float rightArcX;
                float arcBottom;
                // When the tip overruns the height, the body moves down by yOver and the tip sits
                // on rd's top line at xTip.
                if (yTip > rd.height) {
                    FloatPoint origin = rd.getPosition();
                    float yOver = yTip - rd.height;
                    float x0 = rd.x + rd.width;

                    // Base y values are offset by yOver so that they stay on the shifted right
                    // edge.
                    pCallout[0] = new FloatPoint(x0, rd.height * 0.17f + yOver + rd.y);
                    pCallout[1] = new FloatPoint(rd.x + xTip, rd.y);
                    pCallout[2] = new FloatPoint(x0, FloatMath.scaleAdd(rd.height, 0.42f, yOver, rd.y));

                    float arcTop = origin.yCoord + yOver;
                    pth.addArc(origin.xCoord, arcTop, cornerRadius, cornerRadius, 180, 90);
                    rightArcX = rd.x + rd.width - cornerRadius;
                    pth.addArc(rightArcX, arcTop, cornerRadius, cornerRadius, 270, 90);
                    pth.addLine(pCallout[0], pCallout[1]);
                    pth.addLine(pCallout[1], pCallout[2]);
                    arcBottom = BoundsMath.clampToBounds(rd.y, rd.height, cornerRadius, yOver);
                }
                else {
                    FloatPoint origin = rd.getPosition();
                    float x0 = rd.x + rd.width;

                    pCallout[0] = new FloatPoint(x0, rd.y + rd.height * 0.17f);
                    // Without vertical overrun, the tip's y is mirrored from the bottom (height -
                    // yTip).
                    pCallout[1] = new FloatPoint(rd.x + xTip, rd.y + rd.height - yTip);
                    pCallout[2] = new FloatPoint(x0, rd.y + rd.height * 0.42f);

                    pth.addArc(origin.xCoord, origin.yCoord, cornerRadius, cornerRadius, 180, 90);
                    rightArcX = rd.x + rd.width - cornerRadius;
                    pth.addArc(rightArcX, origin.yCoord, cornerRadius, cornerRadius, 270, 90);
                    pth.addLine(pCallout[0], pCallout[1]);
                    pth.addLine(pCallout[1], pCallout[2]);
                    arcBottom = rd.y + rd.height - cornerRadius;
                }
                // Both right-edge cases finish with the same two lower arcs, using the rightArcX
                // and arcBottom chosen above.
                pth.addArc(rightArcX, arcBottom, cornerRadius, cornerRadius, 0, 90);
                pth.addArc(rd.x, arcBottom, cornerRadius, cornerRadius, 90, 90);
            }

            // Closes the loop from the bottom-left arc back to the top-left start.
            pth.close();

        }
        else {
            // Tip inside rd: the outline is rd itself with no tail and no rounding.
            pth.addRectangle(rd);
        }

        // The returned builder is not drawn here; the caller decides how to fill or stroke it.
        return pth;
    }

    /**
     * Preset variant: instead of drawing arcs by hand, this passes the tip as adj1 and adj2 to a
     * ShapeFormula with a fixed guide table. It returns null if the parser yields no path.
     */
    public final PathBuilder buildPresetCalloutPath() {
        // Same rectangle as buildCalloutPath, but rd is never moved toward the label and
        // cell.labelPoint is not written.
        Bounds rd = CalloutShapeBuilder.computeInscribedRect(app.shapes.StringUtil.copyBounds(bounds));

        FloatPoint cen = FloatPoint.origin();
        cen.xCoord = rd.x + rd.width/2;
        cen.yCoord = rd.y + rd.height/2;

        // Normalized tail tip coordinates in shape-local space
        float xLocal = 0f;
        float yLocal = 0f;
        float xTip = 0;
        float yTip = 0;

        long template1;
        long template2;


        // Tail tip from the shape adjustments, else from labelPoint if set, else a default
        FloatPoint labelPosition = cell.labelPoint;

        // Tip distances come from adjustments 0 and 1 as in buildCalloutPath, found with the same
        // interpolation.
        if (cell.getGeometry().getType() == CellStyle.mapFormatCode(cell.shapeType)) {
            xLocal = ConversionUtils.toFloat(cell.getGeometry().getAdjustment(0).getValue()); // normalized
            yLocal = ConversionUtils.toFloat(cell.getGeometry().getAdjustment(1).getValue()); // normalized

            xTip = Interpolation.interpolate(xLocal, rd.width, rd.width / 2);
            yTip = Interpolation.interpolate(yLocal, rd.height, rd.height / 2);
        }
        else {
            // Fallback normalized tip of -0.20833 horizontally and 0.625 vertically, before any
            // labelPoint override.
            xLocal = ConversionUtils.toFloat(-20833L / 100000.0F);
            yLocal = ConversionUtils.toFloat(62500L / 100000.0F);

            xTip = Interpolation.interpolate(xLocal, rd.width, rd.width / 2);
            yTip = Interpolation.interpolate(yLocal, rd.height, rd.height / 2);

            // Same signed-distance conversion as buildCalloutPath: a label 30 units left of center
            // on a 100-wide rd gives xLocal -0.3.
            if (!labelPosition.isZero()) {
                xTip = rd.width / 2 + (float) (Math.abs(labelPosition.xCoord - cen.xCoord));
                xLocal = (xTip - (rd.width/2)) / rd.width;
                if (labelPosition.xCoord < cen.xCoord) xLocal = -xLocal;

                yTip = rd.height / 2 + (float) (Math.abs(labelPosition.yCoord - cen.yCoord));
                yLocal = (yTip - (rd.height/2)) / rd.height;
                if (labelPosition.yCoord < cen.yCoord) yLocal = -yLocal;
            }
        }

        // Normalized offsets become whole numbers on a 100000 scale for the formula, so -0.3
        // becomes -30000 and 0.625 becomes 62500.
        template1 = ConversionUtils.toLong(xLocal * 100000f);
        template2 = ConversionUtils.toLong(yLocal * 100000f);


        // Uses the same tip-beyond-extent test as buildCalloutPath; otherwise a plain rectangle is
        // returned.
        if (!(xTip <= rd.width && yTip <= rd.height))
        {
            // Fixed guide table handed to ShapeFormula without change; this method never evaluates
            // its entries itself.
            Segment[] formula = new Segment[]
                    {
                            new Segment((byte) 0, -27273042329602L, 27273042316901L, 100000L),
                            new Segment((byte) 0, -27273042329603L, 27273042316902L, 100000L),
                            new Segment((byte) 1, -27273042329606L, -27273042329612L, 0L),
                            new Segment((byte) 1, -27273042329607L, -27273042329613L, 0L),
                            new Segment((byte) 0, -27273042329612L, -27273042329603L, 1L),
                            new Segment((byte) 0, -27273042329613L, -27273042329602L, 1L),
                            new Segment((byte) 5, -27273042329616L, -27273042329617L, 0L),
                            new Segment((byte) 1, -27273042329618L, 660000L, 0L),
                            new Segment((byte) 1, -27273042329618L, 0L, 660000L),
                            new Segment((byte) 7, -27273042329640L, -27273042329619L, 0L),
                            new Segment((byte) 13, -27273042329641L, -27273042329619L, 0L),
                            new Segment((byte) 1, -27273042329606L, -27273042329621L, 0L),
                            new Segment((byte) 1, -27273042329607L, -27273042329622L, 0L),
                            new Segment((byte) 7, -27273042329640L, -27273042329620L, 0L),
                            new Segment((byte) 13, -27273042329641L, -27273042329620L, 0L),
                            new Segment((byte) 1, -27273042329606L, -27273042329625L, 0L),
                            new Segment((byte) 1, -27273042329607L, -27273042329626L, 0L),
                            new Segment((byte) 5, -27273042329621L, -27273042329622L, 0L),
                            new Segment((byte) 5, -27273042329625L, -27273042329626L, 0L),
                            new Segment((byte) 1, -27273042329630L, 0L, -27273042329629L),
                            new Segment((byte) 1, -27273042329631L, 21600000L, 0L),
                            new Segment((byte) 3, -27273042329631L, -27273042329631L, -27273042329632L),
                            new Segment((byte) 7, -27273042329640L, 2700000L, 0L),
                            new Segment((byte) 13, -27273042329641L, 2700000L, 0L),
                            new Segment((byte) 1, -27273042329606L, 0L, -27273042329634L),
                            new Segment((byte) 1, -27273042329606L, -27273042329634L, 0L),
                            new Segment((byte) 1, -27273042329607L, 0L, -27273042329635L),
                            new Segment((byte) 1, -27273042329607L, -27273042329635L, 0L),
                            new Segment((byte) 0, -27273042329602L, 1L, 2L),
                            new Segment((byte) 0, -27273042329603L, 1L, 2L),
                            new Segment((byte) 0, -27273042329601L, 3L, 4L),
                            new Segment((byte) 0, -27273042329601L, 1L, 4L),
                    };

            // The only inputs that vary per call: adj1 and adj2 carry the scaled tip offsets
            // computed above.
            Stamp[] adjustment = new Stamp[]
                    {
                            new Stamp("adj1", template1),
                            new Stamp("adj2", template2)
                    };

            // A single path description, so buildPaths is expected to return at most one path
            // here.
            Marker[] path = new Marker[]
                    {
                            new Marker(new byte[]{1, 2, 3, 0}, new long[]{-27273042329614L, -27273042329615L, -27273042329623L, -27273042329624L, -27273042329640L, -27273042329641L, -27273042329629L, -27273042329633L}, 0L, 0L),
                    };

            // Empty handle and guide listeners; the constructor requires them but this method
            // never reads them afterward.
            Listener handles = new Listener();
            Listener guidetable = new Listener();

            ShapeFormula parser = new ShapeFormula(adjustment, formula, path, handles, guidetable);
            // load must run before buildPaths so the formulas are evaluated against the
            // adjustments.
            parser.load(0);
            // Paths are laid out in rd's coordinates, so the formula result lines up with the
            // rectangle used for the tip test.
            PathBuilder[] shape = parser.buildPaths( rd.x, rd.y, rd.width, rd.height);

            // Only the first path is returned; an empty array yields null, which callers must
            // handle.
            if (shape.length > 0)
                return shape[0];

            return null;
        }
        else {
            // Unlike buildCalloutPath, which calls addRectangle(rd), this branch builds the
            // rectangle from rd's four numbers with addRect.
            PathBuilder rect = new PathBuilder();
            rect.addRect(rd.x, rd.y, rd.width, rd.height);
            return rect;
        }
    }

    /**
     * Fills the shape and strokes a single connector line.
     */
    public final void drawSingleDiagonalBorder() {
        // The shape's rectangle keeps bounds' size; only its position changes to make room for the
        // connector.
        Bounds rd = app.shapes.StringUtil.copyBounds(bounds);

        float x, y, width, height;
        x = rd.x;
        y = rd.y;
        width = rd.width;
        height = rd.height;

        FloatPoint pos = cell.labelPoint;
        float m_dg1, m_dg2, m_dg3, m_dg4;
        // m_dg1 and m_dg2 are the connector's start and m_dg3 and m_dg4 its end, as offsets from
        // rd's corner. In the calls to adjustLength, odd adjustment indices pass width and even
        // ones pass height.
        if (cell.getGeometry().getType() == CellStyle.mapFormatCode(cell.shapeType)) {

            m_dg2 = androidx.activity.n_2.adjustLength(cell, 0, height);
            m_dg1 = androidx.activity.n_2.adjustLength(cell, 1, width);
            m_dg4 = androidx.activity.n_2.adjustLength(cell, 2, height);
            // Like its siblings, m_dg3 here is a value from the converter, scaled by width.
            m_dg3 = androidx.activity.n_2.adjustLength(cell, 3, width);
            // x and y move to the leftmost and topmost connector endpoint if it lies left of or
            // above rd.
            if (rd.x + m_dg1 < x)
                x = rd.x + m_dg1;
            if (rd.x + m_dg3 < x)
                x = rd.x + m_dg3;
            if (rd.y + m_dg2 < y)
                y = rd.y + m_dg2;
            if (rd.y + m_dg4 < y)
                y = rd.y + m_dg4;
        }
        else{
            // Default connector from (-0.08333w, 0.1875h) to (-0.38333w, 1.125h) relative to rd's
            // corner, so it starts and ends left of the shape.
            m_dg1 = -width * 0.08333f;
            m_dg2 = height * 0.1875f;
            m_dg3 = -width * 0.38333f;
            m_dg4 = height * 1.125f;

            // With a labelPoint set, the connector end is re-aimed at the label, and x and y are
            // lowered as in the adjustment branch. Without it, x and y stay at rd's corner.
            if (!pos.isZero()) {
                m_dg4 = pos.yCoord - rd.y;
                m_dg3 = pos.xCoord - rd.x;
                if (rd.x + m_dg1 < x)
                    x = rd.x + m_dg1;
                if (rd.x + m_dg3 < x)
                    x = rd.x + m_dg3;
                if (rd.y + m_dg2 < y)
                    y = rd.y + m_dg2;
                if (rd.y + m_dg4 < y)
                    y = rd.y + m_dg4;
            }
        }

        // Most negative horizontal and vertical offsets among the endpoints; a negative value
        // becomes a positive shift of both the rectangle and the line.
        float minDx = m_dg1 > m_dg3 ? m_dg3 : m_dg1;
        float minDy = m_dg2 > m_dg4 ? m_dg4 : m_dg2;

        float xOffset, yOffset;

        // Example with width 120 and the default offsets: m_dg1 -10 and m_dg3 -46 give xOffset 46.
        // With no label, x stays at rd.x, so the rectangle moves right by 46 and the line ends at
        // its left side. When x was lowered to rd.x - 46, x + xOffset is rd.x again.
        if (minDx < 0)
            xOffset = -minDx;
        else
            xOffset = 0;

        if (minDy < 0)
            yOffset = -minDy;
        else
            yOffset = 0;

        // The fill outline is a closed rectangle of the original size at the shifted origin.
        PathBuilder path = new PathBuilder();
        path.path.moveTo(x + xOffset, y + yOffset);
        path.path.lineTo(x + xOffset + width, y + yOffset);
        path.path.lineTo(x + xOffset + width, y + yOffset + height);
        path.path.lineTo(x + xOffset, y + yOffset + height);
        path.path.close();

        // filling the shape
        Fill fill = cell.textStyle.fill.createFillFor(path);
        // The fill is drawn before the connector is stroked, so the line paints over the filled
        // area.
        this.context.drawPath(null, fill, path);

        // stroking border
        path.invalidateCache();
        // The same builder is reused after invalidateCache, and the connector is added with the
        // same x + xOffset and y + yOffset base as the rectangle.
        path.addLineCoords(x + m_dg1 + xOffset, y + m_dg2 + yOffset, x + m_dg3 + xOffset, y + m_dg4 + yOffset);
        Paint2 paint2 = cell.textStyle.line.createPainter(path);
        this.context.strokePath(paint2, path);
    }

    /**
     * Fills the shape and strokes a connector made of two line segments.
     */
    public final void drawDoubleDiagonalBorder() {
        // Same layout as drawSingleDiagonalBorder, with a third point: the connector runs (m_dg1,
        // m_dg2) to (m_dg3, m_dg4) to (m_dg5, m_dg6).
        Bounds rd = app.shapes.StringUtil.copyBounds(bounds);

        float x, y, width, height;
        x = rd.x;
        y = rd.y;
        width = rd.width;
        height = rd.height;

        FloatPoint pos = cell.labelPoint;
        float m_dg1, m_dg2, m_dg3, m_dg4, m_dg5, m_dg6;
        if (cell.getGeometry().getType() == CellStyle.mapFormatCode(cell.shapeType)) {

            // Adjustments 4 and 5 give the far end point, 2 and 3 the middle point, and 0 and 1
            // the start point.
            m_dg5 = androidx.activity.n_2.adjustLength(cell, 5, width);
            m_dg6 = androidx.activity.n_2.adjustLength(cell, 4, height);
            m_dg1 = androidx.activity.n_2.adjustLength(cell, 1, width);
            m_dg2 = androidx.activity.n_2.adjustLength(cell, 0, height);
            m_dg3 = androidx.activity.n_2.adjustLength(cell, 3, width);
            m_dg4 = androidx.activity.n_2.adjustLength(cell, 2, height);
            if (rd.x + m_dg5 < x)
                x = rd.x + m_dg5;
            if (rd.x + m_dg1 < x)
                x = rd.x + m_dg1;
            if (rd.x + m_dg3 < x)
                x = rd.x + m_dg3;
            if (rd.y + m_dg6 < y)
                y = rd.y + m_dg6;
            if (rd.y + m_dg2 < y)
                y = rd.y + m_dg2;
            if (rd.y + m_dg4 < y)
                y = rd.y + m_dg4;
        }
        else{
            // Defaults put the start and middle points 0.1875h down and left of the shape, and the
            // far end at (-0.46667w, 1.125h).
            m_dg5 = -width * 0.46667f;
            m_dg6 = height * 1.125f;
            m_dg1 = -width * 0.08333f;
            m_dg2 = height * 0.1875f;
            m_dg3 = -width * 0.16667f;
            m_dg4 = height * 0.1875f;

            // A set labelPoint moves only the far end, which is the point shared with the label.
            if (!pos.isZero()) {
                m_dg6 = pos.yCoord - rd.y;
                m_dg5 = pos.xCoord - rd.x;
                if (rd.x + m_dg5 < x)
                    x = rd.x + m_dg5;
                if (rd.x + m_dg1 < x)
                    x = rd.x + m_dg1;
                if (rd.x + m_dg3 < x)
                    x = rd.x + m_dg3;
                if (rd.y + m_dg6 < y)
                    y = rd.y + m_dg6;
                if (rd.y + m_dg2 < y)
                    y = rd.y + m_dg2;
                if (rd.y + m_dg4 < y)
                    y = rd.y + m_dg4;
            }
        }

        // Nested ternaries take the minimum of the three offsets per axis, e.g. -10, -20 and -56
        // give -56 and so a shift of 56.
        float minDx = m_dg3 > (m_dg5 > m_dg1 ? m_dg1 : m_dg5) ? (m_dg5 > m_dg1 ? m_dg1 : m_dg5) : m_dg3;
        float minDy = m_dg4 > (m_dg6 > m_dg2 ? m_dg2 : m_dg6) ? (m_dg6 > m_dg2 ? m_dg2 : m_dg6) : m_dg4;

        float xOffset, yOffset;

        if (minDx < 0)
            xOffset = -minDx;
        else
            xOffset = 0;

        if (minDy < 0)
            yOffset = -minDy;
        else
            yOffset = 0;

        // Rectangle outline at the shifted origin, the same as in the single-line variant.
        PathBuilder path = new PathBuilder();
        path.path.moveTo(x + xOffset, y + yOffset);
        path.path.lineTo(x + xOffset + width, y + yOffset);
        path.path.lineTo(x + xOffset + width, y + yOffset + height);
        path.path.lineTo(x + xOffset, y + yOffset + height);
        path.path.close();

        // filling the shape
        Fill fill = cell.textStyle.fill.createFillFor(path);
        this.context.drawPath(null, fill, path);

        // stroking border
        path.invalidateCache();

        // Two separate segments sharing the middle point, so the connector bends once at (m_dg3,
        // m_dg4).
        path.addLineCoords( x + m_dg1 + xOffset, y + m_dg2 + yOffset, x + m_dg3 + xOffset,  y + m_dg4 + yOffset);
        path.addLineCoords( x + m_dg3 + xOffset, y + m_dg4 + yOffset, x + m_dg5 + xOffset, y + m_dg6 + yOffset);
        Paint2 paint2 = cell.textStyle.line.createPainter(path);
        this.context.strokePath(paint2, path);
    }

    /**
     * Fills the shape and strokes a connector line plus a vertical line.
     */
    public final void drawAngledBorderA() {
        // Same fill-then-stroke flow as drawSingleDiagonalBorder, but the line runs from (m_dg4,
        // m_dg3) to (m_dg1, m_dg2), and a vertical line is drawn at m_dg4.
        Bounds rd = app.shapes.StringUtil.copyBounds(bounds);

        float x, y, width, height;
        x = rd.x;
        y = rd.y;
        width = rd.width;
        height = rd.height;

        FloatPoint pos = cell.labelPoint;
        float m_dg1, m_dg2, m_dg3, m_dg4;
        if (cell.getGeometry().getType() == CellStyle.mapFormatCode(cell.shapeType)) {
            ConversionUtils.toFloat(cell.getGeometry().getAdjustment(1).getValue());
            ConversionUtils.toFloat(cell.getGeometry().getAdjustment(0).getValue());

            // In this branch adjustments 2 and 3 give the label end (m_dg2, m_dg1), and 0 and 1
            // give the start (m_dg3, m_dg4).
            m_dg1 = androidx.activity.n_2.adjustLength(cell, 3, width);
            m_dg2 = androidx.activity.n_2.adjustLength(cell, 2, height);
            // In the adjustment branch the start point comes from adjustments 0 and 1.
            m_dg3 = androidx.activity.n_2.adjustLength(cell, 0, height);
            m_dg4 = androidx.activity.n_2.adjustLength(cell, 1, width);

            // Only the two horizontal and two vertical offsets are checked, because the vertical
            // line adds no new x.
            if (rd.x + m_dg4 < x)
                x = rd.x + m_dg4;
            if (rd.x + m_dg1 < x)
                x = rd.x + m_dg1;

            if (rd.y + m_dg3 < y)
                y = rd.y + m_dg3;
            if (rd.y + m_dg2 < y)
                y = rd.y + m_dg2;
        }
        else{
            // Defaults match drawSingleDiagonalBorder's endpoints with the roles of the variables
            // swapped: start (-0.08333w, 0.1875h), end (-0.38333w, 1.125h).
            m_dg1 = -width * 0.38333f;
            m_dg2 = height * 1.125f;
            m_dg3 = height * 0.1875f;
            m_dg4 = -width * 0.08333f;

            // A set labelPoint re-aims the end point (m_dg1, m_dg2), which shares its values with
            // the label.
            if (!pos.isZero()) {
                m_dg2 = pos.yCoord - rd.y;
                m_dg1 = pos.xCoord - rd.x;

                if (rd.x + m_dg4 < x)
                    x = rd.x + m_dg4;
                if (rd.x + m_dg1 < x)
                    x = rd.x + m_dg1;
                if (rd.y + m_dg3 < y)
                    y = rd.y + m_dg3;
                if (rd.y + m_dg2 < y)
                    y = rd.y + m_dg2;
            }
        }

        // Per-axis minimum of the two endpoints; negative values become the shift applied to both
        // the rectangle and the lines.
        float minDx = m_dg4 > m_dg1 ? m_dg1 : m_dg4;
        float minDy = m_dg3 > m_dg2 ? m_dg2 : m_dg3;

        float xOffset, yOffset;

        if (minDx < 0)
            xOffset = -minDx;
        else
            xOffset = 0;

        if (minDy < 0)
            yOffset = -minDy;
        else
            yOffset = 0;

        // Fill rectangle at the shifted origin, kept separate from the stroke path below.
        PathBuilder path = new PathBuilder();
        path.path.moveTo(x + xOffset, y + yOffset);
        path.path.lineTo(x + xOffset + width, y + yOffset);
        path.path.lineTo(x + xOffset + width, y + yOffset + height);
        path.path.lineTo(x + xOffset, y + yOffset + height);
        path.path.close();

        Fill fill = cell.textStyle.fill.createFillFor(path);
        this.context.drawPath(null, fill, path);

        // A fresh builder for the stroke, so the filled rectangle's edges are not stroked with the
        // connector.
        PathBuilder path1 = new PathBuilder();
        path1.invalidateCache();

        // Diagonal connector from the start point to the label end.
        path1.addLineCoords(x + m_dg4 + xOffset, y + m_dg3 + yOffset, x + m_dg1 + xOffset, y + m_dg2 + yOffset);
        path1.invalidateCache();
        // Vertical line at the start's x spanning the rectangle's full height, from y + yOffset to
        // y + yOffset + height.
        path1.addLineCoords(x + m_dg4 + xOffset, y + yOffset, x + m_dg4 + xOffset, y + height + yOffset);

        // The painter is built for path1, so the line style is applied only to the connector
        // lines.
        Paint2 paint2 = cell.textStyle.line.createPainter(path1);
        this.context.strokePath(paint2, path1);
    }

    /**
     * Fills the shape and strokes a two-segment connector plus a vertical line.
     */
    public final void drawAngledBorderB() {
        // Combines drawDoubleDiagonalBorder's two-segment connector with drawAngledBorderA's
        // vertical line at the start point's x.
        Bounds rd = app.shapes.StringUtil.copyBounds(bounds);

        float x, y, width, height;
        x = rd.x;
        y = rd.y;
        width = rd.width;
        height = rd.height;

        FloatPoint pos = cell.labelPoint;
        float m_dg1, m_dg2, m_dg3, m_dg4, m_dg5, m_dg6;
        if (cell.getGeometry().getType() == CellStyle.mapFormatCode(cell.shapeType)) {

            // Adjustment indices map to points exactly as in drawDoubleDiagonalBorder, with odd
            // indices scaled by width and even ones by height.
            m_dg5 = androidx.activity.n_2.adjustLength(cell, 5, width);
            m_dg6 = androidx.activity.n_2.adjustLength(cell, 4, height);
            m_dg1 = androidx.activity.n_2.adjustLength(cell, 1, width);
            m_dg2 = androidx.activity.n_2.adjustLength(cell, 0, height);
            m_dg3 = androidx.activity.n_2.adjustLength(cell, 3, width);
            m_dg4 = androidx.activity.n_2.adjustLength(cell, 2, height);
            if (rd.x + m_dg5 < x)
                x = rd.x + m_dg5;
            if (rd.x + m_dg1 < x)
                x = rd.x + m_dg1;
            if (rd.x + m_dg3 < x)
                x = rd.x + m_dg3;
            if (rd.y + m_dg6 < y)
                y = rd.y + m_dg6;
            if (rd.y + m_dg2 < y)
                y = rd.y + m_dg2;
            if (rd.y + m_dg4 < y)
                y = rd.y + m_dg4;
        }
        else{
            // Defaults and the labelPoint override match drawDoubleDiagonalBorder, so only the far
            // end (m_dg5, m_dg6) follows a set label.
            m_dg5 = -width * 0.46667f;
            m_dg6 = height * 1.125f;
            m_dg1 = -width * 0.08333f;
            m_dg2 = height * 0.1875f;
            m_dg3 = -width * 0.16667f;
            m_dg4 = height * 0.1875f;

            if (!pos.isZero()) {
                m_dg6 = pos.yCoord - rd.y;
                m_dg5 = pos.xCoord - rd.x;
                if (rd.x + m_dg5 < x)
                    x = rd.x + m_dg5;
                if (rd.x + m_dg1 < x)
                    x = rd.x + m_dg1;
                if (rd.x + m_dg3 < x)
                    x = rd.x + m_dg3;
                if (rd.y + m_dg6 < y)
                    y = rd.y + m_dg6;
                if (rd.y + m_dg2 < y)
                    y = rd.y + m_dg2;
                if (rd.y + m_dg4 < y)
                    y = rd.y + m_dg4;
            }
        }

        // Minimum of three offsets per axis, found with the same nested ternaries as
        // drawDoubleDiagonalBorder.
        float minDx = m_dg3 > (m_dg5 > m_dg1 ? m_dg1 : m_dg5) ? (m_dg5 > m_dg1 ? m_dg1 : m_dg5) : m_dg3;
        float minDy = m_dg4 > (m_dg6 > m_dg2 ? m_dg2 : m_dg6) ? (m_dg6 > m_dg2 ? m_dg2 : m_dg6) : m_dg4;

        float xOffset, yOffset;

        if (minDx < 0)
            xOffset = -minDx;
        else
            xOffset = 0;

        if (minDy < 0)
            yOffset = -minDy;
        else
            yOffset = 0;

        Bounds itemSize = new Bounds();
        PathBuilder path = new PathBuilder();
        path.path.moveTo(x + xOffset, y + yOffset);
        path.path.lineTo(x + xOffset + width, y + yOffset);
        path.path.lineTo(x + xOffset + width, y + yOffset + height);
        path.path.lineTo(x + xOffset, y + yOffset + height);
        path.path.close();

        Fill fill = cell.textStyle.fill.createFillFor(path);
        this.context.drawPath(null, fill, path);

        // A fresh stroke path keeps the fill outline out of the stroked lines.
        PathBuilder path1 = new PathBuilder();
        path1.invalidateCache();

        // The segments are traced from the far end through the middle point to the start, the
        // reverse of drawDoubleDiagonalBorder's order.
        path1.addLineCoords(x + m_dg5 + xOffset, y + m_dg6 + yOffset, x + m_dg3 + xOffset, y + m_dg4 + yOffset);
        path1.addLineCoords( x + m_dg3 + xOffset, y + m_dg4 + yOffset, x + m_dg1 + xOffset, y + m_dg2 + yOffset);
        path1.invalidateCache();
        // Vertical line through the start point's x over the rectangle's height.
        path1.addLineCoords(x + m_dg1 + xOffset, y + yOffset, x + m_dg1 + xOffset, y + yOffset + height);

        // The line style comes from the cell's text style and is applied only to path1.
        Paint2 paint2 = cell.textStyle.line.createPainter(path1);
        this.context.strokePath(paint2, path1);
    }
}
