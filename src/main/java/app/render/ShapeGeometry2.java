/*
 * Computes outline paths, text areas and bounds for several preset shapes, with the integer kind
 * set at construction choosing the branch that each overridden method takes; kinds without a case
 * fall back to BaseShape or an empty path. The geometry comes from the widget's bounds, the
 * inherited originX/originY, the widget's flip mode or visibility value as a variant selector, and
 * optional adjustment values in block.bridge.delegate measured against 100000. For kind 0, render
 * builds the arrow outline twice through the static buildShapePath, once for the fill and once for
 * the stroke. unrotatedBounds repeats the same arrow arithmetic to box the stem region.
 */
package app.render;

import app.align.CenterMath;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.draw.ArcMath;
import app.util.BorderPainter;
import app.geometry.FloatPoint;
import app.geometry.Bounds;
import app.geometry.RectF;
import app.geometry.Fill;
import app.util.MathUtil;
import pdf.Paint2;

public final class ShapeGeometry2 extends BaseShape {

    /**
     * For kind 0 this returns the rectangle that covers the arrow's stem, from where the head's
     * slanted sides cross the stem edges down to the bottom. It repeats buildShapePath's
     * realX/realY arithmetic instead of building the path. Only visibility 1 writes into rect, so
     * other values hand back the caller's rect unchanged apart from the rotation swap.
     */
    @Override
    public final Bounds unrotatedBounds(Bounds rect) {
        switch (this.kind) {
            case 0: {
                float width = block.getBounds().width;
                float height = block.getBounds().height;
                new PathBuilder();
                float realX;
                float ratioY;
                float ratioP;
                if (block.bridge != null && block.bridge.delegate.size() > 0) {
                    // realX is the stem width: the first adjustment measured against the width
                    // over 100000. realY is the height left for the stem below the head.
                    realX = ResultHelper.scaledValue(block.bridge.delegate, 0, width, 100000f);
                    // When the shape is taller than wide, dividing by ratioP makes the head length
                    // (height - realY) equal width * adj / 100000, so the head follows the width.
                    // For example, 100x200 with 50000 gives ratioP 2, realY 150 and a head 50
                    // tall.
                    ratioP = height > width ? height / width : 1f;
                    ratioY = 1f - (block.bridge.delegate.size() > 1 ? ConversionUtils.toFloat(block.bridge.delegate.get(1)) : 50000f) / (ratioP * 100000f);
                } else {
                    realX = 0.5f * width;
                    ratioP = height > width ? height / width : 1f;
                    ratioY = 1f - 50000f / (ratioP * 100000f);
                }
                float realY = ratioY * height;
                // A stem of non-positive width, with either the head filling the whole height or
                // no stem height left, leaves nothing to box, so empty bounds are returned.
                if (realX <= 0 && realY == height || realX <= 0 && realY <= 0) {
                    rect = Bounds.empty();
                } else {
                    Widget model = this.block;
                    // Worked example for 100x100 at the origin with defaults: realX 50, realY 50,
                    // baseY 50, inset 25, stemX 25 and rise 25. This gives x 25, y 25, width 50
                    // (always realX) and height 75 (realY + rise).
                    if (model.visibility == 1) {
                        float left = originX;
                        float top = originY;
                        float baseY = height - realY + top;
                        float inset = (width - realX) / 2f;
                        float stemX = inset + left;
                        // rise of the slanted side above the stem's left edge
                        float rise = (stemX - left) * (baseY - top) / (width / 2f + left - left);
                        // The left terms in the divisor cancel, so rise is inset * (baseY - top) /
                        // (width / 2), the height of the slanted side at the stem's left edge.
                        rect.x = stemX;
                        rect.y = baseY - rise;
                        rect.width = realX + inset + left - stemX;
                        rect.height = height + top - baseY + rise;
                    }
                    // For a rotated, wrapped widget, width and height are swapped about the same
                    // center. Shifting x and y by half their difference keeps x + width/2 and y +
                    // height/2 fixed, e.g. 50x75 at (25,25) becomes 75x50 at (12.5,37.5).
                    if (model.rotated && model.isWrapped()) {
                        float diff = Math.abs(rect.width - rect.height) / 2f;
                        float oldWidth = rect.width;
                        float oldHeight = rect.height;
                        if (oldWidth > oldHeight) {
                            rect.x += diff;
                            rect.y = rect.y - diff;
                        } else {
                            rect.x -= diff;
                            rect.y = rect.y + diff;
                        }
                        rect.width = oldHeight;
                        rect.height = oldWidth;
                    }
                }
                return rect;
            }
            default:
                return super.unrotatedBounds(rect);
        }
    }


    /**
     * Selects the shape variant for every overridden method and is fixed at construction.
     */
    public final int kind;
    public ShapeGeometry2(AbstractCanvas cvs, float x, float y, Widget block, int styleIndex) {
        super(cvs, x, y, block);
        this.kind = styleIndex;
    }




    /**
     * Kinds 1 and 2 build on rect's position. Kind 3 places its points at the inherited
     * originX/originY and uses rect only for size, and kind 4 uses rect.x for its left shift.
     * Kinds without a case get an empty path.
     */
    @Override
    public final PathBuilder createBounds(Bounds rect) {
        switch (this.kind) {
            case 1: {
                float inX = rect.x;
                float inY = rect.y;
                float inW = rect.width;
                float inH = rect.height;
                PathBuilder path = new PathBuilder();
                // Flip modes 3 and 4 put the rounded end in the left third and the point on the
                // right; modes 1 and 2 mirror that. Any other mode leaves the path empty before it
                // is closed.
                int type = block.getFlipMode();
                if (type != 1 && type != 2) {
                    if (type == 3 || type == 4) {
                        // The arc's box is the left third of the width, and its center column
                        // inW/6 is where the straight top and bottom edges start. They stop at 5/6
                        // of the width, e.g. 20 and 100 for a width of 120.
                        path.addArc(inX, inY, inW / 3f, inH, 90f, 180f);
                        float sixth = inW / 6f;
                        float rightX = 5f * inW / 6f + inX;
                        path.addLineCoords(inX + sixth, inY, rightX, inY);
                        float edgeX = inX + inW;
                        float midY = ArcMath.lineToMiddle(inH, 2f, inY, path, rightX, inY, edgeX);
                        float bottom = inY + inH;
                        path.addLineCoords(edgeX, midY, rightX, bottom);
                        path.addLineCoords(rightX, bottom, inX + sixth, bottom);
                    }
                } else {
                    // In the mirrored form the arc's box is the right third, and the straight
                    // edges run from 5/6 back to 1/6. The left point sits at the y that
                    // ArcMath.lineToMiddle returns.
                    path.addArc(ExportHelper.scaleAndOffsetF(inW, 2f, 3f, inX), inY, inW / 3f, inH, 270f, 180f);
                    float fiveSixths = 5f * inW / 6f;
                    float bottom = inY + inH;
                    float leftX = inW / 6f + inX;
                    path.addLineCoords(inX + fiveSixths, bottom, leftX, bottom);
                    path.addLineCoords(inX, ArcMath.lineToMiddle(inH, 2f, inY, path, leftX, bottom, inX), leftX, inY);
                    path.addLineCoords(leftX, inY, inX + fiveSixths, inY);
                }
                path.closeSubpath();
                return path;
            }

            case 2: {
                float inX = rect.x;
                float inY = rect.y;
                float inW = rect.width;
                float inH = rect.height;
                PathBuilder path = new PathBuilder();
                int type = block.getFlipMode();
                // Each flip mode draws 300 degrees of the ellipse and fills the missing quarter
                // with a square corner: mode 1 bottom right, 2 top right, 3 top left, 4 bottom
                // left. The tip is the ellipse point at 315 degrees, with the signs flipped per
                // mode; for 100x100 at the origin, mode 1 gives tip (85.36, 85.36) and corner
                // (100, 100).
                if (type == 1) {
                    float halfW = inW / 2f;
                    float cx = inX + halfW;
                    double tipX = Math.cos(MathUtil.radians(315.0)) * halfW + cx;
                    float halfH = inH / 2f;
                    double tipY = inY + halfH - Math.sin(MathUtil.radians(315.0)) * halfH;
                    path.addArc(inX, inY, inW, inH, 45f, -300f);
                    float bottom = inY + inH;
                    float right = inX + inW;
                    path.addLineCoords(cx, bottom, right, bottom);
                    path.addLineCoords(right, bottom, right, (float) tipY);
                    path.addLineCoords(right, (float) tipY, (float) tipX, (float) tipY);
                } else if (type == 2) {
                    path.addArc(inX, inY, inW, inH, -45f, 300f);
                    float halfW = inW / 2f;
                    float cx = inX + halfW;
                    double tipX = Math.cos(MathUtil.radians(315.0)) * halfW + cx;
                    float halfH = inH / 2f;
                    double tipY = Math.sin(MathUtil.radians(315.0)) * halfH + (inY + halfH);
                    float right = inX + inW;
                    path.addLineCoords(cx, inY, right, inY);
                    path.addLineCoords(right, inY, right, (float) tipY);
                    path.addLineCoords(right, (float) tipY, (float) tipX, (float) tipY);
                } else if (type == 3) {
                    path.addArc(inX, inY, inW, inH, 270f, 300f);
                    float halfW = inW / 2f;
                    float cx = inX + halfW;
                    double tipX = cx - Math.cos(MathUtil.radians(315.0)) * halfW;
                    float halfH = inH / 2f;
                    float tipY = (float) (Math.sin(MathUtil.radians(315.0)) * halfH + (inY + halfH));
                    path.addLineCoords((float) tipX, tipY, inX, tipY);
                    path.addLineCoords(inX, tipY, inX, inY);
                    path.addLineCoords(inX, inY, cx, inY);
                } else if (type == 4) {
                    path.addArc(inX, inY, inW, inH, 90f, -300f);
                    float halfW = inW / 2f;
                    float cx = inX + halfW;
                    double tipX = cx - Math.cos(MathUtil.radians(315.0)) * halfW;
                    float halfH = inH / 2f;
                    float tipY = (float) (inY + halfH - Math.sin(MathUtil.radians(315.0)) * halfH);
                    path.addLineCoords((float) tipX, tipY, inX, tipY);
                    float bottom = inY + inH;
                    path.addLineCoords(inX, tipY, inX, bottom);
                    path.addLineCoords(inX, bottom, cx, bottom);
                }
                // This case returns without closeSubpath, and flip modes outside 1 to 4 give an
                // empty path.
                return path;
            }

            case 3: {
                PathBuilder path = new PathBuilder();
                FloatPoint[] points = new FloatPoint[4];

                float minX;
                float circleY;
                // minX is the cut's length down the vertical edge and circleY its length along the
                // horizontal edge. Both come from the same first adjustment, so one value scales
                // both legs. Without it each is half, e.g. 50 and 100 for 200x100.
                if (this.block.bridge != null && this.block.bridge.delegate.size() > 0) {
                    minX = ResultHelper.scaledValue(this.block.bridge.delegate, 0, rect.height, 100000f);
                    circleY = ResultHelper.scaledValue(this.block.bridge.delegate, 0, rect.width, 100000f);
                } else {
                    minX = rect.height * 0.5f;
                    circleY = rect.width * 0.5f;
                }

                // With no cut, this draws the plain right triangle with its square corner at the
                // origin.
                if (minX <= 0) {
                    float pX = originX;
                    float pY = originY;
                    points[0] = new FloatPoint(pX, pY);
                    points[1] = new FloatPoint(rect.width + pX, pY);
                    points[2] = new FloatPoint(pX, rect.height + pY);
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                    path.addLine(points[2], points[0]);
                } else if (Math.abs(minX - rect.height) < 1e-05) {
                    float pX = originX;
                    float pY = originY;
                    float iX = rect.width + pX;
                    float iY = pY + rect.height;
                    path.path.moveTo(pX, pY);
                    path.path.lineTo(iX, pY);
                    path.path.lineTo(iX, iY);
                    path.path.lineTo(pX, iY);
                    path.path.close();
                    return path;
                } else {
                    // The visibility value picks which corner holds the clipped square angle: 1
                    // top left, 2 bottom left, 3 bottom right, 4 top right. For 200x100 with
                    // defaults, case 1 gives (0,50), (100,0), (200,0) and (0,100).
                    if (block.visibility == 1) {
                        float pX = originX;
                        float pY = originY;
                        points[0] = new FloatPoint(pX, minX + pY);
                        points[1] = new FloatPoint(circleY + pX, pY);
                        points[2] = new FloatPoint(rect.width + pX, pY);
                        points[3] = new FloatPoint(pX, rect.height + pY);
                    } else if (block.visibility == 2) {
                        float pX = originX;
                        float pY = originY;
                        points[0] = new FloatPoint(pX, pY);
                        points[1] = new FloatPoint(rect.width + pX, rect.height + pY);
                        points[2] = new FloatPoint(circleY + pX, rect.height + pY);
                        points[3] = new FloatPoint(pX, rect.height - minX + pY);
                    } else if (block.visibility == 3) {
                        points[0] = new FloatPoint(rect.width + originX, originY);
                        points[1] = new FloatPoint(rect.width + originX, rect.height - minX + originY);
                        points[2] = new FloatPoint(rect.width - circleY + originX, rect.height + originY);
                        points[3] = new FloatPoint(originX, rect.height + originY);
                    } else if (block.visibility == 4) {
                        float pX = originX;
                        float pY = originY;
                        points[0] = new FloatPoint(pX, pY);
                        points[1] = new FloatPoint(rect.width - circleY + pX, pY);
                        points[2] = new FloatPoint(rect.width + pX, minX + pY);
                        points[3] = new FloatPoint(rect.width + pX, rect.height + pY);
                    }
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                    path.addLine(points[2], points[3]);
                    path.addLine(points[3], points[0]);
                }

                path.closeSubpath();
                return path;
            }

            case 4: {
                float minX = rect.x;
                float minY = rect.y;
                float circularX = rect.width;
                float circleY = rect.height;
                float size;
                float innerScale;
                if (block.bridge != null && block.bridge.delegate.size() > 0) {
                    // Both arms pick the height: when the box is wider the minimum is the height,
                    // otherwise the maximum is. So innerScale is always measured against
                    // rect.height.
                    size = circularX > circleY ? Math.min(circularX, circleY) : Math.max(circularX, circleY);
                    innerScale = ResultHelper.scaledValue(block.bridge.delegate, 0, size, 100000f);
                } else {
                    size = circularX > circleY ? Math.min(circularX, circleY) : Math.max(circularX, circleY);
                    innerScale = size * 35591f / 100000f;
                }
                float outerHeight = (float) (circleY * 2f / (Math.sin(MathUtil.radians(64.28571428571429)) + 1.0));
                float outerWidth = (float) (circularX / Math.cos(MathUtil.radians(12.857142857142858)));
                // innerHeight is outerHeight less twice the gap between half the box height and
                // innerScale, and innerWidth keeps the outer ellipse's aspect ratio.
                float innerHeight = outerHeight - (rect.height / 2f - innerScale) * 2f;
                float innerWidth = innerHeight * outerWidth / outerHeight;
                double outerWidthD = outerWidth;
                // This local originX shadows the inherited field and moves the ellipse's left edge
                // by (1 - cos) * outerWidth / 2 from rect.x.
                float originX = (float) (minX - (1.0 - Math.cos(MathUtil.radians(12.857142857142858))) * outerWidthD / 2.0);
                PathBuilder path = new PathBuilder();
                FloatPoint[] innerPoints = new FloatPoint[3];

                // seven segments, each from an outer point over an inner point to the next outer point
                int pass = 0;
                while (pass < 7) {
                    double outerX = outerWidth / 2f + originX;
                    // Integer division rounds the step angles down: passes 0 to 6 give 0, 51, 102,
                    // 154, 205, 257 and 308 degrees.
                    int angle = pass * 360 / 7;
                    double startAngle = angle - 12;
                    // Each coordinate is cast to int before it becomes a float, so every vertex
                    // lands on a whole unit.
                    float px0 = (int) WorkbookUtils.cosineScale(startAngle, outerWidthD, 2.0, outerX);
                    double outerY = outerHeight / 2f + minY;
                    double sin = Math.sin(MathUtil.radians(startAngle));
                    double outerHeightD = outerHeight;
                    float py0 = (int) android.support.v4.media.d_2.d(sin, outerHeightD, 2.0, outerY);
                    innerPoints[0] = new FloatPoint(px0, py0);
                    // pass is incremented mid-loop, so endAngle is computed from the next step
                    // while angle still holds the current one.
                    pass++;
                    double endAngle = LimitMath.angleStep(pass, 360, 7, -12);
                    float px2 = (int) WorkbookUtils.cosineScale(endAngle, outerWidthD, 2.0, outerX);
                    // The sine is subtracted from the center y, so larger angles move the point
                    // up.
                    float py2 = (int) (outerY - Math.sin(MathUtil.radians(endAngle)) * outerHeightD / 2.0);
                    innerPoints[2] = new FloatPoint(px2, py2);
                    double innerAngle = angle + 12;
                    float px1 = (int) ExportHelper.scaleAndOffset(Math.cos(MathUtil.radians(innerAngle)), innerWidth, 2.0, outerX);
                    float py1 = (int) android.support.v4.media.d_2.d(Math.sin(MathUtil.radians(innerAngle)), innerHeight, 2.0, outerY);
                    innerPoints[1] = new FloatPoint(px1, py1);

                    path.addLine(innerPoints[0], innerPoints[1]);
                    path.addLine(innerPoints[1], innerPoints[2]);
                }
                // The path is returned without closeSubpath.
                return path;
            }

            default:
                return new PathBuilder();
        }
    }

    /**
     * Kind 1 confines text to the middle two thirds of the width, between the rounded and pointed
     * ends; for example, x 0 with width 120 becomes x 20 with width 80. Kind 2 takes its rectangle
     * from BorderPainter.textRect, and other kinds pass the rectangle through.
     */
    @Override
    public final void drawText(Bounds initPoint) {
        switch (this.kind) {
            case 1: {
                float initX = initPoint.x;
                float initWidth = initPoint.width;
                float noSense = initPoint.y;
                super.drawText(new Bounds(initWidth / 6f + initX, noSense, initWidth * 2f / 3f, initPoint.height));
                return;
            }
            case 2:
                super.drawText(BorderPainter.textRect(initPoint));
                return;
            default:
                super.drawText(initPoint);
                return;
        }
    }

    /**
     * Kind 0 fills and strokes the arrow outline inside a save/restore pair, calling renderBlock
     * before the restore. Other kinds use the base rendering.
     */
    @Override
    public final void render() {
        switch (this.kind) {
            case 0: {
                // The shape is laid out at the inherited origin with the widget's own size.
                RectF rect = new RectF(this.originX, this.originY, this.block.getBounds().width, this.block.getBounds().height);

                canvas.save();

                if (!this.block.mask.isEmpty()) {

                    // Passing true makes buildShapePath return null for the zero-width stem case,
                    // which skips the fill.
                    PathBuilder p = ShapeGeometry2.buildShapePath(this.block, rect, true);
                    if (p != null) {
                        boolean isApply = (!this.block.mask.isEmpty() && this.block.mask.first().type == 0 &&
                                !this.block.mask.first().properties().hidden);

                        // When drawn is set and the first mask entry is a visible type 0 entry,
                        // its width is reduced by strokeAdjust only for createFill and then
                        // restored. The shared entry therefore keeps its stored width.
                        float tempWidth = this.block.mask.first().properties().width;
                        if (drawn && isApply) {
                            this.block.mask.first().properties().width = this.block.mask.first().properties().width - this.block.strokeAdjust;
                        }

                        Fill region = Clipper.createFill(this.block.mask, p);
                        canvas.drawPath(null, region, p);
                        if (drawn && isApply) {
                            this.block.mask.first().properties().width = tempWidth;
                        }
                    }

                }

                if (!this.block.stroke.isSet()) {
                    // With false, the degenerate case still yields an open line path, so the
                    // stroke path is never null here.
                    PathBuilder path = ShapeGeometry2.buildShapePath(this.block, rect, false);

                    Paint2 pnt = Clipper.createStroke(this.block.stroke);

                    canvas.strokePath(pnt, path);
                }

                renderBlock();
                canvas.restore();
                return;
            }
            default:
                super.render();
                return;
        }
    }

    /**
     * Builds the arrow outline in rectf, where realX is the stem width and rectf.height - realY is
     * the head length; the visibility value picks the direction. isTriangle makes the zero-stem
     * case return null instead of lines. The second adjustment is read raw through
     * ConversionUtils.toFloat and then divided by 100000 * ratio.
     */
    public static PathBuilder buildShapePath(Widget basicShape, RectF rectf, boolean isTriangle) {
        FloatPoint[] pt = new FloatPoint[7];
        PathBuilder pt2 = new PathBuilder();
        float realX;
        float realY;
        float ratio;

        if (basicShape.bridge != null && basicShape.bridge.delegate.size() > 0) {
            realX = ResultHelper.scaledValue(basicShape.bridge.delegate, 0, rectf.width,
                    100000);

            ratio = 1;
            if (rectf.height > rectf.width) {
                ratio = (float) rectf.height / rectf.width;
            }

            realY = rectf.height * (1 - (basicShape.bridge.delegate.size() > 1 ? ConversionUtils.toFloat(basicShape.bridge.delegate.get(1)) : 50000f) / (100000 * ratio));

        } else {
            // default
            realX = 0.5f * rectf.width;

            ratio = 1;
            if (rectf.height > rectf.width) {
                ratio = (float) rectf.height / rectf.width;
            }

            realY = rectf.height * (1 - 50000 / (100000 * ratio));
        }

        // With zero stem width and no head, this returns three open lines, the top edge in two
        // halves plus a center vertical to the bottom, and no closeSubpath.
        if (realX <= 0 && realY == rectf.height) {
            if (isTriangle)
                return null;
            FloatPoint a = pt[0] = new FloatPoint(rectf.x, rectf.y);
            float ix = rectf.width / 2f;
            FloatPoint b = pt[1] = new FloatPoint(rectf.x + ix, rectf.y);
            pt[2] = new FloatPoint(rectf.x + rectf.width, rectf.y);
            pt[3] = new FloatPoint(rectf.x + ix, rectf.y + rectf.height);
            pt2.addLine(a, b);
            pt2.addLine(pt[1], pt[2]);
            pt2.addLine(pt[1], pt[3]);
            return pt2;
        }
        // When the head takes the whole height or more, a plain triangle with its apex at top
        // center is drawn. Its lines return to the apex, but closeSubpath is not called.
        if (realY <= 0) {
            FloatPoint a = pt[0] = new FloatPoint(rectf.x + rectf.width / 2f, rectf.y);
            FloatPoint b = pt[1] = new FloatPoint(rectf.x + rectf.width, rectf.y + rectf.height);
            pt[2] = new FloatPoint(rectf.x, rectf.y + rectf.height);

            pt2.addLine(a, b);
            pt2.addLine(pt[1], pt[2]);
            pt2.addLine(pt[2], pt[0]);
            return pt2;
        }

        // Visibility 1 and 4 point up, with the head above shoulderY and the stem running down to
        // the bottom; 2 and 3 point down, with the stem at the top. For 100x100 at the origin with
        // defaults, case 1 gives (0,50), (50,0), (100,50), (75,50), (75,100), (25,100) and
        // (25,50).
        switch (basicShape.visibility) {
            case 1: {
                float left = rectf.x;
                float top = rectf.y;
                float shoulderY = rectf.height - realY + top;
                pt[0] = new FloatPoint(left, shoulderY);
                pt[1] = new FloatPoint(rectf.width / 2f + left, top);
                pt[2] = new FloatPoint(rectf.width + left, shoulderY);
                float inset = (rectf.width - realX) / 2f;
                float stemRight = realX + inset + left;
                pt[3] = new FloatPoint(stemRight, shoulderY);
                float bottom = rectf.height + top;
                pt[4] = new FloatPoint(stemRight, bottom);
                float stemLeft = inset + left;
                pt[5] = new FloatPoint(stemLeft, bottom);
                pt[6] = new FloatPoint(stemLeft, shoulderY);
                break;
            }
            case 2:
            case 3: {
                float left = rectf.x;
                // CenterMath.centeredStart supplies the stem's left x here, where case 1 computes
                // it inline as (width - realX) / 2 + left.
                float stemLeft = CenterMath.centeredStart(rectf.width, realX, 2f, left);
                float top = rectf.y;
                pt[0] = new FloatPoint(stemLeft, top);
                float stemRight = realX + stemLeft;
                pt[1] = new FloatPoint(stemRight, top);
                float shoulderY = realY + top;
                pt[2] = new FloatPoint(stemRight, shoulderY);
                pt[3] = new FloatPoint(left + rectf.width, shoulderY);
                pt[4] = new FloatPoint(rectf.width / 2f + left, rectf.height + top);
                pt[5] = new FloatPoint(left, shoulderY);
                pt[6] = new FloatPoint(stemLeft, shoulderY);
                break;
            }
            case 4: {
                float left = rectf.x;
                float top = rectf.y;
                float shoulderY = rectf.height - realY + top;
                pt[0] = new FloatPoint(left, shoulderY);
                pt[1] = new FloatPoint(rectf.width / 2f + left, top);
                pt[2] = new FloatPoint(left + rectf.width, shoulderY);
                float stemLeft = CenterMath.centeredStart(rectf.width, realX, 2f, left);
                float stemRight = realX + stemLeft;
                pt[3] = new FloatPoint(stemRight, shoulderY);
                float bottom = rectf.height + top;
                pt[4] = new FloatPoint(stemRight, bottom);
                pt[5] = new FloatPoint(stemLeft, bottom);
                pt[6] = new FloatPoint(stemLeft, shoulderY);
                break;
            }
        }

        pt2.addLine(pt[0], pt[1]);
        pt2.addLine(pt[1], pt[2]);
        pt2.addLine(pt[2], pt[3]);
        pt2.addLine(pt[3], pt[4]);
        pt2.addLine(pt[4], pt[5]);
        pt2.addLine(pt[5], pt[6]);
        pt2.addLine(pt[6], pt[0]);
        pt2.closeSubpath();
        pt2.closeSubpath();

        return pt2;
    }

}
