/*
 * Draws one of a few preset shapes for a widget node, with kind fixing the geometry: 1 a
 * rectangle, 2 a 32-point star, 3 a triangle, 0 two vertical strokes joined by quarter arcs.
 * newPath builds outlines for kinds 1 to 3 and drawDecorations paints the kind 0 outline directly.
 * paintContent narrows the content area for kinds 1 and 3 before passing it to the base class.
 * Pivot items carry optional adjustments, and node.scale picks the orientation.
 */
package app.render;

import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.util.AngleUtil;
import app.util.StringUtil;
import pdf.Paint2;

public final class ShapePainter extends ShapeBase {

    public ShapePainter(AbstractCanvas c, float originX, float originY, Widget node, int kind) {
        super(c, originX, originY, node);
        this.kind = kind;
    }

    @Override
    public final PathBuilder newPath(Bounds bounds) {
        switch (kind)    {
            case 1:
                {
                    // rectangle
                    PathBuilder path = new PathBuilder();
                    path.addRect(bounds.x, bounds.y, bounds.width, bounds.height);
                    return path;
                }

            // The star takes 32 steps of 11.25 degrees, a full 360 degrees.
            case 2:
                {
                    // star with 32 points
                    float step = 45 / 4.f;

                    float xOffset = bounds.x;
                    float yOffset = bounds.y;
                    float intHeight = 0;
                    float width = bounds.width;
                    float height = bounds.height;

                    // yadj is half the inner ellipse's height. The first pivot item's x, read
                    // against 10800, shrinks it: 0 keeps the full half height, while 10800 gives
                    // 0. Without an item the factor 0.77083333 applies, so height 100 gives about
                    // 38.5.
                    float yadj = 0;
                    if (node.pivot.items.size() > 0)
                        yadj = (height / 2)*(1 - ConversionUtils.toFloat(node.pivot.items.get(0).x)/10800f);
                    else
                        yadj = (height / 2)*0.77083333f;
                    float fy = height / 2 - yadj;

                    // fy is the gap between the ellipses, so intHeight equals 2 times yadj.
                    // intWidth keeps the bounds' aspect ratio: width 200, height 100 and intHeight
                    // 77 give about 154.
                    intHeight = height - fy * 2;
                    float intWidth = intHeight * width / height;

                    PathBuilder path = new PathBuilder();
                    FloatPoint[] pts = new FloatPoint[3];
                    // Each pass draws from the outer point at i steps to the inner point at the
                    // half step, then to the outer point one step on, giving 32 tips. The sine is
                    // negated to flip the vertical direction, and the int casts snap points to
                    // whole units.
                    for (int i = 0; i < 8 * 4; i++) {

                        double angle1 = i * step;
                        pts[0] = new FloatPoint((int) GeometryUtil.scaleAndOffset(
                                Math.cos(AngleUtil.toRadians(angle1)), width,2, xOffset + width / 2),
                               (int) GeometryUtil.scaleAndOffset(-Math.sin(AngleUtil.toRadians(angle1)), height, 2, yOffset + height / 2));
                        angle1 = (i + 1) * step;
                        pts[2] = new FloatPoint((int) (Math.cos(AngleUtil.toRadians(angle1)) * width / 2 + (xOffset + width / 2)),
                                (int) GeometryUtil.scaleAndOffset(-Math.sin(AngleUtil.toRadians(angle1)), height,2, yOffset + height / 2));
                        angle1 = i * step + (step / 2);
                        pts[1] = new FloatPoint((int) GeometryUtil.scaleAndOffset(
                                Math.cos(AngleUtil.toRadians(angle1)), intWidth,2, xOffset + width / 2),
                                (int) GeometryUtil.scaleAndOffset(-Math.sin(AngleUtil.toRadians(angle1)), intHeight,2, yOffset + height / 2));

                        path.addLine(pts[0], pts[1]);
                        path.addLine(pts[1], pts[2]);
                    }
                    return path;
                }

            case 3:
                {
                    // Triangle
                    PathBuilder path = new PathBuilder();
                    FloatPoint[] pts = new FloatPoint[3];
                    float xOffset = bounds.x;
                    float yOffset = bounds.y;

                    // val is the apex's distance from the left edge, the first pivot x as a
                    // fraction of 21600 of the width, or half the width; width 100 with x 5400
                    // gives 25.
                    float val = 0;
                    if (node.pivot.items.size() > 0)
                        val = bounds.width * ConversionUtils.toFloat(node.pivot.items.get(0).x) / 21600f;
                    else
                        val = bounds.width / 2.f;


                    // Scales 1 and 4 put the apex on the top edge with the base along the bottom;
                    // 2 and 3 put the base along the top and the apex on the bottom.
                    switch (node.scale) {
                        case 1:
                            pts[0] = new FloatPoint(xOffset + val, yOffset);
                            pts[1] = new FloatPoint(xOffset + bounds.width, yOffset + bounds.height);
                            pts[2] = new FloatPoint(xOffset, yOffset + bounds.height);
                            break;
                        case 2:
                        case 3:
                            pts[0] = new FloatPoint(xOffset, yOffset);
                            pts[1] = new FloatPoint(xOffset + bounds.width, yOffset);
                            pts[2] = new FloatPoint(xOffset + val, yOffset + bounds.height);
                            break;
                        case 4:
                            pts[0] = new FloatPoint(xOffset + val, yOffset);
                            pts[1] = new FloatPoint(xOffset + bounds.width, yOffset + bounds.height);
                            pts[2] = new FloatPoint(xOffset, yOffset + bounds.height);
                            break;
                    }

                    path.addLine(pts[0], pts[1]);
                    path.addLine(pts[1], pts[2]);
                    path.addLine(pts[2], pts[0]);
                    path.closeSubpath();

                    return path;
                }

            case 0:
            default:
                break;
        }

        // Kind 0 and kinds without a case get an empty path.
        return new PathBuilder();
    }

    @Override
    public final void drawDecorations() {

        switch (kind) {
            case 0:
            {
                // Position comes from the painter's origin; only width and height come from the
                // node.
                float x = originX;
                float y = originY;
                float h = node.getBounds().height;
                float w = node.getBounds().width;

                canvas.save();
                Bounds bounds = new Bounds(x, y, w, h);

                Fill mask = DrawUtil.createFill(this.node.mask, bounds);
                Paint2 stroke = Clipper.createPen(this.node.stroke);

                // Both are vertical distances: startAngle is the arc height (each arc box is twice
                // it) and endAngle the y of the middle joint, defaulting to a tenth and a half of
                // the height.
                float startAngle = h / 10;
                float endAngle = 3 * h / 6;
                // Two pivot items override both, converted from 21600-based units to the height;
                // with one item its y value decides which it replaces, the other keeping its
                // default.
                if (node.pivot.items.size() == 2) {
                    startAngle = ScaleCalc.scaleValue(ConversionUtils.toInt(node.pivot.items.get(0).x), h, 21600);
                    endAngle = ScaleCalc.scaleValue(ConversionUtils.toInt(node.pivot.items.get(1).x), h, 21600);
                }
                else if (node.pivot.items.size() == 1) {
                    startAngle = node.pivot.items.get(0).y == 327? ScaleCalc.scaleValue(ConversionUtils.toInt(node.pivot.items.get(0).x), h, 21600): h / 10;
                    endAngle = node.pivot.items.get(0).y == 328? ScaleCalc.scaleValue(ConversionUtils.toInt(node.pivot.items.get(0).x), h, 21600): 3 * h / 6;
                }

                PathBuilder path;
                startAngle = Math.abs(startAngle);
                endAngle = Math.abs(endAngle);

                // Scales 1 and 2 put the end arcs left of the strokes at x + w/2 and the middle
                // arcs right of them; 3 and 4 mirror this; other scales draw no outline.
                switch (this.node.scale) {
                    case 1:
                    case 2:

                        {
                            // The fill needs a non-empty mask, positive width and positive arc
                            // height; scales 3 and 4 check only the mask.
                            if(!this.node.mask.isEmpty() && w > 0 && startAngle > 0) {
                                // With h = 100: top arc over y..y+20, line y+10 to y+40, middle
                                // arcs over y+30..y+50 and y+50..y+70, line y+60 to y+90, bottom
                                // arc over y+80..y+100.
                                path = new PathBuilder();

                                path.addArc(x - w / 2, y, w, startAngle * 2, 270, 90);
                                path.addLineCoords(x + w / 2, y + startAngle, x + w / 2, y + endAngle - startAngle);
                                path.addArc(x + w / 2, y + endAngle - startAngle * 2, w, startAngle * 2, 180, -90);
                                path.addArc(x + w / 2, y + endAngle, w, startAngle * 2, 270, -90);
                                path.addLineCoords(x + w / 2, y + endAngle + startAngle, x + w / 2, y + h - startAngle);
                                path.addArc(x - w / 2, y + h - startAngle * 2, w, startAngle * 2, 0, 90);
                                path.closeSubpath();

                                // Filled with the mask and no pen; the outline is stroked
                                // separately with the same arcs and lines.
                                canvas.drawPath(null, mask, path);
                            }
                        }


                        if(!this.node.stroke.isSet() && w > 0 && startAngle > 0) {
                            canvas.drawArc(stroke, x - w / 2, y, w, startAngle * 2, 270, 90);
                            canvas.drawArc(stroke, x + w / 2, y + endAngle - startAngle * 2, w, startAngle * 2, 180, -90);
                            canvas.drawArc(stroke, x + w / 2, y + endAngle, w, startAngle * 2, 270, -90);
                            canvas.drawArc(stroke, x - w / 2, y + h - startAngle * 2, w, startAngle * 2, 0, 90);

                            canvas.drawLine(stroke, x + w / 2, y + startAngle, x + w / 2, y + endAngle - startAngle);
                            canvas.drawLine(stroke, x + w / 2, y + endAngle + startAngle, x + w / 2, y + h - startAngle);
                        }
                        break;

                    case 3:
                    case 4:
                        {
                            if(!this.node.mask.isEmpty()) {
                                path = new PathBuilder();

                                path.addArc(x + w / 2, y, w, startAngle * 2, 270, -90);
                                path.addLineCoords(x + w / 2, y + startAngle, x + w / 2, y + endAngle - startAngle);
                                path.addArc(x - w / 2, y + endAngle - startAngle * 2, w, startAngle * 2, 0, 90);
                                path.addArc(x - w / 2, y + endAngle, w, startAngle * 2, 270, 90);
                                path.addLineCoords(x + w / 2, y + endAngle + startAngle, x + w / 2, y + h - startAngle);
                                path.addArc(x + w / 2, y + h - startAngle * 2, w, startAngle * 2, 180, -90);
                                path.closeSubpath();

                                canvas.drawPath(null, mask, path);
                            }
                        }

                        if(!this.node.stroke.isSet()) {
                            canvas.drawArc(stroke, x + w / 2, y, w, startAngle * 2, 270, -90);
                            canvas.drawArc(stroke, x - w / 2, y + endAngle - startAngle * 2, w, startAngle * 2, 0, 90);
                            canvas.drawArc(stroke, x - w / 2, y + endAngle, w, startAngle * 2, 270, 90);
                            canvas.drawArc(stroke, x + w / 2, y + h - startAngle * 2, w, startAngle * 2, 180, -90);

                            canvas.drawLine(stroke, x + w / 2, y + startAngle, x + w / 2, y + endAngle - startAngle);
                            canvas.drawLine(stroke, x + w / 2, y + endAngle + startAngle, x + w / 2, y + h - startAngle);
                        }
                        break;
                }
                // paintAll runs while the state saved above is still in effect, and restore then
                // balances that save.
                paintAll();
                canvas.restore();

            }
            break;
            default:
                super.drawDecorations();
                break;
        }
    }

    @Override
    public final void paintContent(Bounds bounds) {

        switch (kind)    {
            case 1:
                // Rectangles pass normalized bounds to the base painter.
                super.paintContent(StringUtil.normalizeBounds(bounds));
                break;

            case 3: {
                // Triangle
                FloatPoint[] pts = new FloatPoint[3];
                float xOffset = bounds.x;
                float yOffset = bounds.y;

                // Same apex offset as newPath, converted through ScaleCalc.
                float val;
                if (node.pivot.items.size() > 0)
                    val = ScaleCalc.scaleValue(ConversionUtils.toInt(node.pivot.items.get(0).x), bounds.width, 21600);
                else
                    val = bounds.width / 2.f;

                switch (node.scale) {
                    case 1:
                        pts[0] = new FloatPoint(xOffset + val, yOffset);
                        pts[1] = new FloatPoint(xOffset + bounds.width, yOffset + bounds.height);
                        pts[2] = new FloatPoint(xOffset, yOffset + bounds.height);
                        break;
                    case 2:
                    case 3:
                        pts[0] = new FloatPoint(xOffset, yOffset);
                        pts[1] = new FloatPoint(xOffset + bounds.width, yOffset);
                        pts[2] = new FloatPoint(xOffset + val, yOffset + bounds.height);
                        break;
                    case 4:
                        pts[0] = new FloatPoint(xOffset + val, yOffset);
                        pts[1] = new FloatPoint(xOffset + bounds.width, yOffset + bounds.height);
                        pts[2] = new FloatPoint(xOffset, yOffset + bounds.height);
                        break;
                }

                // The box starts at the midpoint of the side from pts[0] to pts[2] and spans half
                // the height. For bounds (0, 0, 100, 80) with the apex at 50 the points are
                // (50,0), (100,80), (0,80), giving cx 25, cy 40, w 75 - 25 = 50, h 40.
                float cx = (pts[2].xCoord + pts[0].xCoord)/2f;
                float cy = (pts[2].yCoord + pts[0].yCoord)/2f;
                float w = (pts[1].xCoord + pts[0].xCoord)/2f - cx;
                float h = bounds.height/2f;

                super.paintContent(new Bounds(cx, cy, w, h));
            }
            break;

            case 0:
            default:
                // Kinds 0 and 2 keep the bounds unchanged.
                super.paintContent(bounds);
                break;
        }
    }

    /**
     * Set once in the constructor; values without a case fall back to an empty path and the base
     * decorations and content painting.
     */
    public final int kind;
}
