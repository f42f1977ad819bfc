/*
 * Builds the outline path of a shape in one of several geometries picked by variant, and adjusts
 * the painting box for one of them. newPath switches on variant: 0 traces an arch whose right leg
 * ends in a downward arrowhead, 1 a half-ellipse with one flat side, 2 a rectangle, 3 a
 * four-pointed star, and any other value a right triangle. node.scale picks the orientation of
 * variant 1 and of the triangle. The four-argument constructor fixes variant 0 and may append a
 * flip transform to the canvas; the five-argument one never does.
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import java.util.ArrayList;

public final class PathShape extends ShapeBase {
    public final int variant;

    @Override
    public final void paintContent(Bounds bounds) {
        switch (this.variant) {
            case 1:
                // Example: bounds at (0,0) sized 100x60 with an inset box at x 15, y 9 yield a
                // painting box of (0, 9, 85, 42).
                Bounds childBounds = app.util.BorderPainter.insetBounds(bounds);
                // The top inset of the inset box (corners on the ellipse) is taken off both the top and the bottom,
                // and the left inset is taken off the width only, so the left edge does not move.
                super.paintContent(new Bounds(bounds.x, bounds.y + (childBounds.y - bounds.y), bounds.width - (childBounds.x - bounds.x), bounds.height - ((childBounds.y - bounds.y) * 2.0f)));
                return;
            default:
                super.paintContent(bounds);
                return;
        }
    }

    public PathShape(AbstractCanvas xRef, float ox, float oy, Widget widget) {
        super(xRef, ox, oy, widget);
        this.variant = 0;
        AffineMatrix flipAT;
        // Scale 2 negates y and shifts by the layout height (y becomes height - y), 3 negates both
        // axes and shifts by width and height, 4 negates x and shifts by width; any other scale
        // returns without touching the canvas.
        if (this.node.scale == 2) {
            flipAT = new AffineMatrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.node.getLayoutBounds().height);
        } else if (this.node.scale == 3) {
            flipAT = new AffineMatrix(-1.0f, 0.0f, 0.0f, -1.0f, this.node.getLayoutBounds().width, this.node.getLayoutBounds().height);
        } else if (this.node.scale == 4) {
            flipAT = new AffineMatrix(-1.0f, 0.0f, 0.0f, 1.0f, this.node.getLayoutBounds().width, 0.0f);
        } else {
            return;
        }
        AbstractCanvas _context = this.canvas;
        _context.appendTransform(flipAT, 0);
        return;
    }

    @Override
    public final PathBuilder newPath(Bounds b) {
        int sd;
        switch (this.variant) {
            case 1:
                PathBuilder path_2 = new PathBuilder();
                // Scales 1 and 2 keep the left side straight and curve the right half between the
                // top and bottom centres; scales 3 and 4 curve the left half and keep the right
                // side straight. Any other scale leaves the path empty apart from closeSubpath.
                if (this.node.scale == 1 || this.node.scale == 2) {
                    path_2.addLineCoords(b.x, b.y, b.x + (b.width * 0.5f), b.y);
                    path_2.addArc(b.x, b.y, b.width, b.height, 270.0f, 180.0f);
                    path_2.addLineCoords(b.x + (b.width / 2.0f), b.height + b.y, b.x, b.y + b.height);
                    path_2.addLineCoords(b.x, b.y + b.height, b.x, b.y);
                } else if (this.node.scale == 3 || this.node.scale == 4) {
                    path_2.addArc(b.x, b.y, b.width, b.height, 90.0f, 180.0f);
                    path_2.addLineCoords(b.x + (b.width / 2.0f), b.y, b.x + b.width, b.y);
                    path_2.addLineCoords(b.x + b.width, b.y, b.x + b.width, b.y + b.height);
                    path_2.addLineCoords(b.x + b.width, b.y + b.height, b.x + (b.width / 2.0f), b.y + b.height);
                }
                path_2.closeSubpath();
                return path_2;
            case 3:
                // four outer points on the bounds, inner points on an ellipse scaled by the first adjustment
                PathBuilder path = new PathBuilder();
                // With an adjustment a the inner offset is (1 - a/10800) of half the height, so a
                // 5400 and height 100 give 25; without one the fixed factor applies.
                float innerOffset = ((ArrayList) this.node.pivot.items).size() > 0
                        ? (1.0f - ConversionUtils.toFloat(Integer.valueOf(((Point) ((ArrayList) this.node.pivot.items).get(0)).x)) / 10800.0f) * (b.height / 2.0f)
                        : 0.24898148f * (b.height / 2.0f);
                float halfHeight = b.height / 2.0f;
                // innerHeight reduces to twice innerOffset (50 in that example), and innerWidth
                // keeps the bounds' aspect ratio, so the inner points lie on a smaller ellipse
                // with the same centre.
                float innerHeight = b.height - (halfHeight - innerOffset) * 2.0f;
                float innerWidth = innerHeight * b.width / b.height;
                FloatPoint[] points = new FloatPoint[3];
                // Each pass adds two edges: from the outer point at sd*90 degrees to the inner
                // point 45 degrees later, then out to the next outer point. Each coordinate is the
                // centre plus cosine, or minus sine, times half the width or height, as the
                // explicit x of points[2] shows, so 90 degrees lands on the top edge.
                for (sd = 0; sd < 4; sd++) {
                    double centerX = b.width / 2.0f + b.x;
                    double centerY = b.y + halfHeight;
                    points[0] = new FloatPoint((float) ExportHelper.scaleAndOffset(Math.cos(ChartDrawUtils.toRadians((double) (sd * 90))), (double) b.width, 2.0d, centerX), (float) ExportHelper.scaleAndOffset(-Math.sin(ChartDrawUtils.toRadians((double) (sd * 90))), (double) b.height, 2.0d, centerY));
                    points[1] = new FloatPoint((float) ExportHelper.scaleAndOffset(Math.cos(ChartDrawUtils.toRadians((double) ((sd * 90) + 45))), (double) innerWidth, 2.0d, centerX), (float) ExportHelper.scaleAndOffset(-Math.sin(ChartDrawUtils.toRadians((double) ((sd * 90) + 45))), (double) innerHeight, 2.0d, centerY));
                    points[2] = new FloatPoint((float) ((Math.cos(ChartDrawUtils.toRadians((double) ((sd + 1) * 90))) * ((double) b.width)) / 2.0d + centerX), (float) ExportHelper.scaleAndOffset(-Math.sin(ChartDrawUtils.toRadians((double) ((sd + 1) * 90))), (double) b.height, 2.0d, centerY));
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                }
                return path;
            case 0:
                float w = b.width;
                float h = b.height;
                // For a 100x100 box: w1 28, h1 26, h2 28, w2 40, h3 36, h4 66; stem 28 and inset
                // 14, so the outer arch reaches x 86, the arrowhead base runs from x 44 to 100 at
                // y 38 with its tip at (72, 66), and the left leg is 28 wide.
                float w1 = w * 0.28f;
                float h1 = h * 0.26f;
                float h2 = h * 0.28f;
                float w2 = w * 0.4f;
                float h3 = h * 0.36f;
                float h4 = h * 0.66f;
                float stem;
                // without an arrow width the stem falls back to a quarter of the stroke width
                if (w1 == 0.0f) {
                    stem = this.node.stroke.scale / 4.0f;
                    h2 = 0.0f;
                } else {
                    stem = w1;
                }
                PathBuilder path2 = new PathBuilder();
                float inset = w1 - stem / 2.0f;
                float innerW = w2 - stem;
                float innerH = h3 - h1;
                float arcW = w2 * 2.0f;
                float arcH = h3 * 2.0f;
                // arcRight is where the top straight edge ends; the right quarter-arc box starts
                // w2 to its left, so the arc ends exactly at stemRight (86 in the example).
                float arcRight = w - w2 - inset + b.x;
                path2.addArc(b.x, b.y, arcW, arcH, 180.0f, 90.0f);
                path2.addLineCoords(b.x + w2, b.y, arcRight, b.y);
                path2.addArc(arcRight - w2, b.y, arcW, arcH, 270.0f, 90.0f);
                float stemRight = w - inset + b.x;
                float arrowBase = h4 - h2 + b.y;
                path2.addLineCoords(stemRight, h3 + b.y, stemRight, arrowBase);
                float right = b.x + w;
                path2.addLineCoords(stemRight, arrowBase, right, arrowBase);
                float tipX = w - w1 + b.x;
                float tipY = h4 + b.y;
                path2.addLineCoords(right, arrowBase, tipX, tipY);
                float arrowLeft = right - w1 * 2.0f;
                path2.addLineCoords(tipX, tipY, arrowLeft, arrowBase);
                // Returns to the inner edge of the right leg (x 58 in the example), where the two
                // inner arcs trace the arch's underside back to the left leg at stemLeft.
                path2.addLineCoords(arrowLeft, arrowBase, w - w1 * 2.0f + b.x + inset, arrowBase);
                float innerTop = b.y + h1;
                float innerArcW = innerW * 2.0f;
                float innerArcH = innerH * 2.0f;
                path2.addArc(arcRight - innerW, innerTop, innerArcW, innerArcH, 0.0f, -90.0f);
                float stemLeft = b.x + stem;
                path2.addArc(stemLeft, innerTop, innerArcW, innerArcH, 270.0f, -90.0f);
                float legTop = h3 + b.y;
                float bottom = b.y + h;
                path2.addLineCoords(stemLeft, legTop, stemLeft, bottom);
                path2.addLineCoords(stemLeft, bottom, b.x, bottom);
                path2.addLineCoords(b.x, bottom, b.x, legTop);
                path2.closeSubpath();
                return path2;
            case 2:
                PathBuilder path3 = new PathBuilder();
                path3.addRectangle(b);
                return path3;
            default:
                PathBuilder path4 = new PathBuilder();
                FloatPoint[] points2 = new FloatPoint[3];
                // Corners use startX/startY rather than b.x/b.y, so only b's size matters here.
                // The right angle sits bottom-left for scale 1, top-left for 2, top-right for 3
                // and bottom-right for 4.
                if (this.node.scale == 1) {
                    points2[0] = new FloatPoint(this.startX, this.startY);
                    points2[1] = new FloatPoint(this.startX + b.width, this.startY + b.height);
                    points2[2] = new FloatPoint(this.startX, this.startY + b.height);
                } else if (this.node.scale == 2) {
                    points2[0] = new FloatPoint(this.startX, this.startY);
                    points2[1] = new FloatPoint(this.startX + b.width, this.startY);
                    points2[2] = new FloatPoint(this.startX, this.startY + b.height);
                } else if (this.node.scale == 3) {
                    points2[0] = new FloatPoint(this.startX, this.startY);
                    points2[1] = new FloatPoint(this.startX + b.width, this.startY);
                    points2[2] = new FloatPoint(this.startX + b.width, this.startY + b.height);
                } else if (this.node.scale == 4) {
                    points2[0] = new FloatPoint(this.startX + b.width, this.startY);
                    points2[1] = new FloatPoint(this.startX + b.width, this.startY + b.height);
                    points2[2] = new FloatPoint(this.startX, this.startY + b.height);
                }
                path4.addLine(points2[0], points2[1]);
                path4.addLine(points2[1], points2[2]);
                path4.addLine(points2[2], points2[0]);
                path4.closeSubpath();
                return path4;
        }
    }

    /**
     * Keeps the given variant and, unlike the other constructor, appends no flip transform.
     */
    public PathShape(AbstractCanvas xRef, float ox, float oy, Widget widget, int variant) {
        super(xRef, ox, oy, widget);
        this.variant = variant;
    }
}
