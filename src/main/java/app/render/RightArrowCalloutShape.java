/*
 * Builds the outline of a callout: a rectangular box with an arrow reaching out of one side. It
 * then paints content clipped to a rectangle that newPath records. newPath turns up to four typed
 * adjustment entries from element.pivot into adj1, adj2, r1 and r2 on a 21600-unit grid, falling
 * back to fixed defaults. It then lays out eleven vertices whose orientation depends on
 * element.scale. paintAll reads clipRect, so newPath must run first for the clip to match the
 * current bounds.
 */
package app.render;

import app.brush.PathBuilder;
import app.calc.AngleCalc;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.geometry.Size;

public final class RightArrowCalloutShape extends ElementRenderer {

    public RightArrowCalloutShape(AbstractCanvas canvas, float startX, float startY, Widget element) {
        super(canvas, startX, startY, element);
    }

    /**
     * Copied from the bounds on each newPath call and narrowed to the box part for scale 1 and 2.
     * paintAll uses it as the clip.
     */
    public Bounds clipRect;

    @Override
    public final PathBuilder newPath(Bounds bounds) {
        clipRect = new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
        Widget element = this.node;
        float startX = this.startX;
        float startY = this.startY;
        float width = element.getBounds().width;
        float height = element.getBounds().height;
        float adj1;
        float adj2;
        float r1;
        float r2;

        // adjustment type codes 327, 328, 329 and 330 replace adj1, adj2, r1 and r2 respectively
        int adjCount = element.pivot.items.size();
        // A single entry sets only the value its code names. The other three keep their defaults
        // of 14294, 5233, 18106 and 7905 out of 21600, so a width of 43200 gives a default adj1 of
        // 28588. An unknown code zeroes all four.
        if (adjCount == 1) {
            if (((Point) element.pivot.items.get(0)).y == 327) {
                // Only adj1 goes through AngleCalc.toAngle. The other values use
                // ScaleCalc.scaleValue with the width or height as the scale.
                adj1 = AngleCalc.toAngle(((Point) element.pivot.items.get(0)).x, 21600.0f, width);
                adj2 = (height * 5233 / 21600.0f);
                r1 = (width * 18106 / 21600.0f);
                r2 = (height * 7905 / 21600.0f);
            } else if (((Point) element.pivot.items.get(0)).y == 328) {
                adj1 = (width * 14294 / 21600.0f);
                adj2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(0)).x, height, 21600.0f);
                r1 = (width * 18106 / 21600.0f);
                r2 = (height * 7905 / 21600.0f);
            } else if (((Point) element.pivot.items.get(0)).y == 329) {
                adj1 = (width * 14294 / 21600.0f);
                adj2 = (height * 5233 / 21600.0f);
                r1 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(0)).x, width, 21600.0f);
                r2 = (height * 7905 / 21600.0f);
            } else if (((Point) element.pivot.items.get(0)).y == 330) {
                adj1 = (width * 14294 / 21600.0f);
                adj2 = (height * 5233 / 21600.0f);
                r1 = (width * 18106 / 21600.0f);
                r2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(0)).x, height, 21600.0f);
            } else {
                adj1 = 0.0f;
                adj2 = 0.0f;
                r1 = 0.0f;
                r2 = 0.0f;
            }
        } else {
            // Two entries must appear in ascending code order, for example 327 then 329. Reversed
            // or repeated codes fall to the all-zero case.
            if (adjCount == 2) {
                if ((((Point) element.pivot.items.get(0)).y == 327)
                        && (((Point) element.pivot.items.get(1)).y == 328)) {
                    adj1 = AngleCalc.toAngle(((Point) element.pivot.items.get(0)).x, 21600.0f, width);
                    adj2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(1)).x, height, 21600.0f);
                    r1 = (width * 18106 / 21600.0f);
                    r2 = (height * 7905 / 21600.0f);
                } else if ((((Point) element.pivot.items.get(0)).y == 327)
                        && (((Point) element.pivot.items.get(1)).y == 329)) {
                    adj1 = AngleCalc.toAngle(((Point) element.pivot.items.get(0)).x, 21600.0f, width);
                    adj2 = (height * 5233 / 21600.0f);
                    r1 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(1)).x, width, 21600.0f);
                    r2 = (height * 7905 / 21600.0f);
                } else if ((((Point) element.pivot.items.get(0)).y == 327)
                        && (((Point) element.pivot.items.get(1)).y == 330)) {
                    adj1 = AngleCalc.toAngle(((Point) element.pivot.items.get(0)).x, 21600.0f, width);
                    adj2 = (height * 5233 / 21600.0f);
                    r1 = (width * 18106 / 21600.0f);
                    r2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(1)).x, height, 21600.0f);
                } else if ((((Point) element.pivot.items.get(0)).y == 328)
                        && (((Point) element.pivot.items.get(1)).y == 329)) {
                    adj1 = (width * 14294 / 21600.0f);
                    adj2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(0)).x, height, 21600.0f);
                    r1 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(1)).x, width, 21600.0f);
                    r2 = (height * 7905 / 21600.0f);
                } else if ((((Point) element.pivot.items.get(0)).y == 328)
                        && (((Point) element.pivot.items.get(1)).y == 330)) {
                    adj1 = (width * 14294 / 21600.0f);
                    adj2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(0)).x, height, 21600.0f);
                    r1 = (width * 18106 / 21600.0f);
                    r2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(1)).x, height, 21600.0f);
                } else if ((((Point) element.pivot.items.get(0)).y == 329)
                        && (((Point) element.pivot.items.get(1)).y == 330)) {
                    adj1 = (width * 14294 / 21600.0f);
                    adj2 = (height * 5233 / 21600.0f);
                    r1 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(0)).x, width, 21600.0f);
                    r2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(1)).x, height, 21600.0f);
                } else {
                    adj1 = 0.0f;
                    adj2 = 0.0f;
                    r1 = 0.0f;
                    r2 = 0.0f;
                }
            } else if (adjCount != 3) {
                // Four entries are read by position without checking their codes, and r2 is scaled
                // inline instead of through ScaleCalc.
                if (adjCount == 4) {
                    adj1 = AngleCalc.toAngle(((Point) element.pivot.items.get(0)).x, 21600.0f, width);
                    adj2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(1)).x, height, 21600.0f);
                    r1 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(2)).x, width, 21600.0f);
                    r2 = (ConversionUtils.toFloat(((Point) element.pivot.items.get(3)).x) * height / 21600.0f);
                } else {
                    // Zero entries, or five or more, take all four defaults.
                    adj1 = (width * 14294 / 21600.0f);
                    adj2 = (height * 5233 / 21600.0f);
                    r1 = (width * 18106 / 21600.0f);
                    r2 = (height * 7905 / 21600.0f);
                }
            } else {
                // Three entries also need ascending codes, and any other combination zeroes
                // everything.
                if ((((Point) element.pivot.items.get(0)).y == 327)
                        && (((Point) element.pivot.items.get(1)).y == 328)
                        && (((Point) element.pivot.items.get(2)).y == 329)) {
                    adj1 = AngleCalc.toAngle(((Point) element.pivot.items.get(0)).x, 21600.0f, width);
                    adj2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(1)).x, height, 21600.0f);
                    r1 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(2)).x, width, 21600.0f);
                    r2 = (height * 7905 / 21600.0f);
                } else if ((((Point) element.pivot.items.get(0)).y == 327)
                        && (((Point) element.pivot.items.get(1)).y == 328)
                        && (((Point) element.pivot.items.get(2)).y == 330)) {
                    adj1 = AngleCalc.toAngle(((Point) element.pivot.items.get(0)).x, 21600.0f, width);
                    adj2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(1)).x, height, 21600.0f);
                    r1 = (width * 18106 / 21600.0f);
                    r2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(2)).x, height, 21600.0f);
                } else if ((((Point) element.pivot.items.get(0)).y == 327)
                        && (((Point) element.pivot.items.get(1)).y == 329)
                        && (((Point) element.pivot.items.get(2)).y == 330)) {
                    adj1 = AngleCalc.toAngle(((Point) element.pivot.items.get(0)).x, 21600.0f, width);
                    adj2 = (height * 5233 / 21600.0f);
                    r1 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(1)).x, width, 21600.0f);
                    r2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(2)).x, height, 21600.0f);
                } else if ((((Point) element.pivot.items.get(0)).y == 328)
                        && (((Point) element.pivot.items.get(1)).y == 329)
                        && (((Point) element.pivot.items.get(2)).y == 330)) {
                    adj1 = (width * 14294 / 21600.0f);
                    adj2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(0)).x, height, 21600.0f);
                    r1 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(1)).x, width, 21600.0f);
                    r2 = ScaleCalc.scaleValue(((Point) element.pivot.items.get(2)).x, height, 21600.0f);
                } else {
                    adj1 = 0.0f;
                    adj2 = 0.0f;
                    r1 = 0.0f;
                    r2 = 0.0f;
                }
            }
        }
        // Algebraically x2 equals r1, y2 equals adj2 and y3 equals r2. x1 is the head base
        // measured from the left for the mirrored layout. With the defaults on a 21600 square, the
        // shaft spans y 7905 to 13695 and the head spans 5233 to 16367.
        float halfHeight = height / 2.0f;
        float x1 = width - r1;
        float x2 = width - x1;
        float y2 = halfHeight - (halfHeight - adj2);
        float y3 = halfHeight - (height - r2 * 2.0f) / 2.0f;
        PathBuilder path = new PathBuilder();
        FloatPoint[] vertices = new FloatPoint[11];
        switch (element.scale) {
                // For scales 1 and 2 the box runs from startX to startX + adj1 and the shaft runs
                // right at offset y3. The head's corners sit at x2 with offset y2, and the tip
                // sits at the right edge's midpoint; the lower half mirrors the upper.
                case 1:
                case 2:
                        vertices[0] = new FloatPoint(startX, startY);
                        vertices[1] = new FloatPoint(startX + adj1, startY);
                        vertices[2] = new FloatPoint(startX + adj1, startY + y3);
                        vertices[3] = new FloatPoint(startX + x2, startY + y3);
                        vertices[4] = new FloatPoint(x2 + startX, startY + y2);
                        vertices[5] = new FloatPoint(width + startX, halfHeight + startY);
                        vertices[6] = new FloatPoint(x2 + startX, height + startY - y2);
                        vertices[7] = new FloatPoint(x2 + startX, height + startY - y3);
                        vertices[8] = new FloatPoint(startX + adj1, height + startY - y3);
                        vertices[9] = new FloatPoint(startX + adj1, height + startY);
                        vertices[10] = new FloatPoint(startX, height + startY);
                        path.addPolygon(vertices);
                        FloatPoint origin = vertices[0];
                        // The clip covers only the box, from its left edge to vertices[1], over
                        // the full height.
                        this.clipRect = new Bounds(origin.xCoord, origin.yCoord, vertices[1].xCoord - origin.xCoord, height);
                        break;
                // Scales 3 and 4 mirror the layout: the box is at the right edge, the head base at
                // x1 and the tip at the left edge's midpoint. clipRect stays the full bounds, and
                // any other scale returns an empty path.
                case 3:
                case 4:
                        vertices[0] = new FloatPoint(width + startX - adj1, startY);
                        vertices[1] = new FloatPoint(width + startX, startY);
                        vertices[2] = new FloatPoint(width + startX, height + startY);
                        vertices[3] = new FloatPoint(width + startX - adj1, height + startY);
                        vertices[4] = new FloatPoint(width + startX - adj1, height + startY - y3);
                        vertices[5] = new FloatPoint(x1 + startX, height + startY - y3);
                        vertices[6] = new FloatPoint(x1 + startX, height + startY - y2);
                        vertices[7] = new FloatPoint(startX, halfHeight + startY);
                        vertices[8] = new FloatPoint(x1 + startX, y2 + startY);
                        vertices[9] = new FloatPoint(x1 + startX, startY + y3);
                        vertices[10] = new FloatPoint(width + startX - adj1, startY + y3);
                        path.addPolygon(vertices);
                        break;
        }
        return path;
    }

    @Override
    public final void paintAll() {
        // Uses whatever clipRect the last newPath call left; before any call it is null.
        this.paintContent(this.clipRect);
    }
}
