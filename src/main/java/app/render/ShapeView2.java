/*
 * Builds and paints a set of preset shapes chosen by the integer kind, overriding the BaseShape
 * hooks for the outline path (createBounds), the center point (computeCenter), the text rectangle
 * (drawText, insetBounds, unrotatedBounds) and painting (render). Every override switches on kind
 * and hands any kind it does not handle to the BaseShape version, or returns an empty PathBuilder
 * in createBounds. Shape adjustments are read from the raw ArrayList in block.bridge.delegate by
 * index, with built-in defaults when the bridge is null or the list is too short. The flip mode
 * from block.getFlipMode() picks between two mirrored variants, 1/4 and 2/3. Each render branch
 * that draws wraps its work in canvas.save() and canvas.restore() and calls renderBlock() before
 * restoring.
 */
package app.render;

import app.brush.PathBuilder;
import app.codec.ByteOps;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.common.Listener;
import app.util.BorderPainter;
import java.util.ArrayList;
import pdf.Paint2;

public final class ShapeView2 extends BaseShape {

    /**
     * Selects which branch each override takes. It is final and set once in the constructor. Kinds
     * with no case in a method get the BaseShape result for that method.
     */
    public final int kind;

    public ShapeView2(AbstractCanvas canvas, float x, float y, Widget block, int kind) {
        // BaseShape receives canvas, origin and block first; kind is stored afterwards, so the
        // superclass constructor cannot see it.
        super(canvas, x, y, block);
        this.kind = kind;
    }

    /**
     * Produces the segment paths that render uses for kind 1. It feeds two adjustment values into
     * a ShapeFormula, loads it, and lays the result out over the given bounds.
     */
    public static PathBuilder[] buildSegmentPaths(Widget block, Bounds bounds) {
        // 50000 is the default for both adjustments. It is kept when the bridge is null or its
        // list is empty.
        long first = 50000L;
        long second;
        // The size check guards get(0). The second entry is read only when the list has at least
        // two items, so [30000] gives first = 30000 and second = 50000.
        if (block.bridge != null && ((ArrayList) block.bridge.delegate).size() > 0) {
            first = ConversionUtils.toLong(((ArrayList) block.bridge.delegate).get(0));
            second = ((ArrayList) block.bridge.delegate).size() > 1 ? ConversionUtils.toLong(((ArrayList) block.bridge.delegate).get(1)) : 50000L;
        } else {
            second = 50000L;
        }
        // The two stamps carry the adjustment values at positions 0 and 1. The segment and marker
        // tables are fixed for this shape and are passed through unchanged.
        ShapeFormula geometry = new ShapeFormula(new Stamp[]{new Stamp("", first), new Stamp("", second)},
                new Segment[]{new Segment((byte) 0, -27273042329602L, 27273042316901L, 100000L),
                        new Segment((byte) 2, -27273042329612L, -27273042329610L, 2L),
                        new Segment((byte) 0, -27273042329603L, 27273042316902L, 100000L),
                        new Segment((byte) 2, -27273042329609L, -27273042329614L, 2L)},
                new Marker[]{new Marker(new byte[]{1, 2, 2, 2, 2},
                        new long[]{}, 0L, 0L)},
                new Listener(), new Listener());
        // load(0) is called before buildPaths, the same order render uses for kind 2.
        geometry.load(0);
        return geometry.buildPaths(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    @Override
    public final app.geometry.FloatPoint computeCenter(Widget block) {
        // Only kind 1 computes its own center; every other kind uses BaseShape.computeCenter.
        switch (this.kind) {
            case 1: {
                // The transformed bounds are used only as the denominator of yScale.
                Bounds transformed = Clipper.elementBounds(block);
                float yScale;
                // With gravityH 0 the vertical scale stays 1. Otherwise it is (height + 4 × stroke
                // scale) / transformed height, so height 100, stroke scale 2 and transformed
                // height 120 give 108 / 120 = 0.9.
                if (block.gravityH == 0) {
                    yScale = 1.0f;
                } else {
                    float bottom = block.getBounds().height + this.block.stroke.scale * 4.0f;
                    yScale = bottom / transformed.height;
                }
                float centerX;
                float centerY;
                if (block.isCentered()) {
                    centerX = block.getBounds().height / 2.0f + block.getBounds().x;
                    centerY = block.getBounds().width / 2.0f + block.getBounds().y;
                } else {
                    // In the non-centered case x is the horizontal middle of the block. y comes
                    // from ExportHelper.scaleAndOffsetF, given the height, yScale, 2 and the top
                    // edge.
                    centerX = block.getBounds().x + block.getBounds().width / 2.0f;
                    centerY = ExportHelper.scaleAndOffsetF(block.getBounds().height, yScale, 2.0f, block.getBounds().y);
                }
                return new app.geometry.FloatPoint(centerX, centerY);
            }
            default:
                return super.computeCenter(block);
        }
    }

    @Override
    public final PathBuilder createBounds(Bounds bounds) {
        switch (this.kind) {
            // Wavy-edged box. Each of the top and bottom edges is made of two half-width arcs
            // 0.2·h tall, and the left and right sides run straight from 0.1·h to 0.9·h. For
            // bounds 0,0,200,100 the arcs are 100 by 20 and the sides run from y = 10 to y = 90.
            case 4: {
                float left = bounds.x;
                float top = bounds.y;
                float w = bounds.width;
                float h = bounds.height;
                PathBuilder p = new PathBuilder();
                // Modes 2/4 and 1/3 use opposite sweep signs on each arc pair, which mirrors the
                // wave. Any other mode returns the PathBuilder with nothing added.
                switch (this.block.getFlipMode()) {
                    case 2:
                    case 4: {
                        float halfW = w * 0.5F;
                        float arcH = h * 0.2F;
                        p.addArc(left, top, halfW, arcH, 180.0F, 180.0F);
                        // The second arc box starts at bounds.width × 0.5, the same offset as
                        // halfW, so the two halves meet at the middle.
                        p.addArc(left + bounds.width * 0.5F, top, halfW, arcH, 180.0F, -180.0F);
                        p.addLineCoords(left + w, top + h * 0.1F, left + w, top + h * 0.9F);
                        // The bottom arc boxes start at 0.8·h, so their 0.2·h height ends exactly
                        // on the bottom edge.
                        p.addArc(left + bounds.width * 0.5F, top + h * 0.8F, halfW, arcH, 0.0F, 180.0F);
                        p.addArc(left, top + h * 0.8F, halfW, arcH, 0.0F, -180.0F);
                        p.addLineCoords(left, top + h * 0.9F, left, top + h * 0.1F);
                        break;
                    }
                    case 1:
                    case 3: {
                        float halfW2 = w * 0.5F;
                        float arcH2 = h * 0.2F;
                        p.addArc(left, top, halfW2, arcH2, 180.0F, -180.0F);
                        p.addArc(left + halfW2, top, halfW2, arcH2, 180.0F, 180.0F);
                        p.addLineCoords(left + w, top + h * 0.1F, left + w, top + h * 0.9F);
                        p.addArc(left + halfW2, top + h * 0.8F, halfW2, arcH2, 0.0F, -180.0F);
                        p.addArc(left, top + h * 0.8F, halfW2, arcH2, 0.0F, 180.0F);
                        p.addLineCoords(left, top + h * 0.9F, left, top + h * 0.1F);
                        break;
                    }
                    default:
                        break;
                }
                return p;
            }
            // Five-pointed star. The outer vertices lie on an ellipse enlarged so the star's
            // extreme points fit the bounds: outerHeight = 2h / (sin 54° + 1) and outerWidth = w /
            // cos 18°. For h = w = 100 that gives about 110.6 and 105.1.
            case 5: {
                float startX = bounds.x;
                float startY = bounds.y;
                float ursWidth = bounds.width;
                float ursHeight = bounds.height;
                float outerHeight;
                float innerScaled;
                float outerWidth;
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    // Adjustment index 2 overrides outerHeight and index 1 overrides outerWidth,
                    // each only when the list is long enough. ResultHelper.scaledValue receives
                    // the matching dimension and 100000.0F.
                    outerHeight = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 2, ursHeight, 100000.0F) : (float) (ursHeight * 2.0F / (Math.sin(ByteOps.toRadians(54.0)) + 1.0));
                    outerWidth = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, ursWidth, 100000.0F) : (float) (ursWidth / Math.cos(ByteOps.toRadians(18.0)));
                    // Index 0 is the inner-size ratio. It is multiplied by outerHeight here and
                    // divided by 100000 below.
                    innerScaled = ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0)) * outerHeight;
                } else {
                    outerHeight = (float) (ursHeight * 2.0F / (Math.sin(ByteOps.toRadians(54.0)) + 1.0));
                    outerWidth = (float) (ursWidth / Math.cos(ByteOps.toRadians(18.0)));
                    // The default ratio 19000 makes innerFactor 0.19 × outerHeight. With
                    // outerHeight 110.6 that is about 21.0, and innerHeight is about 42.0.
                    innerScaled = 19000.0F * outerHeight;
                }
                float innerFactor = innerScaled / 100000.0F;
                // Shifting the start left by (1 − cos 18°) × outerWidth / 2, which equals
                // (outerWidth − w) / 2, keeps the widened ellipse centered. originX + outerWidth /
                // 2 is still startX + w / 2; for w = 100 the shift is about 2.57.
                float originX = (float) (startX - (1.0 - Math.cos(ByteOps.toRadians(18.0))) * outerWidth / 2.0);
                float innerHeight = innerFactor * 2.0F;
                // The inner ellipse keeps the outer ellipse's aspect ratio.
                float innerWidth = innerHeight * outerWidth / outerHeight;
                PathBuilder ursPath = new PathBuilder();
                // This three-slot scratch array is overwritten on every loop pass; each pass adds
                // its two segments to the path before the slots are reused.
                FloatPoint[] ursPts3Outer = new FloatPoint[3];
                // five-pointed star: each step draws outer vertex -> inner vertex -> next outer vertex
                switch (this.block.getFlipMode()) {
                    case 2:
                    case 3: {
                        int i = 0;
                        while (i < 5) {
                            // Outer vertices sit at 18° + 72°·i and inner vertices halfway between
                            // them at 54° + 72°·i. For i = 0 the points are outer 18°, inner 54°
                            // and next outer 90°.
                            int angle = i * 72;
                            double outerAngle = angle + 18;
                            // In modes 2/3 the y expression expands to startY + outerHeight/2 +
                            // sin·outerHeight/2, so vertices with positive sine fall below the
                            // center. Both coordinates are truncated to int before the FloatPoint
                            // is made.
                            double baseY = startY + outerHeight;
                            double halfHeight = outerHeight / 2.0F;
                            double centerX = outerWidth / 2.0F + originX;
                            ursPts3Outer[0] = new FloatPoint((int) WorkbookUtils.cosineScale(outerAngle, outerWidth, 2.0, centerX),
                                    (int) (baseY - (-Math.sin(ByteOps.toRadians(outerAngle)) * outerHeight / 2.0 + halfHeight)));
                            double innerAngle = angle + 54;
                            ursPts3Outer[1] = new FloatPoint((int) ExportHelper.scaleAndOffset(Math.cos(ByteOps.toRadians(innerAngle)), innerWidth, 2.0, centerX),
                                    (int) (baseY - (-Math.sin(ByteOps.toRadians(innerAngle)) * innerHeight / 2.0 + halfHeight)));
                            // i is advanced before the next angle is computed, so the third point
                            // is the following outer vertex. At i = 4 the angle is 378°, which is
                            // 18° again, so the outline closes on the first vertex.
                            i++;
                            double nextAngle = i * 72 + 18;
                            ursPts3Outer[2] = new FloatPoint((int) WorkbookUtils.cosineScale(nextAngle, outerWidth, 2.0, centerX),
                                    (int) (baseY - (-Math.sin(ByteOps.toRadians(nextAngle)) * outerHeight / 2.0 + halfHeight)));
                            // Each pass adds two segments, outer to inner and inner to next outer,
                            // for ten segments in total.
                            ursPath.addLine(ursPts3Outer[0], ursPts3Outer[1]);
                            ursPath.addLine(ursPts3Outer[1], ursPts3Outer[2]);
                        }
                        return ursPath;
                    }
                    case 1:
                    case 4: {
                        int i = 0;
                        while (i < 5) {
                            int angle = i * 72;
                            double outerAngle = angle + 18;
                            // Modes 1/4 place the vertices with ExportHelper.scaleAndOffset around
                            // centerY, using −sin for y. They keep float coordinates instead of
                            // truncating to int.
                            double centerY = outerHeight / 2.0F + startY;
                            double centerX = outerWidth / 2.0F + originX;
                            ursPts3Outer[0] = new FloatPoint((float) WorkbookUtils.cosineScale(outerAngle, outerWidth, 2.0, centerX),
                                    (float) ExportHelper.scaleAndOffset(-Math.sin(ByteOps.toRadians(outerAngle)), outerHeight, 2.0, centerY));
                            double innerAngle = angle + 54;
                            ursPts3Outer[1] = new FloatPoint((float) ExportHelper.scaleAndOffset(Math.cos(ByteOps.toRadians(innerAngle)), innerWidth, 2.0, centerX),
                                    (float) ExportHelper.scaleAndOffset(-Math.sin(ByteOps.toRadians(innerAngle)), innerHeight, 2.0, centerY));
                            // This pre-increment plays the same role as the i++ in the other mode:
                            // the third point is the next outer vertex.
                            double nextAngle = ++i * 72 + 18;
                            ursPts3Outer[2] = new FloatPoint((float) WorkbookUtils.cosineScale(nextAngle, outerWidth, 2.0, centerX),
                                    (float) ExportHelper.scaleAndOffset(-Math.sin(ByteOps.toRadians(nextAngle)), outerHeight, 2.0, centerY));
                            ursPath.addLine(ursPts3Outer[0], ursPts3Outer[1]);
                            ursPath.addLine(ursPts3Outer[1], ursPts3Outer[2]);
                        }
                        return ursPath;
                    }
                    default:
                        // Any other flip mode returns the star path with no segments added.
                        return ursPath;
                }
            }
            // Rectangle with rounded top and/or bottom corners. The two radii come from
            // adjustments 0 and 1 scaled against the shorter side, and only when the list has at
            // least two entries. Otherwise cornerA = 0.16 × shorter side and cornerB = 0, so a
            // 200×100 box gets cornerA = 16.
            case 6: {
                PathBuilder path = new PathBuilder();
                float cornerA;
                float cornerB;
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 1) {
                    float min = Math.min(bounds.width, bounds.height);
                    cornerA = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, min, 100000.0F);
                    float min1 = Math.min(bounds.width, bounds.height);
                    cornerB = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, min1, 100000.0F);
                } else {
                    cornerA = Math.min(bounds.width, bounds.height) * 0.16F;
                    cornerB = 0.0F;
                }

                // A non-positive cornerA together with a zero cornerB gives a plain rectangle.
                // That rectangle still passes the final closeSubpath below.
                if (cornerA <= 0.0F && cornerB == 0.0F) {
                    path.addRectangle(bounds);
                } else {
                    int mode = this.block.getFlipMode();
                    // With both radii set, arcs are drawn with a diameter of twice the radius.
                    // Modes 1/4 put cornerA on the top corners and modes 2/3 put it on the bottom
                    // corners; any other mode returns a closed empty path.
                    if (cornerA != 0.0F && cornerB != 0.0F) {
                        float topSize;
                        float bottomSize;
                        if (mode == 1 || mode == 4) {
                            topSize = cornerA * 2.0F;
                            bottomSize = 2.0F * cornerB;
                        } else if (mode == 2 || mode == 3) {
                            bottomSize = cornerA * 2.0F;
                            topSize = 2.0F * cornerB;
                        } else {
                            path.closeSubpath();
                            return path;
                        }
                        FloatPoint topLeft = bounds.topLeft();
                        // The four quarter arcs run clockwise: top-left from 180°, top-right from
                        // 270°, bottom-right from 0° and bottom-left from 90°.
                        path.addArc(topLeft.xCoord, topLeft.yCoord, topSize, topSize, 180.0F, 90.0F);
                        path.addArc(bounds.x + bounds.width - topSize, topLeft.yCoord, topSize, topSize, 270.0F, 90.0F);
                        float right = bounds.x + bounds.width - bottomSize;
                        float bottom = bounds.y + bounds.height - bottomSize;
                        path.addArc(right, bottom, bottomSize, bottomSize, 0.0F, 90.0F);
                        path.addArc(bounds.x, bottom, bottomSize, bottomSize, 90.0F, 90.0F);
                    } else {
                        // only one radius is set: round either the top or the bottom corners
                        boolean roundTop;
                        float size;
                        // cornerA alone rounds the top corners in modes 1/4 and the bottom corners
                        // in modes 2/3.
                        if (cornerA != 0.0F && cornerB == 0.0F) {
                            if (mode == 1 || mode == 4) {
                                roundTop = true;
                                size = 2.0F * cornerA;
                            } else if (mode == 2 || mode == 3) {
                                roundTop = false;
                                size = cornerA * 2.0F;
                            } else {
                                path.closeSubpath();
                                return path;
                            }
                        } else {
                            if (cornerA != 0.0F || cornerB == 0.0F) {
                                path.closeSubpath();
                                return path;
                            }
                            // cornerB alone is placed the opposite way to cornerA: bottom corners
                            // in modes 1/4 and top corners in modes 2/3.
                            if (mode == 1 || mode == 4) {
                                roundTop = false;
                                size = cornerB * 2.0F;
                            } else if (mode == 2 || mode == 3) {
                                roundTop = true;
                                size = 2.0F * cornerB;
                            } else {
                                path.closeSubpath();
                                return path;
                            }
                        }
                        // Rounded top: two top arcs, then the square bottom edge drawn right to
                        // left. Rounded bottom: two bottom arcs, then the square top edge drawn
                        // left to right.
                        if (roundTop) {
                            FloatPoint topLeft = bounds.topLeft();
                            path.addArc(topLeft.xCoord, topLeft.yCoord, size, size, 180.0F, 90.0F);
                            path.addArc(bounds.x + bounds.width - size, topLeft.yCoord, size, size, 270.0F, 90.0F);
                            float left = bounds.x;
                            float bottom = bounds.y + bounds.height;
                            path.addLineCoords(bounds.width + left, bottom, left, bottom);
                        } else {
                            float right = bounds.x + bounds.width - size;
                            float bottom = bounds.y + bounds.height - size;
                            path.addArc(right, bottom, size, size, 0.0F, 90.0F);
                            path.addArc(bounds.x, bottom, size, size, 90.0F, 90.0F);
                            float left = bounds.x;
                            float top = bounds.y;
                            path.addLineCoords(left, top, bounds.width + left, top);
                        }
                    }
                    path.closeSubpath();
                }

                path.closeSubpath();
                return path;
            }
            // Arrow callout built as an 11-point polygon. It uses originX/originY and the block's
            // own bounds rather than the bounds argument.
            case 7: {
                float left = this.originX;
                float top = this.originY;
                float width = this.block.getBounds().width;
                float height = this.block.getBounds().height;
                float minSide = Math.min(width, height);
                float shaftWidth;
                float headWidth;
                float headHeight;
                float shaftLength;
                // Adjustments by index: 0 is shaft width, 1 is head width and 2 is head height,
                // all scaled to the shorter side; 3 is shaft length, scaled to the height. Missing
                // entries default to 0.25 × shorter side, or 0.66019 × height for the shaft
                // length.
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    shaftWidth = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, minSide, 100000.0F);
                    headWidth = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, minSide, 100000.0F) : minSide * 0.25F;
                    headHeight = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 2, minSide, 100000.0F) : minSide * 0.25F;
                    shaftLength = ((ArrayList) this.block.bridge.delegate).size() > 3 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 3, height, 100000.0F) : height * 0.66019F;
                } else {
                    // Without adjustments, head width and head height take the same 0.25 ×
                    // shorter-side value as the shaft width.
                    shaftWidth = minSide * 0.25F;
                    shaftLength = height * 0.66019F;
                    headHeight = shaftWidth;
                    headWidth = headHeight;
                }

                // The head spans 2 × headWidth and is centered, and the shaft is shaftWidth wide
                // and centered. For a 100×200 block: shaftWidth = headWidth = headHeight = 25,
                // headInset = 25, shaftInset = 37.5, headBase = 175 and shaftLength ≈ 132.04.
                float headBase = height - headHeight;
                float halfWidth = width / 2.0F;
                float headInset = halfWidth - headWidth;
                float shaftInset = halfWidth - shaftWidth / 2.0F;
                FloatPoint[] points = new FloatPoint[11];
                PathBuilder arrow = new PathBuilder();
                // Modes 2/3 put a full-width box of height shaftLength at the top, then the
                // narrower shaft, then the head, with the tip at bottom center in points[5]. Modes
                // 1/4 mirror this vertically, with the box at the bottom and the tip at top center
                // in points[4].
                switch (this.block.getFlipMode()) {
                    case 2:
                    case 3: {
                        points[0] = new FloatPoint(left, top);
                        float shaftEnd = shaftLength + top;
                        points[1] = new FloatPoint(left, shaftEnd);
                        float shaftLeft = left + shaftInset;
                        points[2] = new FloatPoint(shaftLeft, shaftEnd);
                        float baseY = headBase + top;
                        points[3] = new FloatPoint(shaftLeft, baseY);
                        points[4] = new FloatPoint(left + headInset, baseY);
                        points[5] = new FloatPoint(halfWidth + left, height + top);
                        float right = left + width;
                        points[6] = new FloatPoint(right - headInset, baseY);
                        float shaftRight = right - shaftInset;
                        points[7] = new FloatPoint(shaftRight, baseY);
                        points[8] = new FloatPoint(shaftRight, shaftEnd);
                        points[9] = new FloatPoint(right, shaftEnd);
                        points[10] = new FloatPoint(right, top);
                        break;
                    }
                    case 1:
                    case 4: {
                        float bottom = height + top;
                        float shaftEnd = bottom - shaftLength;
                        points[0] = new FloatPoint(left, shaftEnd);
                        float shaftLeft = left + shaftInset;
                        points[1] = new FloatPoint(shaftLeft, shaftEnd);
                        float baseY = headHeight + top;
                        points[2] = new FloatPoint(shaftLeft, baseY);
                        points[3] = new FloatPoint(left + headInset, baseY);
                        points[4] = new FloatPoint(halfWidth + left, top);
                        float right = width + left;
                        points[5] = new FloatPoint(right - headInset, baseY);
                        float shaftRight = right - shaftInset;
                        points[6] = new FloatPoint(shaftRight, baseY);
                        points[7] = new FloatPoint(shaftRight, shaftEnd);
                        points[8] = new FloatPoint(right, shaftEnd);
                        points[9] = new FloatPoint(right, bottom);
                        points[10] = new FloatPoint(left, bottom);
                        break;
                    }
                    default:
                        break;
                }
                // All 11 points, in the order filled above, form one polygon.
                arrow.addPolygon(points);
                return arrow;
            }
            default:
                return new PathBuilder();
        }
    }

    @Override
    public final void drawText(Bounds bounds) {
        // The text rectangle depends on kind. Kind 0 uses insetBounds, kind 3 uses
        // BorderPainter.computeBounds, kind 4 uses the band between its wavy edges, and other
        // kinds use the given bounds.
        switch (this.kind) {
            case 0:
                super.drawText(this.insetBounds(bounds));
                return;
            case 3:
                super.drawText(BorderPainter.computeBounds(bounds));
                return;
            case 4: {
                float left = bounds.x;
                float top = bounds.y;
                float height = bounds.height;
                // For kind 4 the text fills the middle 60% of the height, between the wavy edges.
                // With y = 0 and h = 100 the text spans y = 20 to 80 at full width.
                super.drawText(new Bounds(left, 0.2F * height + top, bounds.width, height * 0.6F));
                return;
            }
            default:
                super.drawText(bounds);
                return;
        }
    }

    /**
     * Kind 0 returns a half-width box starting one sixth in, so x 0 and width 120 give x 20 and
     * width 60. Other kinds shrink the box by one third of the kind 6 corner radii and return the
     * bounds unchanged when there are no rounded corners.
     */
    public final Bounds insetBounds(Bounds bounds) {
        switch (this.kind) {
            case 0:
                return new Bounds((float) (bounds.x + bounds.width / 6), (float) bounds.y, (float) (bounds.width / 2), (float) bounds.height);
            default:
                float radiusA;
                float radiusB;
                // The radii are computed exactly as in the kind 6 branch of createBounds, so the
                // text inset matches the outline.
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 1) {
                    radiusA = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, Math.min(bounds.width, bounds.height), 100000.0f);
                    radiusB = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, Math.min(bounds.width, bounds.height), 100000.0f);
                } else {
                    radiusA = Math.min(bounds.width, bounds.height) * 0.16f;
                    radiusB = 0.0f;
                }

                // This negates the plain-rectangle test in createBounds. When that test holds, the
                // original bounds object is returned as it is.
                if (!(radiusA <= 0.0f) || radiusB != 0.0f) {
                    // The inset is applied to a new Bounds, so the argument is not changed on this
                    // path.
                    Bounds inset = new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    float insetA = radiusA / 3.0f;
                    float insetB = radiusB / 3.0f;
                    int mode = this.block.getFlipMode();
                    float leftInset;
                    float bottomInset;
                    // Left and right insets use the larger value. In modes other than 1/4,
                    // cornerA's inset goes to the bottom and cornerB's goes to the top. In modes
                    // 1/4 the larger inset goes to the top and the smaller to the bottom.
                    if (mode != 1 && mode != 4) {
                        leftInset = insetA > insetB ? insetA : insetB;
                        bottomInset = insetA;
                        insetA = insetA > insetB ? insetA : insetB;
                    } else {
                        leftInset = insetA > insetB ? insetA : insetB;
                        if (insetA > insetB) {
                            bottomInset = insetB;
                            insetB = insetA;
                        } else {
                            bottomInset = insetB;
                            insetB = insetA;
                            insetA = bottomInset;
                        }
                    }

                    // Each side moves by half its inset. With the default 200×100 box in mode 1,
                    // cornerA = 16 gives insets of 5.333: x and y move by 2.667, width becomes
                    // 194.667 and height becomes 97.333, with nothing taken from the bottom.
                    float halfLeft = leftInset / 2.0f;
                    inset.x = inset.x + halfLeft;
                    inset.width = inset.width - halfLeft - insetA / 2.0f;
                    float halfTop = insetB / 2.0f;
                    inset.y = inset.y + halfTop;
                    inset.height = inset.height - halfTop - bottomInset / 2.0f;
                    // If the block has children and a nonzero rotation, the inset box is passed
                    // through DrawUtil.alignBounds with the horizontal gravity and the element
                    // bounds.
                    if (this.block.children.size() > 0 && this.block.rotationAngle != 0.0) {
                        Bounds elementBounds = this.block.getBounds();
                        return DrawUtil.alignBounds(this.block.gravityH, elementBounds, inset);
                    }
                    return inset;
                }
                return bounds;
        }
    }

    @Override
    public final Bounds unrotatedBounds(Bounds bounds) {
        // Kind 5 rebuilds the star geometry and returns the bounding box of its five inner
        // vertices. Kind 6 reuses insetBounds, and every other kind uses BaseShape.
        switch (this.kind) {
            case 5: {
                // Like the arrow, this uses the shape origin and the block's own bounds instead of
                // the argument. The argument object is overwritten with the result.
                float startX = this.originX;
                float startY = this.originY;
                float width = this.block.getBounds().width;
                float height = this.block.getBounds().height;
                float innerFactor;
                float outerWidth;
                float outerHeight;
                // The adjustment handling and the 19000 default match createBounds, giving the
                // same innerFactor of 0.19 × outerHeight by default.
                if (this.block.bridge != null) {
                    float innerScaled;
                    if (((ArrayList) this.block.bridge.delegate).size() > 0) {
                        outerHeight = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 2, height, 100000.0F) : (float) (height * 2.0F / (Math.sin(ByteOps.toRadians(54.0)) + 1.0));
                        outerWidth = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, width, 100000.0F) : (float) (width / Math.cos(ByteOps.toRadians(18.0)));
                        innerScaled = ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0)) * outerHeight;
                    } else {
                        outerHeight = (float) (height * 2.0F / (Math.sin(ByteOps.toRadians(54.0)) + 1.0));
                        outerWidth = (float) (width / Math.cos(ByteOps.toRadians(18.0)));
                        innerScaled = 19000.0F * outerHeight;
                    }
                    innerFactor = innerScaled / 100000.0F;
                } else {
                    outerHeight = (float) (height * 2.0F / (Math.sin(ByteOps.toRadians(54.0)) + 1.0));
                    outerWidth = (float) (width / Math.cos(ByteOps.toRadians(18.0)));
                    innerFactor = 19000.0F * outerHeight / 100000.0F;
                }

                // Same horizontal centering shift as in createBounds: originX plus half of
                // outerWidth equals startX plus half the block width.
                float originX = (float) (startX - (1.0 - Math.cos(ByteOps.toRadians(18.0))) * outerWidth / 2.0);
                float innerHeight = innerFactor * 2.0F;
                float innerWidth = innerHeight * outerWidth / outerHeight;
                FloatPoint[] corners = new FloatPoint[3];
                FloatPoint[] innerPoints = new FloatPoint[5];
                // the text box is spanned by the star's five inner vertices
                switch (this.block.getFlipMode()) {
                    case 2:
                    case 3: {
                        int i = 0;
                        while (i < 5) {
                            // Same modes 2/3 vertex formulas as the star outline, with coordinates
                            // truncated to int.
                            double baseY = startY + outerHeight;
                            double halfHeight = outerHeight / 2.0F;
                            int angle = i * 72;
                            double outerAngle = angle + 18;
                            double centerX = outerWidth / 2.0F + originX;
                            corners[0] = new FloatPoint((int) WorkbookUtils.cosineScale(outerAngle, outerWidth, 2.0, centerX),
                                    (int) (baseY - (-Math.sin(ByteOps.toRadians(outerAngle)) * outerHeight / 2.0 + halfHeight)));
                            double innerAngle = angle + 54;
                            corners[1] = new FloatPoint((int) ExportHelper.scaleAndOffset(Math.cos(ByteOps.toRadians(innerAngle)), innerWidth, 2.0, centerX),
                                    (int) (baseY - (-Math.sin(ByteOps.toRadians(innerAngle)) * innerHeight / 2.0 + halfHeight)));
                            int next = i + 1;
                            double nextAngle = next * 72 + 18;
                            corners[2] = new FloatPoint((int) WorkbookUtils.cosineScale(nextAngle, outerWidth, 2.0, centerX),
                                    (int) (baseY - (-Math.sin(ByteOps.toRadians(nextAngle)) * outerHeight / 2.0 + halfHeight)));
                            // Only the inner vertex of each step, at angle 54° + 72°·i, is kept
                            // for the bounding box.
                            innerPoints[i] = corners[1];
                            i = next;
                        }
                        break;
                    }
                    case 1:
                    case 4: {
                        int next;
                        for (int i = 0; i < 5; i = next) {
                            int angle = i * 72;
                            double outerAngle = angle + 18;
                            // Modes 1/4 use the centered scaleAndOffset form, as in the outline,
                            // but here the coordinates are truncated to int as well.
                            double centerY = outerHeight / 2.0F + startY;
                            double centerX = outerWidth / 2.0F + originX;
                            corners[0] = new FloatPoint((int) WorkbookUtils.cosineScale(outerAngle, outerWidth, 2.0, centerX),
                                    (int) ExportHelper.scaleAndOffset(-Math.sin(ByteOps.toRadians(outerAngle)), outerHeight, 2.0, centerY));
                            double innerAngle = angle + 54;
                            corners[1] = new FloatPoint((int) ExportHelper.scaleAndOffset(Math.cos(ByteOps.toRadians(innerAngle)), innerWidth, 2.0, centerX),
                                    (int) ExportHelper.scaleAndOffset(-Math.sin(ByteOps.toRadians(innerAngle)), innerHeight, 2.0, centerY));
                            next = i + 1;
                            double nextAngle = next * 72 + 18;
                            corners[2] = new FloatPoint((int) WorkbookUtils.cosineScale(nextAngle, outerWidth, 2.0, centerX),
                                    (int) ExportHelper.scaleAndOffset(-Math.sin(ByteOps.toRadians(nextAngle)), outerHeight, 2.0, centerY));
                            innerPoints[i] = corners[1];
                        }
                        break;
                    }
                    default:
                        break;
                }

                // The extremes are seeded with the first inner vertex and then widened by the
                // other four.
                FloatPoint first = innerPoints[0];
                float maxX = first.xCoord;
                float minY = first.yCoord;
                float maxY = minY;
                float minX = maxX;
                for (int i = 1; i < 5; i++) {
                    FloatPoint point = innerPoints[i];
                    float pointX = point.xCoord;
                    if (pointX < minX) {
                        minX = pointX;
                    }
                    float pointY = point.yCoord;
                    if (pointY < minY) {
                        minY = pointY;
                    }
                    if (pointX > maxX) {
                        maxX = pointX;
                    }
                    if (pointY > maxY) {
                        maxY = pointY;
                    }
                }

                // The bounding box is written into the caller's Bounds object, which is then
                // returned.
                bounds.x = minX;
                bounds.y = minY;
                bounds.width = maxX - minX;
                bounds.height = maxY - minY;
                return bounds;
            }
            case 6:
                return this.insetBounds(bounds);
            default:
                return super.unrotatedBounds(bounds);
        }
    }

    @Override
    public final void render() {
        // Painting depends on kind: 0 draws a body made of arcs, 1 draws formula segment paths, 2
        // draws multi-path formula geometry, 3 draws an ellipse with crossing diameters, and any
        // other kind uses BaseShape.render.
        switch (this.kind) {
            case 0: {
                float left = this.originX;
                float top = this.originY;
                float width = this.block.getBounds().width;
                float height = this.block.getBounds().height;
                this.canvas.save();
                PathBuilder path = new PathBuilder();
                // This rectangle covering the block is used only to build the Fill from the mask.
                path.path.moveTo(left, top);
                float right = width + left;
                path.path.lineTo(right, top);
                float bottom = top + height;
                path.path.lineTo(right, bottom);
                path.path.lineTo(left, bottom);
                path.path.closePath();
                Fill fill = Clipper.createFill(this.block.mask, path);
                Paint2 paint = Clipper.createPaint(this.block.stroke);
                // With a mask, an ellipse one third of the width wide is filled. Then a body path
                // is filled: two 180° arcs joined by straight lines along the top and bottom edges
                // at x = left + width/6 and at xRight.
                if (!this.block.mask.isEmpty()) {
                    float xLeft = ExportHelper.scaleAndOffsetF(width, 2.0F, 3.0F, left);
                    float thirdWidth = width / 3.0F;
                    this.canvas.fillEllipse(fill, xLeft, top, thirdWidth, height);
                    PathBuilder p = new PathBuilder();
                    p.addArc(xLeft, top, thirdWidth, height, 90.0F, 180.0F);
                    float xRight = ExportHelper.scaleAndOffsetF(width, 5.0F, 6.0F, left);
                    float sixthX = width / 6.0F + left;
                    p.addLineCoords(xRight, bottom, sixthX, bottom);
                    p.addArc(left, top, thirdWidth, height, 90.0F, 180.0F);
                    p.addLineCoords(sixthX, top, xRight, top);
                    p.closeSubpath();
                    this.canvas.drawPath(null, fill, p);
                }

                // The stroke pass uses the same coordinates as the fill, drawn as separate
                // ellipse, arc and line calls with the paint built from the block's stroke.
                if (!this.block.stroke.isSet()) {
                    float xLeft = ExportHelper.scaleAndOffsetF(width, 2.0F, 3.0F, left);
                    float thirdWidth = width / 3.0F;
                    this.canvas.strokeEllipse(paint, xLeft, top, thirdWidth, height);
                    this.canvas.drawArc(paint, xLeft, top, thirdWidth, height, 90.0F, 180.0F);
                    float xRight = ExportHelper.scaleAndOffsetF(width, 5.0F, 6.0F, left);
                    float sixthX = width / 6.0F + left;
                    this.canvas.drawLine(paint, xRight, bottom, sixthX, bottom);
                    this.canvas.drawArc(paint, left, top, thirdWidth, height, 90.0F, 180.0F);
                    this.canvas.drawLine(paint, sixthX, top, xRight, top);
                }

                // renderBlock runs before restore, so it draws under the same saved canvas state
                // as the shape.
                renderBlock();
                this.canvas.restore();
                return;
            }
            case 1: {
                float x1 = this.originX;
                float y1 = this.originY;
                float width = this.block.getBounds().width;
                float height = this.block.getBounds().height;
                // Unless the block is relative or pinned, the shape is drawn at the negated group
                // origin instead of at originX/originY.
                if (!this.block.relative && !this.block.pinned) {
                    x1 = -this.block.groupBounds.x;
                    y1 = -this.block.groupBounds.y;
                }

                Bounds b = new Bounds(x1, y1, width, height);
                PathBuilder[] paths = buildSegmentPaths(this.block, b);
                int length = paths.length;
                // When the formula yields no paths, nothing is drawn and the canvas is not saved.
                if (length > 0) {
                    this.canvas.save();
                    PathBuilder p = new PathBuilder();
                    p.addRectangle(b);
                    Clipper.createFill(this.block.mask, p);
                    Paint2 paint = Clipper.createPaint(this.block.stroke);

                    // Every segment path is stroked with one shared paint; none of them are
                    // filled.
                    for (int index = 0; index < length; index++) {
                        if (!this.block.stroke.isSet()) {
                            this.canvas.strokePath(paint, paths[index]);
                        }
                    }

                    renderBlock();
                    this.canvas.restore();
                }
                return;
            }
            case 2: {
                // Three adjustments at indices 0, 1 and 2 default to 25000, 50000 and 25000. Later
                // entries are read only when the list is long enough.
                long middle = 50000L;
                long first = 25000L;
                long last;
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    first = ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(0));
                    middle = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(1)) : 50000L;
                    last = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(2)) : 25000L;
                } else {
                    last = 25000L;
                }

                // The three stamps carry the adjustment values in order. The segment table is
                // fixed for this shape, and no markers are passed.
                ShapeFormula geometry = new ShapeFormula(new Stamp[]{new Stamp("", first), new Stamp("", middle), new Stamp("", last)},
                        new Segment[]{new Segment((byte) 0, 50000L, -27273042329602L, -27273042329604L),
                                new Segment((byte) 11, 0L, 27273042316902L, -27273042329612L),
                                new Segment((byte) 11, 0L, 27273042316901L, 100000L),
                                new Segment((byte) 0, -27273042329604L, -27273042329614L, 100000L),
                                new Segment((byte) 0, -27273042329604L, -27273042329613L, 100000L),
                                new Segment((byte) 2, -27273042329615L, -27273042329616L, 4L),
                                new Segment((byte) 1, -27273042329654L, 0L, -27273042329617L),
                                new Segment((byte) 0, -27273042329618L, 2L, 1L),
                                new Segment((byte) 0, -27273042329619L, -27273042329619L, 1L),
                                new Segment((byte) 0, -27273042329615L, -27273042329615L, 1L),
                                new Segment((byte) 1, -27273042329620L, 0L, -27273042329621L),
                                new Segment((byte) 14, -27273042329622L, 0L, 0L),
                                new Segment((byte) 0, -27273042329623L, -27273042329603L, -27273042329619L),
                                new Segment((byte) 0, 100000L, -27273042329624L, -27273042329604L),
                                new Segment((byte) 11, 0L, 27273042316903L, -27273042329625L),
                                new Segment((byte) 0, -27273042329604L, 27273042316903L, 100000L),
                                new Segment((byte) 1, -27273042329618L, -27273042329615L, 0L),
                                new Segment((byte) 0, -27273042329603L, -27273042329603L, 1L),
                                new Segment((byte) 0, -27273042329627L, -27273042329627L, 1L),
                                new Segment((byte) 1, -27273042329629L, 0L, -27273042329630L),
                                new Segment((byte) 14, -27273042329631L, 0L, 0L),
                                new Segment((byte) 0, -27273042329632L, -27273042329618L, -27273042329603L),
                                new Segment((byte) 1, -27273042329618L, -27273042329633L, 0L),
                                new Segment((byte) 1, -27273042329628L, -27273042329633L, 0L),
                                new Segment((byte) 1, -27273042329616L, 0L, -27273042329615L),
                                new Segment((byte) 0, -27273042329636L, 1L, 2L),
                                new Segment((byte) 1, -27273042329634L, 0L, -27273042329637L),
                                new Segment((byte) 1, -27273042329635L, -27273042329637L, 0L),
                                new Segment((byte) 0, -27273042329616L, 1L, 2L),
                                new Segment((byte) 1, -27273042329610L, 0L, -27273042329640L),
                                new Segment((byte) 1, -27273042329609L, -27273042329627L, 0L),
                                new Segment((byte) 5, -27273042329627L, -27273042329633L, 0L),
                                new Segment((byte) 1, 0L, 0L, -27273042329643L),
                                new Segment((byte) 1, -27273042329609L, -27273042329624L, 0L),
                                new Segment((byte) 2, -27273042329618L, -27273042329628L, 2L),
                                new Segment((byte) 0, -27273042329615L, 1L, 2L),
                                new Segment((byte) 5, -27273042329624L, -27273042329647L, 0L),
                                new Segment((byte) 1, -27273042329648L, 0L, -27273042329643L),
                                new Segment((byte) 1, 0L, 0L, -27273042329649L),
                                new Segment((byte) 1, -27273042329655L, 0L, -27273042329643L),
                                new Segment((byte) 1, -27273042329643L, -27273042329648L, 0L),
                                new Segment((byte) 1, -27273042329655L, 0L, -27273042329648L),
                                new Segment((byte) 0, -27273042329602L, 1L, 2L), new Segment((byte) 0, -27273042329601L, 1L, 4L),
                                new Segment((byte) 0, -27273042329601L, 3L, 4L), new Segment((byte) 0, -27273042329601L, 1L, 2L)},
                        new Marker[]{}, new Listener(), new Listener());
                geometry.load(0);

                float renderX = this.originX;
                float renderY = this.originY;
                float renderW = this.block.getBounds().width;
                float renderH = this.block.getBounds().height;
                Paint2 shapePaint = Clipper.createPaint(this.block.stroke);
                // The paths are laid out over the shape origin and the block's bounds.
                PathBuilder[] paths = geometry.buildPaths(renderX, renderY, renderW, renderH);
                int length = paths.length;
                if (length != 0) {
                    this.canvas.save();
                    // Paths are painted from the second-to-last down to the first, so path 0 is
                    // painted last and ends up on top. The last path in the array is not painted
                    // in this loop. With a single path the loop body does not run, but save,
                    // renderBlock and restore still do.
                    for (int i = length - 2; i >= 0; i--) {
                        if (!this.block.mask.isEmpty()) {
                            Fill fill = Clipper.createFill(this.block.mask, paths[i]);
                            // Every path except path 0 has a ColorDimmer effect applied to its
                            // fill before it is painted.
                            if (i != 0) {
                                Clipper.applyEffect(fill, new ColorDimmer());
                            }

                            this.canvas.drawPath(null, fill, paths[i]);
                        }

                        if (!this.block.stroke.isSet()) {
                            this.canvas.strokePath(shapePaint, paths[i]);
                        }
                    }

                    renderBlock();
                    this.canvas.restore();
                }
                return;
            }
            case 3: {
                // Kind 3 reads block.width and block.height directly, where the other kinds call
                // getBounds().
                this.canvas.save();
                Paint2 paint = Clipper.createPaint(this.block.stroke);
                float x = this.originX;
                float y = this.originY;
                float width = this.block.width;
                float height = this.block.height;
                if (!this.block.mask.isEmpty()) {
                    PathBuilder path = new PathBuilder();
                    path.path.moveTo(x, y);
                    float right = width + x;
                    path.path.lineTo(right, y);
                    float bottom = y + height;
                    path.path.lineTo(right, bottom);
                    path.path.lineTo(x, bottom);
                    path.path.closePath();
                    // The Fill is built from a rectangle over the block but is used to paint an
                    // ellipse in that rectangle.
                    Fill fill = Clipper.createFill(this.block.mask, path);
                    this.canvas.drawEllipse(null, fill, x, y, width, height);
                }

                if (!this.block.stroke.isSet()) {
                    float bottom = y + height;
                    float middleY = y + height / 2.0F;
                    float right = x + width;
                    float middleX = x + width / 2.0F;
                    // The four points are the midpoints of the left, top, right and bottom edges.
                    FloatPoint[] pts = new FloatPoint[]{
                            new FloatPoint(x, middleY),
                            new FloatPoint(middleX, y),
                            new FloatPoint(right, middleY),
                            new FloatPoint(middleX, bottom)
                    };
                    this.canvas.drawEllipse(paint, null, x, y, width, height);
                    // After the ellipse outline, a horizontal diameter (left to right midpoint)
                    // and a vertical diameter (top to bottom midpoint) are stroked.
                    this.canvas.strokeLine(paint, pts[0], pts[2]);
                    this.canvas.strokeLine(paint, pts[1], pts[3]);
                }

                renderBlock();
                this.canvas.restore();
                return;
            }
            default:
                // Kinds without a render case are painted by BaseShape.
                super.render();
                return;
        }
    }
}
