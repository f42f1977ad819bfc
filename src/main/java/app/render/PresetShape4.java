/*
 * Builds outlines, text boxes and drawings for several preset shapes on top of BaseShape, choosing
 * the shape by the integer kind given at construction. createBounds returns a PathBuilder outline
 * for kind 1 (a rounded rectangle with a pointed tail reaching toward an adjust point), kind 3 (a
 * twelve-point polygon with cut corners), kind 4 (a rectangle) and kind 5 (a vertical arrow with a
 * head at each end). renderBlock places text for kinds 1 and 4, unrotatedBounds insets the text
 * box for kind 3, and render draws kind 0 directly and kind 2 through a ShapeFormula. Adjust
 * values come from the raw ArrayList in block.bridge.delegate, read by index with defaults for
 * missing entries. The first constructor may append a flip transform to the shared canvas, and
 * render wraps its own drawing in save and restore; kinds without a branch fall back to BaseShape
 * or get an empty path.
 */
package app.render;

import app.model.AdjustmentSet;
import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.common.Listener;
import geom.Rect2D;
import app.geometry.BitmapBuffer;
import app.geometry.GlyphLayout;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.BitmapFill;
import java.util.ArrayList;
import measure.BoundsMath;
import numeric.FloatOps;
import pdf.Paint2;
import pdf.ShapeSource;
import app.util.PathMetrics;
import util.BoundsUtil;

/**
 * Each override switches on kind, so a kind missing from a switch gets BaseShape's behavior or, in
 * createBounds, an empty path.
 */
public final class PresetShape4 extends BaseShape {
    /**
     * Fixed at construction and read by every override to pick its branch; the values 0 to 5 each
     * have a branch in at least one method here.
     */
    public final int kind;

    /**
     * The base constructor runs first, so canvas and block are available. The block's flip mode
     * then chooses a mirror transform, which is appended to the canvas with a second argument of
     * 0. Only flip modes 2, 3 and 4 append anything, and nothing in this class removes the
     * transform again.
     */
    public PresetShape4(AbstractCanvas canvas, float startX, float startY, Widget block, int kind) {
        super(canvas, startX, startY, block);
        // The superclass constructor does not read kind.
        this.kind = kind;
        // The flip mode is read once here; renderBlock and createBounds read it again later for
        // their own adjustments.
        int i = this.block.getFlipMode();
        AffineMatrix matrix;
        if (i == 2) {
            // Mode 2, reading the six arguments as the usual a, b, c, d, e, f terms: y is negated
            // and shifted by the block height. In a box 100 high, a y of 10 lands at 90, so top
            // and bottom swap.
            matrix = new AffineMatrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.block.getBounds().height);
        } else if (i == 3) {
            // Mode 3 negates both axes and shifts by width and height, a half turn about the box
            // centre: in a 200 by 100 box, (10, 10) maps to (190, 90).
            matrix = new AffineMatrix(-1.0f, 0.0f, 0.0f, -1.0f, this.block.getBounds().width, this.block.getBounds().height);
        } else if (i == 4) {
            // Mode 4 negates x only and shifts by the width, so left and right swap.
            matrix = new AffineMatrix(-1.0f, 0.0f, 0.0f, 1.0f, this.block.getBounds().width, 0.0f);
        } else {
            // Any other flip mode returns before appendTransform, so the canvas transform is left
            // as it was.
            return;
        }
        this.canvas.appendTransform(matrix, 0);
    }

    // Same as the five-argument constructor, but applies no flip transform.
    public PresetShape4(AbstractCanvas canvas, float startX, float startY, Widget block, int kind, int tag) {
        super(canvas, startX, startY, block);
        this.kind = kind;
    }

    /**
     * Returns a new PathBuilder on each call and caches nothing. Kinds 1 and 4 place the outline
     * at bounds.x and bounds.y. Kinds 3 and 5 start at this.startX and this.startY and take only
     * the width and height from bounds, so their result moves with the start point and not with
     * bounds.x and bounds.y.
     */
    @Override
    public final PathBuilder createBounds(Bounds bounds) {
        switch (this.kind) {
            case 1: {
                // rounded rectangle with a pointed tail towards the adjust point
                PathBuilder p = new PathBuilder();
                // Holds the tail's points in drawing order: base, tip, base.
                FloatPoint[] points = new FloatPoint[7];
                // Corner size is 30% of the shorter side; a 200 by 100 box gives 30. The same
                // value is the arc width and height at all four corners, so every corner matches.
                float cornerRadius = Math.min(bounds.width, bounds.height) * 2.0f * 0.15f;
                // A null set sends the code straight to the tail drawing. The inside-the-box test
                // below runs only when a set exists.
                AdjustmentSet adjustValues = this.block.bridge;
                // Defaults used when the list supplies no value. Divided by 100000 they give the
                // factors 0.61957 and -0.20473 used in the fallback tip computations.
                float adj2 = 61957.0f;
                float adj1 = -20473.0f;
                float tipX;
                float tipY;
                // A present but empty list still takes the default signs for the side choice and
                // computes the tip from the default factors through FloatOps.mulAdd.
                if (adjustValues != null) {
                    // A list with only one entry keeps the default second value.
                    if (((ArrayList) adjustValues.delegate).size() > 0) {
                        // adj1 and adj2 keep their signs; the signs later decide which side the
                        // tail leaves from, while the tip position below uses only their absolute
                        // values.
                        adj1 = ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0));
                        adj2 = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) : 61957.0f;
                        float width = bounds.width;
                        // Tip x offset from the box's left edge: the absolute adjust value as a
                        // fraction of 100000, times the width, plus half the width. With adj1 =
                        // -20473 and width 200, that is 0.20473 × 200 + 100 = 140.946.
                        tipX = Math.abs(ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0)) / 100000.0f) * width + width / 2.0f;
                        float height = bounds.height;
                        // Same rule vertically, with entry 1 or the default 61957. For height 100,
                        // 0.61957 × 100 + 50 = 111.957, which is below the box's bottom edge.
                        tipY = Math.abs((((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) : 61957.0f) / 100000.0f) * height + height / 2.0f;
                    } else {
                        // Empty list: the tip comes from the default factors, while adj1 and adj2
                        // keep their initial defaults.
                        float width = bounds.width;
                        tipX = FloatOps.mulAdd(-0.20473f, width, width / 2.0f);
                        float height = bounds.height;
                        tipY = FloatOps.mulAdd(0.61957f, height, height / 2.0f);
                    }
                    // tipX and tipY are offsets from the box origin, so this checks that the tip
                    // is no further right than the right edge and no lower than the bottom. There
                    // is no lower bound, so any smaller offset also passes. In the 200 by 100
                    // example the tip's y of 111.957 fails, so a tail is drawn.
                    if (tipX <= bounds.width && tipY <= bounds.height) {
                        // tail tip inside the box: plain rounded rectangle
                        FloatPoint origin = bounds.getOrigin();
                        // The corners go clockwise from the top-left. The four arcs each sweep 90
                        // degrees, starting at 180, 270, 0 and 90 degrees in turn.
                        p.addArc(origin.xCoord, origin.yCoord, cornerRadius, cornerRadius, 180.0f, 90.0f);
                        // Right corners sit one cornerRadius in from the right edge and bottom
                        // corners one cornerRadius up from the bottom, which matches the
                        // cornerRadius-sized arc boxes.
                        float arcX = bounds.x + bounds.width - cornerRadius;
                        p.addArc(arcX, origin.yCoord, cornerRadius, cornerRadius, 270.0f, 90.0f);
                        float arcY = bounds.y + bounds.height - cornerRadius;
                        p.addArc(arcX, arcY, cornerRadius, cornerRadius, 0.0f, 90.0f);
                        p.addArc(bounds.x, arcY, cornerRadius, cornerRadius, 90.0f, 90.0f);
                        p.closeSubpath();
                        return p;
                    }
                } else {
                    // With no adjust set, the tip comes from the default factors, and adj1 and
                    // adj2 keep their defaults for the side choice.
                    float width = bounds.width;
                    tipX = FloatOps.mulAdd(-0.20473f, width, width / 2.0f);
                    float height = bounds.height;
                    tipY = FloatOps.mulAdd(0.61957f, height, height / 2.0f);
                }
                // Angle whose tangent is width over height, converted to degrees by the 180 and π
                // arguments. A 200 by 100 box gives about 63.43 degrees.
                float angle = (float) ListAccess.atanDegrees(bounds.width / bounds.height, 180.0, 3.141592653589793);
                float rightAngle;
                // The signs of adj1 and adj2 place the tip direction in a full 0 to 360 degree
                // turn, because tipX and tipY are never negative in the list case. Both positive
                // keeps the base angle; negative adj1 with positive adj2 gives 180 minus it; both
                // negative adds 180; any other mix, zeros included, gives 360 minus it. The
                // defaults take the second case: atan(111.957 / 140.946) ≈ 38.46, so rightAngle ≈
                // 141.54.
                if (adj1 > 0.0f && adj2 > 0.0f) {
                    rightAngle = (float) ListAccess.atanDegrees(tipY / tipX, 180.0, 3.141592653589793);
                } else if (adj1 < 0.0f && adj2 > 0.0f) {
                    rightAngle = 180.0f - (float) ListAccess.atanDegrees(tipY / tipX, 180.0, 3.141592653589793);
                } else if (adj1 < 0.0f && adj2 < 0.0f) {
                    rightAngle = (float) ListAccess.atanDegrees(tipY / tipX, 180.0, 3.141592653589793) + 180.0f;
                } else {
                    rightAngle = 360.0f - (float) ListAccess.atanDegrees(tipY / tipX, 180.0, 3.141592653589793);
                }
                // Eight ranges follow, two per quarter turn. The first and third quarters are
                // split lowerAngle past their start, the second and fourth angle past their start.
                // A shared boundary goes to the earlier test. If rightAngle fits no range, for
                // example when it is NaN, no arc or line is added and only closeSubpath runs.
                float lowerAngle = 90.0f - angle;
                // Tail on the right edge, with its base from 58% to 83% of the height. The tail
                // lines go between the top-right and bottom-right arcs, so the outline stays in
                // clockwise order.
                if (rightAngle >= 0.0f && rightAngle <= 90.0f - angle) {
                    FloatPoint origin = bounds.getOrigin();
                    float edgeX = bounds.width + bounds.x;
                    points[0] = new FloatPoint(edgeX, 0.58f * bounds.height + bounds.y);
                    // The tip sits at its computed offset, which can lie outside the box; in this
                    // range the box itself does not move.
                    points[1] = new FloatPoint(tipX + bounds.x, tipY + bounds.y);
                    points[2] = new FloatPoint(edgeX, bounds.height * 0.83f + bounds.y);
                    p.addArc(origin.xCoord, origin.yCoord, cornerRadius, cornerRadius, 180.0f, 90.0f);
                    float arcX = bounds.x + bounds.width - cornerRadius;
                    p.addArc(arcX, origin.yCoord, cornerRadius, cornerRadius, 270.0f, 90.0f);
                    p.addLine(points[0], points[1]);
                    p.addLine(points[1], points[2]);
                    float arcY = bounds.y + bounds.height - cornerRadius;
                    p.addArc(arcX, arcY, cornerRadius, cornerRadius, 0.0f, 90.0f);
                    p.addArc(bounds.x, arcY, cornerRadius, cornerRadius, 90.0f, 90.0f);
                } else if (rightAngle >= lowerAngle && rightAngle <= 90.0f) {
                    // Tail on the bottom edge, with its base from 83% back to 58% of the width. It
                    // is drawn right to left between the bottom-right and bottom-left arcs to keep
                    // the clockwise order.
                    FloatPoint origin = bounds.getOrigin();
                    float edgeY = bounds.height + bounds.y;
                    points[0] = new FloatPoint(0.83f * bounds.width + bounds.x, edgeY);
                    points[1] = new FloatPoint(tipX + bounds.x, tipY + bounds.y);
                    points[2] = new FloatPoint(bounds.width * 0.58f + bounds.x, edgeY);
                    p.addArc(origin.xCoord, origin.yCoord, cornerRadius, cornerRadius, 180.0f, 90.0f);
                    float arcX = bounds.x + bounds.width - cornerRadius;
                    p.addArc(arcX, origin.yCoord, cornerRadius, cornerRadius, 270.0f, 90.0f);
                    float arcY = bounds.y + bounds.height - cornerRadius;
                    p.addArc(arcX, arcY, cornerRadius, cornerRadius, 0.0f, 90.0f);
                    p.addLine(points[0], points[1]);
                    p.addLine(points[1], points[2]);
                    p.addArc(bounds.x, arcY, cornerRadius, cornerRadius, 90.0f, 90.0f);
                } else if (rightAngle > 90.0f && rightAngle <= angle + 90.0f) {
                    // Tail on the bottom edge toward the lower left, with its base at 42% and 17%
                    // of the width. If the tip is past the right edge, the rounded rectangle moves
                    // right by shiftX and the tip is pinned at bounds.x. The defaults in a 200 by
                    // 100 box land here (141.54 lies between 90 and about 153.43), and tipX
                    // 140.946 is within the width, so the else branch runs.
                    if (tipX > bounds.width) {
                        float shiftX = tipX - bounds.width;
                        FloatPoint origin = bounds.getOrigin();
                        float edgeY = bounds.height + bounds.y;
                        points[0] = new FloatPoint(0.42f * bounds.width + shiftX + bounds.x, edgeY);
                        points[1] = new FloatPoint(bounds.x, tipY + bounds.y);
                        points[2] = new FloatPoint(FloatMath.scaleAdd(bounds.width, 0.17f, shiftX, bounds.x), edgeY);
                        p.addArc(origin.xCoord + shiftX, origin.yCoord, cornerRadius, cornerRadius, 180.0f, 90.0f);
                        // BoundsMath.shiftedEnd takes the place of the bounds.x + bounds.width -
                        // cornerRadius used when nothing moves, with shiftX passed as well.
                        float arcX = BoundsMath.shiftedEnd(bounds.x, bounds.width, cornerRadius, shiftX);
                        p.addArc(arcX, origin.yCoord, cornerRadius, cornerRadius, 270.0f, 90.0f);
                        float arcY = bounds.y + bounds.height - cornerRadius;
                        p.addArc(arcX, arcY, cornerRadius, cornerRadius, 0.0f, 90.0f);
                        p.addLine(points[0], points[1]);
                        p.addLine(points[1], points[2]);
                        p.addArc(bounds.x + shiftX, arcY, cornerRadius, cornerRadius, 90.0f, 90.0f);
                    } else {
                        FloatPoint origin = bounds.getOrigin();
                        float edgeY = bounds.height + bounds.y;
                        points[0] = new FloatPoint(0.42f * bounds.width + bounds.x, edgeY);
                        // The tip's x is mirrored inside the box, at width - tipX from the left:
                        // 59.054 in the default example, with y at 111.957.
                        points[1] = new FloatPoint(bounds.x + bounds.width - tipX, tipY + bounds.y);
                        points[2] = new FloatPoint(bounds.width * 0.17f + bounds.x, edgeY);
                        p.addArc(origin.xCoord, origin.yCoord, cornerRadius, cornerRadius, 180.0f, 90.0f);
                        float arcX = bounds.x + bounds.width - cornerRadius;
                        p.addArc(arcX, origin.yCoord, cornerRadius, cornerRadius, 270.0f, 90.0f);
                        float arcY = bounds.y + bounds.height - cornerRadius;
                        p.addArc(arcX, arcY, cornerRadius, cornerRadius, 0.0f, 90.0f);
                        p.addLine(points[0], points[1]);
                        p.addLine(points[1], points[2]);
                        p.addArc(bounds.x, arcY, cornerRadius, cornerRadius, 90.0f, 90.0f);
                    }
                } else if (rightAngle >= 90.0f + angle && rightAngle <= 180.0f) {
                    // Tail on the left edge, with its base from 83% up to 58% of the height, added
                    // after all four arcs. The box moves by shiftX = tipX - width while the tip
                    // stays at bounds.x. When tipX is under the width, shiftX is negative and the
                    // box moves left.
                    FloatPoint origin = bounds.getOrigin();
                    float shiftX = tipX - bounds.width;
                    float edgeX = shiftX + bounds.x;
                    points[0] = new FloatPoint(edgeX, 0.83f * bounds.height + bounds.y);
                    points[1] = new FloatPoint(bounds.x, tipY + bounds.y);
                    points[2] = new FloatPoint(edgeX, bounds.height * 0.58f + bounds.y);
                    p.addArc(origin.xCoord + shiftX, origin.yCoord, cornerRadius, cornerRadius, 180.0f, 90.0f);
                    float arcX = BoundsMath.shiftedEnd(bounds.x, bounds.width, cornerRadius, shiftX);
                    p.addArc(arcX, origin.yCoord, cornerRadius, cornerRadius, 270.0f, 90.0f);
                    float arcY = bounds.y + bounds.height - cornerRadius;
                    p.addArc(arcX, arcY, cornerRadius, cornerRadius, 0.0f, 90.0f);
                    p.addArc(bounds.x + shiftX, arcY, cornerRadius, cornerRadius, 90.0f, 90.0f);
                    p.addLine(points[0], points[1]);
                    p.addLine(points[1], points[2]);
                } else if (rightAngle > 180.0f && rightAngle <= lowerAngle + 180.0f) {
                    // Upper-left sector, tail on the left edge with its base at 42% and 17% of the
                    // height; the box always moves by shiftX. If the tip is also below the bottom
                    // edge, the box moves down by shiftY as well and the tip is pinned at
                    // (bounds.x, bounds.y).
                    if (tipY > bounds.height) {
                        FloatPoint origin = bounds.getOrigin();
                        float shiftX = tipX - bounds.width;
                        float shiftY = tipY - bounds.height;
                        float edgeX = shiftX + bounds.x;
                        points[0] = new FloatPoint(edgeX, 0.42f * bounds.height + shiftY + bounds.y);
                        points[1] = new FloatPoint(bounds.x, bounds.y);
                        points[2] = new FloatPoint(edgeX, FloatMath.scaleAdd(bounds.height, 0.17f, shiftY, bounds.y));
                        float topY = origin.yCoord + shiftY;
                        p.addArc(origin.xCoord + shiftX, topY, cornerRadius, cornerRadius, 180.0f, 90.0f);
                        float arcX = BoundsMath.shiftedEnd(bounds.x, bounds.width, cornerRadius, shiftX);
                        p.addArc(arcX, topY, cornerRadius, cornerRadius, 270.0f, 90.0f);
                        float arcY = BoundsMath.shiftedEnd(bounds.y, bounds.height, cornerRadius, shiftY);
                        p.addArc(arcX, arcY, cornerRadius, cornerRadius, 0.0f, 90.0f);
                        p.addArc(bounds.x + shiftX, arcY, cornerRadius, cornerRadius, 90.0f, 90.0f);
                        p.addLine(points[0], points[1]);
                        p.addLine(points[1], points[2]);
                    } else {
                        FloatPoint origin = bounds.getOrigin();
                        float shiftX = tipX - bounds.width;
                        float edgeX = shiftX + bounds.x;
                        points[0] = new FloatPoint(edgeX, 0.42f * bounds.height + bounds.y);
                        // Otherwise the tip's y is mirrored, at height - tipY from the top.
                        points[1] = new FloatPoint(bounds.x, bounds.height - tipY + bounds.y);
                        points[2] = new FloatPoint(edgeX, bounds.height * 0.17f + bounds.y);
                        p.addArc(origin.xCoord + shiftX, origin.yCoord, cornerRadius, cornerRadius, 180.0f, 90.0f);
                        float arcX = BoundsMath.shiftedEnd(bounds.x, bounds.width, cornerRadius, shiftX);
                        p.addArc(arcX, origin.yCoord, cornerRadius, cornerRadius, 270.0f, 90.0f);
                        float arcY = bounds.y + bounds.height - cornerRadius;
                        p.addArc(arcX, arcY, cornerRadius, cornerRadius, 0.0f, 90.0f);
                        p.addArc(bounds.x + shiftX, arcY, cornerRadius, cornerRadius, 90.0f, 90.0f);
                        p.addLine(points[0], points[1]);
                        p.addLine(points[1], points[2]);
                    }
                } else if (rightAngle >= lowerAngle + 180.0f && rightAngle <= 270.0f) {
                    // Tail on the top edge with its base at 17% and 42% of the width, drawn
                    // between the top-left and top-right arcs. The box always moves down by shiftY
                    // = tipY - height. If tipX is past the width, the box also moves right and the
                    // tip sits at (bounds.x, bounds.y).
                    if (tipX > bounds.width) {
                        FloatPoint origin = bounds.getOrigin();
                        float shiftX = tipX - bounds.width;
                        float shiftY = tipY - bounds.height;
                        float edgeY = shiftY + bounds.y;
                        points[0] = new FloatPoint(0.17f * bounds.width + shiftX + bounds.x, edgeY);
                        points[1] = new FloatPoint(bounds.x, bounds.y);
                        points[2] = new FloatPoint(FloatMath.scaleAdd(bounds.width, 0.42f, shiftX, bounds.x), edgeY);
                        float topY = origin.yCoord + shiftY;
                        p.addArc(origin.xCoord + shiftX, topY, cornerRadius, cornerRadius, 180.0f, 90.0f);
                        p.addLine(points[0], points[1]);
                        p.addLine(points[1], points[2]);
                        float arcX = BoundsMath.shiftedEnd(bounds.x, bounds.width, cornerRadius, shiftX);
                        p.addArc(arcX, topY, cornerRadius, cornerRadius, 270.0f, 90.0f);
                        float arcY = BoundsMath.shiftedEnd(bounds.y, bounds.height, cornerRadius, shiftY);
                        p.addArc(arcX, arcY, cornerRadius, cornerRadius, 0.0f, 90.0f);
                        p.addArc(bounds.x + shiftX, arcY, cornerRadius, cornerRadius, 90.0f, 90.0f);
                    } else {
                        // Tip within the width: only the vertical shift applies, and the tip's x
                        // is mirrored to width - tipX on the top line bounds.y.
                        FloatPoint origin = bounds.getOrigin();
                        float shiftY = tipY - bounds.height;
                        float edgeY = shiftY + bounds.y;
                        points[0] = new FloatPoint(0.17f * bounds.width + bounds.x, edgeY);
                        points[1] = new FloatPoint(bounds.x + bounds.width - tipX, bounds.y);
                        points[2] = new FloatPoint(bounds.width * 0.42f + bounds.x, edgeY);
                        float topY = origin.yCoord + shiftY;
                        p.addArc(origin.xCoord, topY, cornerRadius, cornerRadius, 180.0f, 90.0f);
                        p.addLine(points[0], points[1]);
                        p.addLine(points[1], points[2]);
                        float arcX = bounds.x + bounds.width - cornerRadius;
                        p.addArc(arcX, topY, cornerRadius, cornerRadius, 270.0f, 90.0f);
                        float arcY = BoundsMath.shiftedEnd(bounds.y, bounds.height, cornerRadius, shiftY);
                        p.addArc(arcX, arcY, cornerRadius, cornerRadius, 0.0f, 90.0f);
                        p.addArc(bounds.x, arcY, cornerRadius, cornerRadius, 90.0f, 90.0f);
                    }
                } else if (rightAngle > 270.0f && rightAngle <= angle + 270.0f) {
                    // Tail on the top edge toward the upper right, with its base from 58% to 83%
                    // of the width. The box moves down by shiftY, and the tip keeps its x offset
                    // on the line bounds.y.
                    FloatPoint origin = bounds.getOrigin();
                    float shiftY = tipY - bounds.height;
                    float edgeY = shiftY + bounds.y;
                    points[0] = new FloatPoint(0.58f * bounds.width + bounds.x, edgeY);
                    points[1] = new FloatPoint(tipX + bounds.x, bounds.y);
                    points[2] = new FloatPoint(bounds.width * 0.83f + bounds.x, edgeY);
                    float topY = origin.yCoord + shiftY;
                    p.addArc(origin.xCoord, topY, cornerRadius, cornerRadius, 180.0f, 90.0f);
                    p.addLine(points[0], points[1]);
                    p.addLine(points[1], points[2]);
                    float arcX = bounds.x + bounds.width - cornerRadius;
                    p.addArc(arcX, topY, cornerRadius, cornerRadius, 270.0f, 90.0f);
                    float arcY = BoundsMath.shiftedEnd(bounds.y, bounds.height, cornerRadius, shiftY);
                    p.addArc(arcX, arcY, cornerRadius, cornerRadius, 0.0f, 90.0f);
                    p.addArc(bounds.x, arcY, cornerRadius, cornerRadius, 90.0f, 90.0f);
                } else if (rightAngle >= angle + 270.0f && rightAngle <= 360.0f) {
                    // Last sector, tail on the right edge near the top, with its base at 17% and
                    // 42% of the height, drawn between the top-right and bottom-right arcs. If the
                    // tip is below the bottom, the box moves down by shiftY and the tip sits on
                    // bounds.y.
                    if (tipY > bounds.height) {
                        FloatPoint origin = bounds.getOrigin();
                        float shiftY = tipY - bounds.height;
                        float edgeX = bounds.width + bounds.x;
                        points[0] = new FloatPoint(edgeX, 0.17f * bounds.height + shiftY + bounds.y);
                        points[1] = new FloatPoint(tipX + bounds.x, bounds.y);
                        points[2] = new FloatPoint(edgeX, FloatMath.scaleAdd(bounds.height, 0.42f, shiftY, bounds.y));
                        float topY = origin.yCoord + shiftY;
                        p.addArc(origin.xCoord, topY, cornerRadius, cornerRadius, 180.0f, 90.0f);
                        float arcX = bounds.x + bounds.width - cornerRadius;
                        p.addArc(arcX, topY, cornerRadius, cornerRadius, 270.0f, 90.0f);
                        p.addLine(points[0], points[1]);
                        p.addLine(points[1], points[2]);
                        float arcY = BoundsMath.shiftedEnd(bounds.y, bounds.height, cornerRadius, shiftY);
                        p.addArc(arcX, arcY, cornerRadius, cornerRadius, 0.0f, 90.0f);
                        p.addArc(bounds.x, arcY, cornerRadius, cornerRadius, 90.0f, 90.0f);
                    } else {
                        // Tip within the height: the box stays put and the tip's y is mirrored to
                        // height - tipY.
                        FloatPoint origin = bounds.getOrigin();
                        float edgeX = bounds.width + bounds.x;
                        points[0] = new FloatPoint(edgeX, 0.17f * bounds.height + bounds.y);
                        points[1] = new FloatPoint(tipX + bounds.x, bounds.y + bounds.height - tipY);
                        points[2] = new FloatPoint(edgeX, bounds.height * 0.42f + bounds.y);
                        p.addArc(origin.xCoord, origin.yCoord, cornerRadius, cornerRadius, 180.0f, 90.0f);
                        float arcX = bounds.x + bounds.width - cornerRadius;
                        p.addArc(arcX, origin.yCoord, cornerRadius, cornerRadius, 270.0f, 90.0f);
                        p.addLine(points[0], points[1]);
                        p.addLine(points[1], points[2]);
                        float arcY = bounds.y + bounds.height - cornerRadius;
                        p.addArc(arcX, arcY, cornerRadius, cornerRadius, 0.0f, 90.0f);
                        p.addArc(bounds.x, arcY, cornerRadius, cornerRadius, 90.0f, 90.0f);
                    }
                }
                // Closes the one subpath built by whichever range matched; the early
                // inside-the-box case has already returned.
                p.closeSubpath();
                return p;
            }
            // Twelve-point outline with two points on each edge, at 37% and 63% along it, and one
            // point near each corner, 14% in from both sides, so each corner is cut by two short
            // edges.
            case 3: {
                PathBuilder p3 = new PathBuilder();
                float startX = this.startX;
                float startY = this.startY;
                float width9 = bounds.width;
                float height2 = bounds.height;
                float endX3 = startX + width9;
                float endY1 = startY + (0.37f * height2);
                float endY2 = startY + (0.63f * height2);
                // For a 100 by 50 box starting at (0, 0), the first points are (37, 0), (63, 0),
                // (86, 7) and (100, 18.5); unrotatedBounds insets the text box by the same 14%.
                FloatPoint[] points2 = {new FloatPoint(startX + (0.37f * width9), startY), new FloatPoint(startX + (0.63f * width9), startY), new FloatPoint(startX + (0.86f * width9), startY + (0.14f * height2)), new FloatPoint(endX3, endY1), new FloatPoint(endX3, endY2), new FloatPoint(startX + (0.86f * width9), startY + (0.86f * height2)), new FloatPoint(startX + (0.63f * width9), startY + height2), new FloatPoint(startX + (0.37f * width9), startY + height2), new FloatPoint(startX + (0.14f * width9), startY + (0.86f * height2)), new FloatPoint(startX, endY2), new FloatPoint(startX, endY1), new FloatPoint(startX + (0.14f * width9), startY + (height2 * 0.14f))};
                p3.addLine(points2[0], points2[1]);
                p3.addLine(points2[1], points2[2]);
                p3.addLine(points2[2], points2[3]);
                p3.addLine(points2[3], points2[4]);
                p3.addLine(points2[4], points2[5]);
                p3.addLine(points2[5], points2[6]);
                p3.addLine(points2[6], points2[7]);
                p3.addLine(points2[7], points2[8]);
                p3.addLine(points2[8], points2[9]);
                p3.addLine(points2[9], points2[10]);
                p3.addLine(points2[10], points2[11]);
                // The twelfth edge returns to the first point, so the segments form a closed ring
                // before closeSubpath.
                p3.addLine(points2[11], points2[0]);
                p3.closeSubpath();
                return p3;
            }
            // Plain rectangle taken straight from bounds, including x and y; no closeSubpath call
            // follows.
            case 4: {
                PathBuilder p4 = new PathBuilder();
                p4.addRect(bounds.x, bounds.y, bounds.width, bounds.height);
                return p4;
            }
            // Arrow with a head at each end. Its ten points run from the upper head's left corner
            // over the top tip, down the right side, through the bottom tip and back up the left
            // side. headLength is the distance from the top to the lower head's base, so each head
            // is h - headLength tall.
            case 5: {
                FloatPoint[] points4 = new FloatPoint[10];
                PathBuilder p5 = new PathBuilder();
                AdjustmentSet adjustValues = this.block.bridge;
                float shaftWidth;
                float height;
                float headRatio;
                if (adjustValues != null && ((ArrayList) adjustValues.delegate).size() > 0) {
                    // With supplied adjust values, the shaft width is derived from entry 0 and the
                    // box width on a 100000 scale. Entry 1, when present, sets the head; otherwise it
                    // keeps the default 50000.
                    shaftWidth = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, bounds.width, 100000.0f);
                    height = bounds.height;
                    float width = bounds.width;
                    // aspect is height over width for tall boxes and 1 otherwise. For a 100 by 200
                    // box with the default 50000: headRatio = 1 - 50000 / 200000 = 0.75,
                    // headLength = 150, and each head is 50 tall.
                    float aspect = height > width ? height / width : 1.0f;
                    headRatio = 1.0f - (((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) : 50000.0f) / (aspect * 100000.0f);
                } else {
                    // Without adjust values the shaft is half the width and the ratio uses height
                    // over width with no clamp. A 100 by 200 box gives 0.75 as above. A 200 by 100
                    // box gives 1 - 50000 / 50000 = 0, so headLength is 0.
                    float width = bounds.width;
                    shaftWidth = 0.5f * width;
                    height = bounds.height;
                    headRatio = 1.0f - 50000.0f / (height / width * 100000.0f);
                }
                float headLength = height * headRatio;
                // A shaft of zero or negative width with headLength exactly equal to the box width
                // draws an open marker: a line from the left middle to the right middle, then the
                // right edge split at its midpoint. It returns without closeSubpath.
                if (shaftWidth <= 0.0f) {
                    float width = bounds.width;
                    if (headLength == width) {
                        float startX = this.startX;
                        float h = bounds.height;
                        float startY = this.startY;
                        float midY = h / 2.0f + startY;
                        points4[0] = new FloatPoint(startX, midY);
                        float right = width + startX;
                        points4[1] = new FloatPoint(right, startY);
                        points4[2] = new FloatPoint(right, midY);
                        points4[3] = new FloatPoint(right, h + startY);
                        p5.addLine(points4[0], points4[2]);
                        p5.addLine(points4[1], points4[2]);
                        p5.addLine(points4[2], points4[3]);
                        return p5;
                    }
                }
                // Goes on unless both shaftWidth and headLength are zero or less; because the
                // tests are negated, NaN values also take this branch.
                if (!(shaftWidth <= 0.0f) || !(headLength <= 0.0f)) {
                    // Flip modes 1, 2 and 4 offset every point by this.startX and this.startY,
                    // while mode 3 builds the ten points with its own arithmetic.
                    switch (this.block.getFlipMode()) {
                        case 1:
                        case 2:
                        case 4: {
                            float startX = this.startX;
                            float h = bounds.height;
                            float startY = this.startY;
                            // Upper head base is h - headLength below the top. With h 200 and
                            // headLength 150 that is y 50, and the lower head base at startY2 is y
                            // 150.
                            float startY1 = h - headLength + startY;
                            points4[0] = new FloatPoint(startX, startY1);
                            float w = bounds.width;
                            float midX = w / 2.0f + startX;
                            points4[1] = new FloatPoint(midX, startY);
                            float right = w + startX;
                            points4[2] = new FloatPoint(right, startY1);
                            // startX1 centres the shaft. For width 100 and shaftWidth 50 it is 25,
                            // so the shaft spans x 25 to 75 past startX.
                            float startX1 = (w - shaftWidth) / 2.0f;
                            float shaftRight = shaftWidth + startX1 + startX;
                            points4[3] = new FloatPoint(shaftRight, startY1);
                            float startY2 = headLength + startY;
                            points4[4] = new FloatPoint(shaftRight, startY2);
                            points4[5] = new FloatPoint(right, startY2);
                            points4[6] = new FloatPoint(midX, h + startY);
                            points4[7] = new FloatPoint(startX, startY2);
                            float shaftLeft = startX1 + startX;
                            points4[8] = new FloatPoint(shaftLeft, startY2);
                            points4[9] = new FloatPoint(shaftLeft, startY1);
                            break;
                        }
                        case 3: {
                            float startX4 = this.startX;
                            float h = bounds.height;
                            float startY3 = h - headLength;
                            points4[0] = new FloatPoint(startX4, startY3);
                            float w = bounds.width;
                            float midX = w / 2.0f;
                            points4[1] = new FloatPoint(midX, this.startY);
                            points4[2] = new FloatPoint(w, startY3);
                            float startX32 = (w - shaftWidth) / 2.0f;
                            float shaftRight = shaftWidth + startX32;
                            points4[3] = new FloatPoint(shaftRight, startY3);
                            points4[4] = new FloatPoint(shaftRight, headLength);
                            points4[5] = new FloatPoint(w, headLength);
                            points4[6] = new FloatPoint(midX, h);
                            points4[7] = new FloatPoint(startX4, headLength);
                            points4[8] = new FloatPoint(startX32, headLength);
                            points4[9] = new FloatPoint(startX32, startY3);
                            break;
                        }
                        default:
                            break;
                    }
                    // Ten edges in point order, the last returning to point 0, then the subpath is
                    // closed.
                    p5.addLine(points4[0], points4[1]);
                    p5.addLine(points4[1], points4[2]);
                    p5.addLine(points4[2], points4[3]);
                    p5.addLine(points4[3], points4[4]);
                    p5.addLine(points4[4], points4[5]);
                    p5.addLine(points4[5], points4[6]);
                    p5.addLine(points4[6], points4[7]);
                    p5.addLine(points4[7], points4[8]);
                    p5.addLine(points4[8], points4[9]);
                    p5.addLine(points4[9], points4[0]);
                    p5.closeSubpath();
                    return p5;
                }
                // Both sizes zero or less: a triangle pointing right, from the top-left corner to
                // the middle of the right edge and down to the bottom-left corner. A third line
                // closes it instead of closeSubpath.
                float startX = this.startX;
                float startY = this.startY;
                points4[0] = new FloatPoint(startX, startY);
                float right = bounds.width + startX;
                float h = bounds.height;
                points4[1] = new FloatPoint(right, h / 2.0f + startY);
                points4[2] = new FloatPoint(startX, h + startY);
                p5.addLine(points4[0], points4[1]);
                p5.addLine(points4[1], points4[2]);
                p5.addLine(points4[2], points4[0]);
                return p5;
            }
            // Kinds 0 and 2 and any unknown kind get an empty builder, not null.
            default:
                return new PathBuilder();
        }
    }

    /**
     * Places text for kinds 1 and 4; other kinds keep BaseShape's placement. Kind 1 repeats
     * createBounds's tip and sector logic so the text box follows the rectangle after any tail
     * shift. It reads block.width, block.height, block.posX and block.posY instead of a bounds
     * argument.
     */
    @Override
    public final void renderBlock() {
        switch (this.kind) {
            case 1: {
                // Flip modes 2 and 4 append a horizontal mirror about the block width before the
                // text is placed, on top of whatever the constructor appended.
                int i2 = this.block.getFlipMode();
                if (i2 == 2 || i2 == 4) {
                    AffineMatrix matrix = new AffineMatrix(-1.0f, 0.0f, 0.0f, 1.0f, this.block.getBounds().width, 0.0f);
                    this.canvas.appendTransform(matrix, 0);
                }
                AdjustmentSet adjustValues = this.block.bridge;
                float adj1;
                float adj2;
                float x_radius;
                float y_radius;
                // Same reading as createBounds: signed adj1 and adj2 choose the side, and absolute
                // scaled values plus half the size give the tip. Here an empty list takes the same
                // defaults as a null set.
                if (adjustValues != null && ((ArrayList) adjustValues.delegate).size() > 0) {
                    adj1 = ConversionUtils.toFloat(((ArrayList) adjustValues.delegate).get(0));
                    adj2 = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) : 61957.0f;
                    float width = this.block.width;
                    x_radius = Math.abs(ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0)) / 100000.0f) * width + width / 2.0f;
                    float height = this.block.height;
                    y_radius = Math.abs((((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) : 61957.0f) / 100000.0f) * height + height / 2.0f;
                } else {
                    float width = this.block.width;
                    x_radius = FloatOps.mulAdd(-0.20473f, width, width / 2.0f);
                    float height = this.block.height;
                    y_radius = FloatOps.mulAdd(0.61957f, height, height / 2.0f);
                    adj1 = -20473.0f;
                    adj2 = 61957.0f;
                }
                float angle = (float) ListAccess.atanDegrees(this.block.width / this.block.height, 180.0, 3.141592653589793);
                float rightAngle;
                if (adj1 > 0.0f && adj2 > 0.0f) {
                    rightAngle = (float) ListAccess.atanDegrees(y_radius / x_radius, 180.0, 3.141592653589793);
                } else if (adj1 < 0.0f && adj2 > 0.0f) {
                    rightAngle = 180.0f - (float) ListAccess.atanDegrees(y_radius / x_radius, 180.0, 3.141592653589793);
                } else if (adj1 < 0.0f && adj2 < 0.0f) {
                    rightAngle = (float) ListAccess.atanDegrees(y_radius / x_radius, 180.0, 3.141592653589793) + 180.0f;
                } else {
                    rightAngle = 360.0f - (float) ListAccess.atanDegrees(y_radius / x_radius, 180.0, 3.141592653589793);
                }
                // n4 ends as the rounded rectangle's box. It is either the block bounds or a new
                // Bounds moved by the same shiftX and shiftY that createBounds applies in each
                // range. If no range matches, it stays the empty new Bounds.
                Bounds n4 = new Bounds();
                float angle2 = 90.0f - angle;
                if (rightAngle >= 0.0f && rightAngle <= 90.0f - angle) {
                    n4 = this.block.getBounds();
                } else if (rightAngle >= angle2 && rightAngle <= 90.0f) {
                    n4 = this.block.getBounds();
                } else if (rightAngle > 90.0f && rightAngle <= angle + 90.0f) {
                    float width6 = this.block.width;
                    if (x_radius > width6) {
                        n4 = new Bounds(this.block.posX + (x_radius - width6), this.block.posY, this.block.getBounds().width, this.block.getBounds().height);
                    } else {
                        n4 = this.block.getBounds();
                    }
                } else if (rightAngle >= 90.0f + angle && rightAngle <= 180.0f) {
                    n4 = new Bounds(this.block.posX + (x_radius - this.block.width), this.block.posY, this.block.getBounds().width, this.block.getBounds().height);
                } else if (rightAngle > 180.0f && rightAngle <= angle2 + 180.0f) {
                    float height3 = this.block.height;
                    if (y_radius > height3) {
                        n4 = new Bounds(this.block.posX + (x_radius - this.block.width), this.block.posY + (y_radius - height3), this.block.getBounds().width, this.block.getBounds().height);
                    } else {
                        n4 = new Bounds(this.block.posX + (x_radius - this.block.width), this.block.posY, this.block.getBounds().width, this.block.getBounds().height);
                    }
                } else if (rightAngle >= angle2 + 180.0f && rightAngle <= 270.0f) {
                    float width4 = this.block.width;
                    if (x_radius > width4) {
                        float shiftY = y_radius - this.block.height;
                        n4 = new Bounds(this.block.posX + (x_radius - width4), this.block.posY + shiftY, this.block.getBounds().width, this.block.getBounds().height);
                    } else {
                        float shiftY = y_radius - this.block.height;
                        n4 = new Bounds(this.block.posX, this.block.posY + shiftY, this.block.getBounds().width, this.block.getBounds().height);
                    }
                } else if (rightAngle > 270.0f && rightAngle <= angle + 270.0f) {
                    float shiftY = y_radius - this.block.height;
                    n4 = new Bounds(this.block.posX, this.block.posY + shiftY, this.block.getBounds().width, this.block.getBounds().height);
                } else if (rightAngle >= angle + 270.0f && rightAngle <= 360.0f) {
                    float height5 = this.block.height;
                    if (!(y_radius > height5)) {
                        n4 = this.block.getBounds();
                    } else {
                        n4 = new Bounds(this.block.posX, this.block.posY + (y_radius - height5), this.block.getBounds().width, this.block.getBounds().height);
                    }
                }
                Bounds[] k = {n4};
                // Corner size as in createBounds: 30% of the shorter side of the chosen box.
                float r8 = Math.min(n4.width, n4.height) * 2.0f * 0.15f;
                float left = k[0].x;
                float halfRadius = r8 / 2.0f;
                double squared = r8 * r8 / 8.0f;
                // The smaller candidate is left + r8/2 - r8/(2√2): the x of the 45-degree point on
                // a circle of diameter r8 centred r8/2 in from the left edge. That is the midpoint
                // of the top-left corner arc. With r8 = 30, sqrt(900 / 8) ≈ 10.607, so l = left +
                // 4.393.
                float l = Math.min(left + halfRadius - (float) Math.sqrt(squared), k[0].x + halfRadius + (float) Math.sqrt(squared));
                Bounds textBounds = k[0];
                // The text box starts at that corner point: x becomes l, and y moves down by the
                // same amount l - oldX, which is 4.393 in the example.
                float shiftedY = textBounds.y + l;
                float oldX = textBounds.x;
                textBounds.x = l;
                textBounds.y = shiftedY - oldX;
                float width = textBounds.width;
                // Width and height each shrink by twice the inset, about 8.787 for r8 = 30, so the
                // text box stays centred in the rounded rectangle.
                float inset = (l - oldX) * 2.0f;
                textBounds.width = width - inset;
                textBounds.height -= inset;
                drawText(textBounds);
                return;
            }
            case 4: {
                Bounds p = BoundsUtil.copyOf(this.block.getBounds());
                // A transposed block swaps width and height about the same centre. For 200 by 100,
                // half is 50: x moves right 50 and y up 50, and the result is 100 wide and 200
                // high, still centred at (x + 100, y + 50).
                if (this.block.isTransposed()) {
                    float width = p.width;
                    float height = p.height;
                    if (width > height) {
                        float x = p.x;
                        float half = (width - height) / 2.0f;
                        p.x = x + half;
                        p.y -= half;
                    } else {
                        // Taller than wide, or square: the same swap in the other direction,
                        // moving x left and y down by half the difference. A square moves by 0.
                        float x = p.x;
                        float half = (height - width) / 2.0f;
                        p.x = x - half;
                        p.y = half + p.y;
                    }
                    p.width = height;
                    p.height = width;
                }
                drawText(p);
                return;
            }
            default:
                super.renderBlock();
                return;
        }
    }

    /**
     * Kind 3 moves each edge of the passed Bounds in by 14% of its side before BaseShape's
     * handling, matching the polygon's cut corners. The object is changed in place; other kinds
     * pass it on untouched.
     */
    @Override
    public final Bounds unrotatedBounds(Bounds bounds) {
        if (this.kind != 3) {
            return super.unrotatedBounds(bounds);
        }
        // For a 100 by 50 box at (0, 0) the result is (14, 7), 72 by 36. The width and height
        // lines each read the original size, because the size is reduced only after the scaled
        // amount is taken.
        bounds.x += 0.14f * bounds.width;
        bounds.y += 0.14f * bounds.height;
        bounds.width -= 2.0f * (0.14f * bounds.width);
        bounds.height -= 2.0f * (0.14f * bounds.height);
        return super.unrotatedBounds(bounds);
    }

    /**
     * Draws kind 0 itself and kind 2 through drawPresetGeometry, while other kinds use
     * BaseShape.render. Every Throwable from these paths is caught and passed to sneakyThrow.
     */
    @Override
    public final void render() {
        try {
            switch (this.kind) {
                // Kind 0 is drawn at originX and originY using the block's size. dyc, 84% of the
                // height, is the height of each end piece: the left one runs down from the top,
                // the right one runs up from the bottom. hrc is 20% of dyc and sets the notch
                // depth. dcc1, 60% of dyc, is how far each inner corner sits from its tip. vc, 6%
                // of the width, is the width of the small arcs.
                case 0: {
                    float startX2 = this.originX;
                    float startY2 = this.originY;
                    float w = this.block.getBounds().width;
                    float h = this.block.getBounds().height;
                    float centerX = w / 2.0f + startX2;
                    float dyc = 0.84f * h;
                    float hrc = 0.2f * dyc;
                    float dcc1 = 0.6f * dyc;
                    float vc = 0.06f * w;
                    float halfBody = dyc / 2.0f;
                    // Worked sizes for a 200 by 100 block at (0, 0): dyc 84, hrc 16.8, dcc1 50.4
                    // and vc 12. The left tip is at (0, 42), the right tip at (200, 58), and the
                    // inner corners sit at x 50.4 and 149.6.
                    FloatPoint leftTip = new FloatPoint(startX2, startY2 + halfBody);
                    float innerLeft = startX2 + dcc1;
                    FloatPoint topLeft = new FloatPoint(innerLeft, startY2);
                    float notchTop = startY2 + hrc;
                    FloatPoint notchLeft = new FloatPoint(innerLeft, notchTop);
                    FloatPoint notchCenter = new FloatPoint(centerX, notchTop);
                    float halfArc = vc / 2.0f;
                    float arcRight = centerX + halfArc;
                    FloatPoint upperArcEnd = new FloatPoint(arcRight, 1.25f * hrc + startY2);
                    float foldY = hrc * 2.0f + startY2;
                    FloatPoint foldEnd = new FloatPoint(arcRight, foldY);
                    float right = startX2 + w;
                    float innerRight = right - dcc1;
                    FloatPoint foldRight = new FloatPoint(innerRight, foldY);
                    float bottom = h + startY2;
                    FloatPoint upperRight = new FloatPoint(innerRight, bottom - dyc);
                    FloatPoint rightTip = new FloatPoint(right, bottom - halfBody);
                    FloatPoint bottomRight = new FloatPoint(innerRight, bottom);
                    float lowerNotch = bottom - hrc;
                    FloatPoint lowerNotchRight = new FloatPoint(innerRight, lowerNotch);
                    FloatPoint lowerNotchCenter = new FloatPoint(centerX, lowerNotch);
                    float arcLeft = centerX - halfArc;
                    float lowerArcY = bottom - 1.5f * hrc;
                    FloatPoint lowerArcEnd = new FloatPoint(arcLeft, lowerArcY);
                    float bodyBottom = startY2 + dyc;
                    float innerBottom = bodyBottom - hrc;
                    FloatPoint foldStart = new FloatPoint(arcLeft, innerBottom);
                    FloatPoint innerBottomLeft = new FloatPoint(innerLeft, innerBottom);
                    FloatPoint bottomLeft = new FloatPoint(innerLeft, bodyBottom);
                    float arcHeight = hrc / 2.0f;
                    float secondArcY = notchTop + arcHeight;
                    // Paired with the restore at the end of this case.
                    this.canvas.save();
                    PathBuilder p2 = new PathBuilder();
                    // The body outline is three polylines joined by two arcs, each vc wide and
                    // hrc/2 high: one at the upper notch and one near the lower notch.
                    p2.addPolyline(new FloatPoint[]{leftTip, topLeft, notchLeft, notchCenter});
                    p2.addArc(arcLeft, notchTop, vc, arcHeight, -90.0f, 90.0f);
                    p2.addPolyline(new FloatPoint[]{upperArcEnd, foldEnd, foldRight, upperRight, rightTip, bottomRight, lowerNotchRight, lowerNotchCenter});
                    p2.addArc(arcLeft, lowerArcY, vc, arcHeight, 90.0f, 90.0f);
                    p2.addPolyline(new FloatPoint[]{lowerArcEnd, foldStart, innerBottomLeft, bottomLeft});
                    p2.closeSubpath();
                    // The body is filled first, with a fill made from the block's mask and this
                    // path; the fold drawn next is shaded from the same fill.
                    Fill fiv = Clipper.createFill(this.block.mask, p2);
                    this.canvas.drawPath(null, fiv, p2);
                    // pat is the fold: two arcs at the upper notch, stacked hrc/2 apart, closed by
                    // a line along foldEnd's y.
                    PathBuilder pat = new PathBuilder();
                    pat.addArc(arcLeft, notchTop, vc, arcHeight, 0.0f, 90.0f);
                    pat.addArc(arcLeft, secondArcY, vc, arcHeight, -90.0f, -180.0f);
                    float foldEndY = foldEnd.yCoord;
                    pat.addLineCoords(centerX, foldEndY, foldEnd.xCoord, foldEndY);
                    pat.closeSubpath();
                    // The two path bounds size the bitmaps and pick which pixels are copied.
                    Bounds r1 = PathMetrics.of(p2);
                    Bounds r2 = PathMetrics.of(pat);
                    // bbe runs from 0 to the body's right and bottom edges, so pixels share the
                    // path's coordinates; adding 0.5 before truncating rounds, so an edge at 200.4
                    // gives 200. bam is only as large as the fold's box.
                    BitmapBuffer bbe = new BitmapBuffer((int) (r1.x + r1.width + 0.5), (int) (r1.y + r1.height + 0.5));
                    BitmapBuffer bam = new BitmapBuffer((int) (r2.width + 0.5), (int) (r2.height + 0.5));
                    // The body's box in bbe is filled with the paint of the body fill, or of its
                    // brush when the fill is a ShapeSource. The layout is disposed in finally even
                    // if painting throws.
                    GlyphLayout layout = app.geometry.TextRenderer.open(bbe);
                    try {
                        ShapeSource wrapped = fiv instanceof ShapeSource ? (ShapeSource) fiv : null;
                        Fill u3 = wrapped != null ? wrapped.getBrush() : fiv;
                        float rectX = r1.x;
                        float rectY = r1.y;
                        float rectWidth = r1.width;
                        float rectHeight = r1.height;
                        layout.graphics.setPaint(u3.createPaint());
                        Rect2D.FloatRect layout2 = new Rect2D.FloatRect(rectX, rectY, rectWidth, rectHeight);
                        layout.graphics.fill(layout2);
                    } finally {
                        layout.dispose();
                    }
                    // Top-left of the fold box in whole pixels; bam's pixel (0, 0) takes bbe's
                    // pixel at this point.
                    int c5a = (int) (r2.x + 0.5);
                    int c5b = (int) (r2.y + 0.5);
                    // copy the fold area from the filled body, darkened to 85%
                    for (int x = c5a; x < bam.getWidth() + c5a; x++) {
                        for (int y = c5b; y < bam.getHeight() + c5b; y++) {
                            Color2 sc = bbe.getPixel(x, y);
                            // Alpha is kept, and each colour channel is scaled by 0.85 and
                            // truncated, so 200 becomes 170 and 255 becomes 216. Blue is read from
                            // the low byte of argb, and masking with 0xff turns the signed byte
                            // back into 0 to 255.
                            Color2 dc = Color2.fromArgb(sc.getAlpha() & 0xff, (int) ((sc.getRed() & 0xff) * 0.85),
                                    (int) ((sc.getGreen() & 0xff) * 0.85),
                                    (int) (((byte) (sc.argb & 0xff) & 0xff) * 0.85));
                            bam.getBitmap().setPixel(x - c5a, y - c5b, dc.argb);
                        }
                    }
                    // The fold path is painted with the darkened copy, so the fold shows the body
                    // fill at 85% of each channel.
                    BitmapFill pai = new BitmapFill(bam);
                    this.canvas.drawPath(null, pai, pat);
                    // Outlines are drawn only when stroke.isSet() returns false. They cover the
                    // body, the fold, and a vertical line at foldStart's x from hrc/4 above
                    // foldEnd's y down to foldStart's y.
                    if (!this.block.stroke.isSet()) {
                        Paint2 pa = Clipper.createStroke(this.block.stroke);
                        this.canvas.strokePath(pa, p2);
                        this.canvas.strokePath(pa, pat);
                        float lineX = foldStart.xCoord;
                        this.canvas.drawLine(pa, lineX, foldEnd.yCoord - hrc / 4.0f, lineX, foldStart.yCoord);
                    }
                    this.canvas.restore();
                    return;
                }
                case 2:
                    drawPresetGeometry();
                    return;
                default:
                    super.render();
                    return;
            }
        } catch (Throwable thrown) {
            // rethrows any exception unchanged, checked ones included
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a ShapeFormula from five adjust values and a fixed table, then loads it and draws
     * each path it returns at the start point with the block's size. Each path is filled when the
     * mask is not empty and stroked when stroke.isSet() returns false, and BaseShape.renderBlock
     * runs after all of them.
     */
    private void drawPresetGeometry() {
        AdjustmentSet presetGeometryAdjustValues = this.block.bridge;
        long adj1Value = 12500L;
        int i = 0;
        long adj2Value;
        long adj3Value;
        long adj4Value;
        long adj5Value;
        // Indexes 0 to 4 of the adjust list are read; each entry it lacks keeps its default.
        if (presetGeometryAdjustValues != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
            adj1Value = ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(0));
            adj2Value = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(1)) : 1142319L;
            adj3Value = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(2)) : 20457681L;
            adj4Value = ((ArrayList) this.block.bridge.delegate).size() > 3 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(3)) : 10800000L;
            adj5Value = ((ArrayList) this.block.bridge.delegate).size() > 4 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(4)) : 12500L;
        } else {
            // These defaults are used when the list is null or empty, and for entries it lacks. adj1
            // keeps its initial value.
            adj4Value = 10800000L;
            adj3Value = 20457681L;
            adj2Value = 1142319L;
            adj5Value = 12500L;
        }
        // Each Stamp binds one of the names adj1 to adj5 to its value. Each Segment pairs a byte
        // code with three long operands, and the single Marker pairs a byte sequence with a long
        // array. Two new Listener objects complete the arguments, and all constants are passed as
        // written.
        ShapeFormula os = new ShapeFormula(new Stamp[]{new Stamp("adj1", adj1Value), new Stamp("adj2", adj2Value), new Stamp("adj3", adj3Value), new Stamp("adj4", adj4Value),
                new Stamp("adj5", adj5Value)},
                new Segment[]{new Segment((byte) 11, 0L, 27273042316905L, 25000L),
                new Segment((byte) 0, -27273042329612L, 2L, 1L),
                new Segment((byte) 11, 0L, 27273042316901L, -27273042329613L),
                new Segment((byte) 11, 1L, 27273042316903L, 21599999L),
                new Segment((byte) 11, 0L, 27273042316904L, 21599999L),
                new Segment((byte) 0, -27273042329604L, -27273042329614L, 100000L),
                new Segment((byte) 0, -27273042329604L, -27273042329612L, 100000L),
                new Segment((byte) 0, -27273042329617L, 1L, 2L),
                new Segment((byte) 1, -27273042329804L, -27273042329619L, -27273042329618L),
                new Segment((byte) 1, -27273042329805L, -27273042329619L, -27273042329618L),
                new Segment((byte) 1, -27273042329620L, 0L, -27273042329617L),
                new Segment((byte) 1, -27273042329621L, 0L, -27273042329617L),
                new Segment((byte) 1, -27273042329622L, -27273042329619L, 0L),
                new Segment((byte) 1, -27273042329623L, -27273042329619L, 0L),
                new Segment((byte) 13, -27273042329624L, -27273042329615L, 0L),
                new Segment((byte) 7, -27273042329625L, -27273042329615L, 0L),
                new Segment((byte) 6, -27273042329624L, -27273042329627L, -27273042329626L),
                new Segment((byte) 12, -27273042329625L, -27273042329627L, -27273042329626L),
                new Segment((byte) 1, -27273042329606L, -27273042329628L, 0L),
                new Segment((byte) 1, -27273042329607L, -27273042329629L, 0L),
                new Segment((byte) 9, -27273042329622L, -27273042329623L, 0L),
                new Segment((byte) 0, -27273042329628L, -27273042329628L, 1L),
                new Segment((byte) 0, -27273042329629L, -27273042329629L, 1L),
                new Segment((byte) 0, -27273042329632L, -27273042329632L, 1L),
                new Segment((byte) 1, -27273042329633L, 0L, -27273042329635L),
                new Segment((byte) 1, -27273042329634L, 0L, -27273042329635L),
                new Segment((byte) 0, -27273042329636L, -27273042329637L, -27273042329633L),
                new Segment((byte) 0, -27273042329638L, 1L, -27273042329634L),
                new Segment((byte) 1, 1L, 0L, -27273042329639L), new Segment((byte) 14, -27273042329640L, 0L, 0L),
                new Segment((byte) 0, -27273042329636L, 1L, -27273042329628L),
                new Segment((byte) 0, -27273042329642L, 1L, -27273042329629L),
                new Segment((byte) 2, 1L, -27273042329641L, -27273042329643L),
                new Segment((byte) 5, 1L, -27273042329644L, 0L), new Segment((byte) 1, -27273042329645L, 21600000L, 0L),
                new Segment((byte) 3, -27273042329645L, -27273042329645L, -27273042329646L),
                new Segment((byte) 1, -27273042329647L, 0L, -27273042329615L),
                new Segment((byte) 1, -27273042329648L, 21600000L, 0L),
                new Segment((byte) 3, -27273042329648L, -27273042329648L, -27273042329649L),
                new Segment((byte) 1, -27273042329650L, 0L, -27273042329806L),
                new Segment((byte) 1, -27273042329650L, 0L, 21600000L),
                new Segment((byte) 3, -27273042329651L, -27273042329652L, -27273042329650L),
                new Segment((byte) 4, -27273042329653L, 0L, 0L),
                new Segment((byte) 11, 0L, 27273042316902L, -27273042329654L),
                new Segment((byte) 1, -27273042329615L, -27273042329655L, 0L),
                new Segment((byte) 13, -27273042329624L, -27273042329656L, 0L),
                new Segment((byte) 7, -27273042329625L, -27273042329656L, 0L),
                new Segment((byte) 6, -27273042329624L, -27273042329658L, -27273042329657L),
                new Segment((byte) 12, -27273042329625L, -27273042329658L, -27273042329657L),
                new Segment((byte) 1, -27273042329606L, -27273042329659L, 0L),
                new Segment((byte) 1, -27273042329607L, -27273042329660L, 0L),
                new Segment((byte) 13, -27273042329620L, -27273042329616L, 0L),
                new Segment((byte) 7, -27273042329621L, -27273042329616L, 0L),
                new Segment((byte) 6, -27273042329620L, -27273042329664L, -27273042329663L),
                new Segment((byte) 12, -27273042329621L, -27273042329664L, -27273042329663L),
                new Segment((byte) 1, -27273042329606L, -27273042329665L, 0L),
                new Segment((byte) 1, -27273042329607L, -27273042329666L, 0L),
                new Segment((byte) 7, -27273042329618L, -27273042329656L, 0L),
                new Segment((byte) 13, -27273042329618L, -27273042329656L, 0L),
                new Segment((byte) 1, -27273042329630L, -27273042329669L, 0L),
                new Segment((byte) 1, -27273042329631L, -27273042329670L, 0L),
                new Segment((byte) 7, -27273042329618L, -27273042329656L, 0L),
                new Segment((byte) 13, -27273042329618L, -27273042329656L, 0L),
                new Segment((byte) 1, -27273042329630L, 0L, -27273042329673L),
                new Segment((byte) 1, -27273042329631L, 0L, -27273042329674L),
                new Segment((byte) 1, -27273042329675L, 0L, -27273042329606L),
                new Segment((byte) 1, -27273042329676L, 0L, -27273042329607L),
                new Segment((byte) 1, -27273042329671L, 0L, -27273042329606L),
                new Segment((byte) 1, -27273042329672L, 0L, -27273042329607L),
                new Segment((byte) 9, -27273042329620L, -27273042329621L, 0L),
                new Segment((byte) 0, -27273042329677L, -27273042329681L, -27273042329620L),
                new Segment((byte) 0, -27273042329678L, -27273042329681L, -27273042329621L),
                new Segment((byte) 0, -27273042329679L, -27273042329681L, -27273042329620L),
                new Segment((byte) 0, -27273042329680L, -27273042329681L, -27273042329621L),
                new Segment((byte) 1, -27273042329684L, 0L, -27273042329682L),
                new Segment((byte) 1, -27273042329685L, 0L, -27273042329683L),
                new Segment((byte) 10, -27273042329686L, -27273042329687L, 0L),
                new Segment((byte) 0, -27273042329682L, -27273042329685L, 1L),
                new Segment((byte) 0, -27273042329684L, -27273042329683L, 1L),
                new Segment((byte) 1, -27273042329689L, 0L, -27273042329690L),
                new Segment((byte) 0, -27273042329681L, -27273042329681L, 1L),
                new Segment((byte) 0, -27273042329688L, -27273042329688L, 1L),
                new Segment((byte) 0, -27273042329692L, -27273042329693L, 1L),
                new Segment((byte) 0, -27273042329691L, -27273042329691L, 1L),
                new Segment((byte) 1, -27273042329694L, 0L, -27273042329695L),
                new Segment((byte) 8, -27273042329696L, 0L, 0L), new Segment((byte) 14, -27273042329697L, 0L, 0L),
                new Segment((byte) 0, -27273042329687L, -1L, 1L), new Segment((byte) 3, -27273042329699L, -1L, 1L),
                new Segment((byte) 0, -27273042329700L, -27273042329686L, 1L),
                new Segment((byte) 0, -27273042329701L, -27273042329698L, 1L),
                new Segment((byte) 0, -27273042329691L, -27273042329687L, 1L),
                new Segment((byte) 2, -27273042329703L, -27273042329702L, -27273042329693L),
                new Segment((byte) 1, -27273042329703L, 0L, -27273042329702L),
                new Segment((byte) 0, -27273042329705L, 1L, -27273042329693L),
                new Segment((byte) 4, -27273042329687L, 0L, 0L),
                new Segment((byte) 0, -27273042329707L, -27273042329698L, 1L),
                new Segment((byte) 0, -27273042329691L, -27273042329686L, -1L),
                new Segment((byte) 2, -27273042329709L, -27273042329708L, -27273042329693L),
                new Segment((byte) 1, -27273042329709L, 0L, -27273042329708L),
                new Segment((byte) 0, -27273042329711L, 1L, -27273042329693L),
                new Segment((byte) 1, -27273042329684L, 0L, -27273042329704L),
                new Segment((byte) 1, -27273042329684L, 0L, -27273042329706L),
                new Segment((byte) 1, -27273042329685L, 0L, -27273042329710L),
                new Segment((byte) 1, -27273042329685L, 0L, -27273042329712L),
                new Segment((byte) 10, -27273042329713L, -27273042329715L, 0L),
                new Segment((byte) 10, -27273042329714L, -27273042329716L, 0L),
                new Segment((byte) 1, -27273042329718L, 0L, -27273042329717L),
                new Segment((byte) 3, -27273042329719L, -27273042329704L, -27273042329706L),
                new Segment((byte) 3, -27273042329719L, -27273042329710L, -27273042329712L),
                new Segment((byte) 0, -27273042329720L, -27273042329620L, -27273042329681L),
                new Segment((byte) 0, -27273042329721L, -27273042329621L, -27273042329681L),
                new Segment((byte) 1, -27273042329606L, -27273042329722L, 0L),
                new Segment((byte) 1, -27273042329607L, -27273042329723L, 0L),
                new Segment((byte) 0, -27273042329677L, -27273042329632L, -27273042329622L),
                new Segment((byte) 0, -27273042329678L, -27273042329632L, -27273042329623L),
                new Segment((byte) 0, -27273042329679L, -27273042329632L, -27273042329622L),
                new Segment((byte) 0, -27273042329680L, -27273042329632L, -27273042329623L),
                new Segment((byte) 1, -27273042329728L, 0L, -27273042329726L),
                new Segment((byte) 1, -27273042329729L, 0L, -27273042329727L),
                new Segment((byte) 10, -27273042329730L, -27273042329731L, 0L),
                new Segment((byte) 0, -27273042329726L, -27273042329729L, 1L),
                new Segment((byte) 0, -27273042329728L, -27273042329727L, 1L),
                new Segment((byte) 1, -27273042329733L, 0L, -27273042329734L),
                new Segment((byte) 0, -27273042329632L, -27273042329632L, 1L),
                new Segment((byte) 0, -27273042329732L, -27273042329732L, 1L),
                new Segment((byte) 0, -27273042329736L, -27273042329737L, 1L),
                new Segment((byte) 0, -27273042329735L, -27273042329735L, 1L),
                new Segment((byte) 1, -27273042329738L, 0L, -27273042329739L),
                new Segment((byte) 8, -27273042329740L, 0L, 0L), new Segment((byte) 14, -27273042329741L, 0L, 0L),
                new Segment((byte) 0, -27273042329700L, -27273042329730L, 1L),
                new Segment((byte) 0, -27273042329743L, -27273042329742L, 1L),
                new Segment((byte) 0, -27273042329735L, -27273042329731L, 1L),
                new Segment((byte) 2, -27273042329745L, -27273042329744L, -27273042329737L),
                new Segment((byte) 1, -27273042329745L, 0L, -27273042329744L),
                new Segment((byte) 0, -27273042329747L, 1L, -27273042329737L),
                new Segment((byte) 4, -27273042329731L, 0L, 0L),
                new Segment((byte) 0, -27273042329749L, -27273042329742L, 1L),
                new Segment((byte) 0, -27273042329735L, -27273042329730L, -1L),
                new Segment((byte) 2, -27273042329751L, -27273042329750L, -27273042329737L),
                new Segment((byte) 1, -27273042329751L, 0L, -27273042329750L),
                new Segment((byte) 0, -27273042329753L, 1L, -27273042329737L),
                new Segment((byte) 1, -27273042329726L, 0L, -27273042329746L),
                new Segment((byte) 1, -27273042329726L, 0L, -27273042329748L),
                new Segment((byte) 1, -27273042329727L, 0L, -27273042329752L),
                new Segment((byte) 1, -27273042329727L, 0L, -27273042329754L),
                new Segment((byte) 10, -27273042329755L, -27273042329757L, 0L),
                new Segment((byte) 10, -27273042329756L, -27273042329758L, 0L),
                new Segment((byte) 1, -27273042329760L, 0L, -27273042329759L),
                new Segment((byte) 3, -27273042329761L, -27273042329746L, -27273042329748L),
                new Segment((byte) 3, -27273042329761L, -27273042329752L, -27273042329754L),
                new Segment((byte) 0, -27273042329762L, -27273042329622L, -27273042329632L),
                new Segment((byte) 0, -27273042329763L, -27273042329623L, -27273042329632L),
                new Segment((byte) 1, -27273042329606L, -27273042329764L, 0L),
                new Segment((byte) 1, -27273042329607L, -27273042329765L, 0L),
                new Segment((byte) 5, -27273042329764L, -27273042329765L, 0L),
                new Segment((byte) 1, -27273042329768L, 21600000L, 0L),
                new Segment((byte) 3, -27273042329768L, -27273042329768L, -27273042329769L),
                new Segment((byte) 1, -27273042329616L, 0L, -27273042329770L),
                new Segment((byte) 1, -27273042329771L, 0L, 21600000L),
                new Segment((byte) 3, -27273042329771L, -27273042329772L, -27273042329771L),
                new Segment((byte) 1, -27273042329724L, 0L, -27273042329766L),
                new Segment((byte) 1, -27273042329725L, 0L, -27273042329767L),
                new Segment((byte) 10, -27273042329774L, -27273042329775L, 0L),
                new Segment((byte) 0, -27273042329776L, 1L, 2L),
                new Segment((byte) 1, -27273042329777L, 0L, -27273042329618L),
                new Segment((byte) 3, -27273042329778L, -27273042329724L, -27273042329671L),
                new Segment((byte) 3, -27273042329778L, -27273042329725L, -27273042329672L),
                new Segment((byte) 3, -27273042329778L, -27273042329766L, -27273042329675L),
                new Segment((byte) 3, -27273042329778L, -27273042329767L, -27273042329676L),
                new Segment((byte) 5, -27273042329722L, -27273042329723L, 0L),
                new Segment((byte) 1, -27273042329783L, 21600000L, 0L),
                new Segment((byte) 3, -27273042329783L, -27273042329783L, -27273042329784L),
                new Segment((byte) 1, -27273042329785L, 0L, -27273042329616L),
                new Segment((byte) 1, -27273042329786L, 21600000L, 0L),
                new Segment((byte) 3, -27273042329786L, -27273042329786L, -27273042329787L),
                new Segment((byte) 13, -27273042329624L, -27273042329616L, 0L),
                new Segment((byte) 7, -27273042329625L, -27273042329616L, 0L),
                new Segment((byte) 6, -27273042329624L, -27273042329790L, -27273042329789L),
                new Segment((byte) 12, -27273042329625L, -27273042329790L, -27273042329789L),
                new Segment((byte) 1, -27273042329606L, -27273042329730L, 0L),
                new Segment((byte) 1, -27273042329607L, -27273042329731L, 0L),
                new Segment((byte) 1, -27273042329616L, 0L, -27273042329807L),
                new Segment((byte) 1, -27273042329656L, -27273042329807L, 0L),
                new Segment((byte) 1, -27273042329656L, -27273042329806L, 0L),
                new Segment((byte) 7, -27273042329620L, 2700000L, 0L), new Segment((byte) 13, -27273042329621L, 2700000L, 0L),
                new Segment((byte) 1, -27273042329606L, 0L, -27273042329798L),
                new Segment((byte) 1, -27273042329606L, -27273042329798L, 0L),
                new Segment((byte) 1, -27273042329607L, 0L, -27273042329799L),
                new Segment((byte) 1, -27273042329607L, -27273042329799L, 0L),
                new Segment((byte) 0, -27273042329602L, 1L, 2L), new Segment((byte) 0, -27273042329603L, 1L, 2L),
                new Segment((byte) 0, -27273042329601L, 1L, 2L), new Segment((byte) 0, -27273042329601L, 1L, 4L)},
                new Marker[]{new Marker(new byte[]{1, 3, 2, 2, 2, 2, 3, 0},
                new long[]{-27273042329667L, -27273042329668L, -27273042329620L, -27273042329621L, -27273042329616L,
                -27273042329788L, -27273042329779L, -27273042329780L, -27273042329661L, -27273042329662L,
                -27273042329781L, -27273042329782L, -27273042329766L, -27273042329767L, -27273042329622L,
                -27273042329623L, -27273042329770L, -27273042329773L}, 0L, 0L)}, new Listener(), new Listener());
        // load(0) runs once on the new formula, before buildPaths asks it for paths.
        os.load(0);
        float startX2 = this.startX;
        float startY2 = this.startY;
        // Paths are built at this.startX and this.startY with the block bounds' width and height,
        // not at the bounds' own x and y.
        float width2 = this.block.getBounds().getWidth();
        float height = this.block.getBounds().getHeight();
        this.canvas.save();
        // One stroke paint is made before the loop and reused for every path.
        Paint2 stroke = Clipper.createStroke(this.block.stroke);
        PathBuilder[] builds = os.buildPaths(startX2, startY2, width2, height);
        int length = builds.length;
        // With no paths the method returns at once: nothing is filled or stroked, and the base
        // renderBlock is not called.
        if (length == 0) {
            return;
        }
        for (; i < length; i++) {
            // A new fill is made for each path from the mask and that path.
            if (!this.block.mask.isEmpty()) {
                Fill p = Clipper.createFill(this.block.mask, builds[i]);
                this.canvas.fillPath(p, builds[i]);
            }
            // Stroking follows the filling of the same path, so each outline is drawn over its own
            // fill.
            if (!this.block.stroke.isSet()) {
                this.canvas.strokePath(stroke, builds[i]);
            }
        }
        // The base renderBlock runs after every path is drawn, while the saved canvas state is
        // still in effect, and restore follows.
        super.renderBlock();
        this.canvas.restore();
    }

    /**
     * Rethrows any Throwable unwrapped, and the caller needs no throws clause: the cast to T is
     * unchecked and erased, and T is inferred as RuntimeException at the call site. It never
     * returns normally; the RuntimeException return type lets callers write throw sneakyThrow(e),
     * so the compiler treats that branch as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
