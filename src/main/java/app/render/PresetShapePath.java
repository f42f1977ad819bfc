/*
 * Builds the outline of a preset shape in one of three layouts picked by the constructor's type,
 * oriented by the node's flip mode. Variant 0 joins an elliptical arc to straight top and bottom
 * edges. Variant 1 sweeps 300 degrees of an ellipse and adds straight lines that pass through one
 * corner of the bounds. Every other variant draws a head-and-stem outline whose proportions come
 * from the node's pivot items, and paintContent narrows the content area for variants 0 and 1
 * before the base class paints.
 */
package app.render;

import app.brush.PathBuilder;
import app.calc.AngleCalc;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.layout.OffsetMath;
import app.draw.ArcMath;
import app.util.AngleUtil;
import app.util.StringUtil;
import java.util.ArrayList;

public final class PresetShapePath extends ShapeBase {
    /**
     * 0 and 1 select the two arc layouts; any other value selects the head-and-stem layout.
     */
    public final int variant;

    public PresetShapePath(AbstractCanvas canvas, float originX, float originY, Widget widget, int type) {
        super(canvas, originX, originY, widget);
        variant = type;
    }

    @Override // app.render.ShapeBase
    public final PathBuilder newPath(Bounds bounds) {
        switch(this.variant) {
            case 0:
            float left = bounds.x;
            float top = bounds.y;
            float w = bounds.width;
            float h = bounds.height;
            PathBuilder path = new PathBuilder();
            // Flip modes 1 and 2 place the arc box through a helper and run the straight edges
            // back to the left side; 3 and 4 put the arc box at the left edge and the angled edge
            // on the right.
            switch(this.node.getFlipMode()) {
                case 1:
                case 2:
                    // The arc box is a third of the width wide and the straight edges end at one
                    // sixth and five sixths of it; for w = 60 the box is 20 wide and the edges run
                    // between left + 10 and left + 50.
                    float xIncrement = w / 3.0f;
                    float xCenter = GeometryUtil.scaleAndOffsetF(w, 2.0f, 3.0f, left);
                    path.addArc(xCenter, top, xIncrement, h, 270.0f, 180.0f);
                    float x1 = (w * 5.0f) / 6.0f;
                    float x2 = w / 6.0f;
                    float y2 = top + h;
                    path.addLineCoords(left + x1, y2, left + x2, y2);
                    // arcEndY is given the path and the bottom-left end point; its result is the y
                    // where the left-hand line up to the top edge starts.
                    float yStartLeft = ArcMath.arcEndY(h, 2.0f, top, path, left + x2, y2, left);
                    path.addLineCoords(left, yStartLeft, left + x2, top);
                    path.addLineCoords(left + x2, top, left + x1, top);
                    break;
                case 3:
                case 4:
                    float xIncrement2 = w / 3.0f;
                    path.addArc(left, top, xIncrement2, h, 90.0f, 180.0f);
                    float x12 = (w * 5.0f) / 6.0f;
                    float x22 = w / 6.0f;
                    path.addLineCoords(left + x22, top, x12 + left, top);
                    float yStartLeft2 = ArcMath.arcEndY(h, 2.0f, top, path, x12 + left, top, left + w);
                    float y3 = top + h;
                    path.addLineCoords(left + w, yStartLeft2, x12 + left, y3);
                    path.addLineCoords(x12 + left, y3, left + x22, y3);
                    break;
            }
            path.closeSubpath();
            return path;
            case 1:
            float left2 = bounds.x;
            float top2 = bounds.y;
            float w2 = bounds.width;
            float h2 = bounds.height;
            PathBuilder path2 = new PathBuilder();
            // Each flip mode sweeps 300 degrees of the full-bounds ellipse, then joins an edge
            // midpoint, a corner and a point offset from the centre by the cosine and sine of 315
            // degrees times the radii; a mode outside 1 to 4 returns the empty path, and none of
            // these paths is closed.
            int shapeType = this.node.getFlipMode();
            double cosPos;
            float right;
            float sinPos;
            if (shapeType != 1) {
                if (shapeType != 2) {
                    float xCenter3;
                    float yEnd;
                    // Modes 3 and 4 take the point on the left, xCenter minus cos times the radius
                    // (about 14.64 for a 100-wide box), and finish along the left edge to the top
                    // or, once top2 moves down, to the bottom.
                    if (shapeType != 3) {
                        if (shapeType != 4) {
                            return path2;
                        }
                        path2.addArc(left2, top2, w2, h2, 90.0f, -300.0f);
                        float xRadius = w2 / 2.0f;
                        xCenter3 = left2 + xRadius;
                        double xEnd = xCenter3 - Math.cos(AngleUtil.toRadians(315.0d)) * xRadius;
                        float yRadius = h2 / 2.0f;
                        yEnd = (float) (top2 + yRadius - Math.sin(AngleUtil.toRadians(315.0d)) * yRadius);
                        path2.addLineCoords((float) xEnd, yEnd, left2, yEnd);
                        top2 += h2;
                    } else {
                        path2.addArc(left2, top2, w2, h2, 270.0f, 300.0f);
                        float xRadius = w2 / 2.0f;
                        xCenter3 = left2 + xRadius;
                        double xEnd = xCenter3 - Math.cos(AngleUtil.toRadians(315.0d)) * xRadius;
                        float yRadius = h2 / 2.0f;
                        yEnd = (float) (Math.sin(AngleUtil.toRadians(315.0d)) * yRadius + (top2 + yRadius));
                        path2.addLineCoords((float) xEnd, yEnd, left2, yEnd);
                    }
                    path2.addLineCoords(left2, yEnd, left2, top2);
                    path2.addLineCoords(left2, top2, xCenter3, top2);
                    return path2;
                }
                // Mode 2 mirrors mode 1 vertically: top2 stays at the top, so with 0,0,100,100 the
                // end y is about 14.64 and the lines run along the top edge and down the right
                // edge.
                path2.addArc(left2, top2, w2, h2, -45.0f, 300.0f);
                float xRadius2 = w2 / 2.0f;
                float xCenter2 = left2 + xRadius2;
                cosPos = Math.cos(AngleUtil.toRadians(315.0d)) * xRadius2 + xCenter2;
                float yRadius2 = h2 / 2.0f;
                double yEnd2 = Math.sin(AngleUtil.toRadians(315.0d)) * yRadius2 + (top2 + yRadius2);
                right = left2 + w2;
                path2.addLineCoords(xCenter2, top2, right, top2);
                sinPos = (float) yEnd2;
            } else {
                // For bounds 0,0,100,100 the radii are 50 and cos and sin of 315 degrees are about
                // 0.7071 and -0.7071, so cosPos and yEnd2 are both about 85.36 and the lines run
                // (50,100), (100,100), (100,85.36), (85.36,85.36).
                path2.addArc(left2, top2, w2, h2, 45.0f, -300.0f);
                float xRadius2 = w2 / 2.0f;
                float xCenter2 = left2 + xRadius2;
                cosPos = Math.cos(AngleUtil.toRadians(315.0d)) * xRadius2 + xCenter2;
                float yRadius2 = h2 / 2.0f;
                double yEnd2 = top2 + yRadius2 - Math.sin(AngleUtil.toRadians(315.0d)) * yRadius2;
                top2 += h2;
                right = left2 + w2;
                path2.addLineCoords(xCenter2, top2, right, top2);
                sinPos = (float) yEnd2;
            }
            path2.addLineCoords(right, top2, right, sinPos);
            path2.addLineCoords(right, sinPos, (float) cosPos, sinPos);
            return path2;
            default:
            float w3 = bounds.width;
            float h3 = bounds.height;
            // Only the size is taken from bounds; every point below is placed from originX and
            // originY.
            FloatPoint[] point = new FloatPoint[7];
            PathBuilder path3 = new PathBuilder();
            // deltaW: stem width, deltaH: stem height (height without the head)
            float deltaH;
            float deltaW;
            // With one pivot item, its y decides whether its x sets the stem width or the height,
            // the other taking a fixed ratio; with two, item 1 sets the width and item 0 the
            // height; any other count uses both fixed ratios.
            switch(((ArrayList) this.node.pivot.items).size()) {
                case 1:
                if (((Point) ((ArrayList) this.node.pivot.items).get(0)).y != 327) {
                    deltaW = w3 - (AngleCalc.adjustedRatio(((Point) ((ArrayList) this.node.pivot.items).get(0)).x, 21600.0f, 2.0f) * w3);
                    deltaH = h3 - 0.24615741f * h3;
                    break;
                } else {
                    deltaH = h3 - AngleMath.ratioOf(((Point) ((ArrayList) this.node.pivot.items).get(0)).x, 21600.0f) * h3;
                    deltaW = w3 - ((w3 * 0.24685185f) * 2.0f);
                    break;
                }
                case 2:
                deltaW = w3 - (AngleCalc.adjustedRatio(((Point) ((ArrayList) this.node.pivot.items).get(1)).x, 21600.0f, 2.0f) * w3);
                deltaH = h3 - AngleMath.ratioOf(((Point) ((ArrayList) this.node.pivot.items).get(0)).x, 21600.0f) * h3;
                break;
                default:
                // For a 100 by 100 shape these fixed ratios give deltaH about 75.38 and deltaW
                // about 50.63.
                deltaH = h3 - h3 * 0.24615741f;
                deltaW = w3 - ((w3 * 0.24685185f) * 2.0f);
                break;
            }
            // Checked before the triangle case, so a zero-width stem with deltaH equal to the full
            // height gives a top line split at its middle plus a vertical line down from that
            // middle, left open.
            if (deltaW <= 0.0f && deltaH == h3) {
                // no stem and no head: only the outline lines
                float x0 = originX;
                float y0 = originY;
                point[0] = new FloatPoint(x0, y0);
                float xMid = w3 / 2.0f + x0;
                point[1] = new FloatPoint(xMid, y0);
                point[2] = new FloatPoint(x0 + w3, y0);
                point[3] = new FloatPoint(xMid, h3 + y0);
                path3.addLine(point[0], point[1]);
                path3.addLine(point[1], point[2]);
                path3.addLine(point[1], point[3]);
                return path3;
            }
            // The seven-point outline is drawn whenever deltaW or deltaH is still positive.
            if (!(deltaW <= 0.0f && deltaH <= 0.0f)) {
                // Each case fills all seven points. A shapeType outside 1 to 4 returns the empty
                // path before the addLine calls.
                switch(this.node.getFlipMode()) {
                    case 1: {
                        float x0 = originX;
                        float y0 = originY;
                        // With the 100 by 100 example and origin 0,0, the tip is at (50,0), the
                        // head base at y 24.62, and the stem spans x 24.69 to 75.31 down to y 100.
                        float headY = h3 - deltaH + y0;
                        point[0] = new FloatPoint(x0, headY);
                        point[1] = new FloatPoint(w3 / 2.0f + x0, y0);
                        point[2] = new FloatPoint(w3 + x0, headY);
                        float inset = (w3 - deltaW) / 2.0f;
                        float stemRight = deltaW + inset + x0;
                        point[3] = new FloatPoint(stemRight, headY);
                        float bottom = h3 + y0;
                        point[4] = new FloatPoint(stemRight, bottom);
                        float stemLeft = inset + x0;
                        point[5] = new FloatPoint(stemLeft, bottom);
                        point[6] = new FloatPoint(stemLeft, headY);
                        break;
                    }
                    // Modes 2 and 3 point the head down: the stem runs from y0 to y0 + deltaH at
                    // the top and the tip sits at the bottom centre.
                    case 2:
                    case 3: {
                        float x0 = originX;
                        float stemLeft = OffsetMath.arcOffset(w3, deltaW, 2.0f, x0);
                        float y0 = originY;
                        point[0] = new FloatPoint(stemLeft, y0);
                        float stemRight = deltaW + stemLeft;
                        point[1] = new FloatPoint(stemRight, y0);
                        float headY = deltaH + y0;
                        point[2] = new FloatPoint(stemRight, headY);
                        point[3] = new FloatPoint(x0 + w3, headY);
                        float bottom = h3 + y0;
                        point[4] = new FloatPoint(w3 / 2.0f + x0, bottom);
                        point[5] = new FloatPoint(x0, headY);
                        point[6] = new FloatPoint(stemLeft, headY);
                        break;
                    }
                    // Mode 4 has the same head as mode 1 but places the stem's left edge through
                    // OffsetMath.arcOffset instead of the inset.
                    case 4: {
                        float x0 = originX;
                        float y0 = originY;
                        float headY = h3 - deltaH + y0;
                        point[0] = new FloatPoint(x0, headY);
                        point[1] = new FloatPoint(w3 / 2.0f + x0, y0);
                        point[2] = new FloatPoint(x0 + w3, headY);
                        float stemLeft = OffsetMath.arcOffset(w3, deltaW, 2.0f, x0);
                        float stemRight = deltaW + stemLeft;
                        point[3] = new FloatPoint(stemRight, headY);
                        float bottom = h3 + y0;
                        point[4] = new FloatPoint(stemRight, bottom);
                        point[5] = new FloatPoint(stemLeft, bottom);
                        point[6] = new FloatPoint(stemLeft, headY);
                        break;
                    }
                    default:
                        return path3;
                }
                // The lines join the points in order and back to point 0 as one outline.
                path3.addLine(point[0], point[1]);
                path3.addLine(point[1], point[2]);
                path3.addLine(point[2], point[3]);
                path3.addLine(point[3], point[4]);
                path3.addLine(point[4], point[5]);
                path3.addLine(point[5], point[6]);
                path3.addLine(point[6], point[0]);
                path3.closeSubpath();
                path3.closeSubpath();
                return path3;
            }
            // no stem left: draw the head as a triangle
            float x0 = originX;
            float y0 = originY;
            // Reached only when deltaW and deltaH are both zero or less and deltaH differs from
            // h3; the three lines are not followed by closeSubpath.
            point[0] = new FloatPoint(w3 / 2.0f + x0, y0);
            float bottom = h3 + y0;
            point[1] = new FloatPoint(w3 + x0, bottom);
            point[2] = new FloatPoint(x0, bottom);
            path3.addLine(point[0], point[1]);
            path3.addLine(point[1], point[2]);
            path3.addLine(point[2], point[0]);
            return path3;
        }
    }

    @Override // app.render.ShapeBase
    public final void paintContent(Bounds bounds) {
        Bounds mirrored;
        // Variant 0 paints into the middle two thirds of the width, for a 60-wide box from x + 10
        // and 40 wide; variant 1 uses the bounds from BorderPainter.insetBounds; others paint into
        // the full bounds.
        switch(this.variant) {
            case 0:
            super.paintContent(new Bounds(bounds.x + (bounds.width / 6.0f), bounds.y, (bounds.width * 2.0f) / 3.0f, bounds.height));
            return;
            case 1:
            mirrored = app.util.BorderPainter.insetBounds(bounds);
            super.paintContent(mirrored);
            return;
            default:
            super.paintContent(bounds);
            return;
        }
    }
}
