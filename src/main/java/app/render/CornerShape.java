/*
 * Builds and paints two shape kinds chosen by the constructor's variant. Variant 1 traces a
 * rectangle joined to a horizontal arrow as one eleven-point polygon in createBounds, and variant
 * 0 paints a curled body as five separate paths from createCornerPath inside render. Sizes come
 * from the block's adjustment list scaled against 100000, with fixed ratios when the list is
 * absent or too short. Both variants write the text rectangle into the shared bounds field while
 * building paths, and drawText later reads that field, so path building must come first. Any other
 * variant defers to BaseShape for rendering.
 */
package app.render;

import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.Size;
import app.model.AdjustmentSet;
import java.util.ArrayList;
import pdf.Paint2;
import app.draw.ArcMath;

public final class CornerShape extends BaseShape {
    /**
     * Selects the behaviour of createBounds, render and renderBlock: 1 is the box-and-arrow
     * polygon, 0 the curled body, and any other value falls back to the superclass or an empty
     * path.
     */
    public final int variant;
    /**
     * Text rectangle shared between path building and drawText; it is overwritten by createBounds
     * (variant 1) or by createCornerPath for corner 0 (variant 0).
     */
    public Bounds bounds;

    /**
     * For variant 1, bounds stays null until createBounds runs; every other variant starts with an
     * empty Bounds, so drawText has a value even when no path assigns one.
     */
    public CornerShape(AbstractCanvas canvas, float x, float y, Widget block, int variant) {
        super(canvas, x, y, block);
        this.variant = variant;
        if (variant != 1) {
            this.bounds = new Bounds();
        }
    }

    /**
     * Only variant 1 builds geometry here; the returned polygon's outline depends on the block's
     * flip mode, and this.bounds is updated as a side effect.
     */
    @Override
    public final PathBuilder createBounds(Bounds bounds) {
        switch (this.variant) {
            case 1: {
                // Copies the incoming rectangle first, so flip modes 3, 4 and any unhandled mode
                // leave bounds equal to the argument; only modes 1 and 2 replace it later.
                this.bounds = new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
                float x = this.startX;
                float y = this.startY;
                // Position comes from startX/startY while the size comes from the block's bounds,
                // so both must describe the same shape.
                float width = this.block.getBounds().width;
                float height = this.block.getBounds().height;
                float minDimension = Math.min(width, height);
                AdjustmentSet adjustments = this.block.bridge;
                float shaftThickness;
                float headHalfHeight;
                float headLength;
                float boxWidth;
                // Each adjustment index is used only if the list is long enough; missing later
                // entries fall back one by one to the same default ratios as the empty case.
                if (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0) {
                    // Index 0 goes through normalizedValue while indices 1 to 3 go through
                    // scaledValue, and all use 100000 as the full-scale value.
                    shaftThickness = ComponentFactory.normalizedValue((ArrayList) this.block.bridge.delegate, 0, 100000.0f, minDimension);
                    headHalfHeight = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, minDimension, 100000.0f) : minDimension * 0.25f;
                    headLength = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 2, minDimension, 100000.0f) : minDimension * 0.25f;
                    // The box width is scaled against the full width, unlike the other three
                    // values, which are scaled against the smaller side.
                    boxWidth = ((ArrayList) this.block.bridge.delegate).size() > 3 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 3, width, 100000.0f) : 0.64616f * width;
                } else {
                    // With no adjustments the shaft thickness, head length and head half-height
                    // all equal a quarter of the smaller side, and the box takes 0.64616 of the
                    // width.
                    shaftThickness = minDimension * 0.25f;
                    boxWidth = 0.64616f * width;
                    headLength = shaftThickness;
                    headHalfHeight = headLength;
                }
                // Example with width 200, height 100 and no adjustments: all three arrow values
                // are 25 and boxWidth is 129.232, so headStart is 175, halfHeight 50, headOffset
                // 25 and shaftOffset 37.5.
                float headStart = width - headLength;
                float halfHeight = height / 2.0f;
                float headOffset = halfHeight - headHalfHeight;
                float shaftOffset = halfHeight - shaftThickness / 2.0f;
                PathBuilder shapePath = new PathBuilder();
                // Eleven vertices: the box contributes four corners, the shaft joins it at two
                // points on each side, and the head adds its two outer corners and the tip.
                FloatPoint[] points = new FloatPoint[11];
                // Flip modes 1 and 2 put the box on the left, 3 and 4 put it on the right; any
                // other mode adds nothing, so an empty path is returned.
                int shape = this.block.getFlipMode();
                if (shape != 1 && shape != 2) {
                    if (shape == 3 || shape == 4) {
                        // box on the right, arrow head pointing left
                        float right = width + x;
                        float boxLeft = right - boxWidth;
                        points[0] = new FloatPoint(boxLeft, y);
                        points[1] = new FloatPoint(right, y);
                        float bottom = height + y;
                        points[2] = new FloatPoint(right, bottom);
                        points[3] = new FloatPoint(boxLeft, bottom);
                        float shaftBottom = bottom - shaftOffset;
                        points[4] = new FloatPoint(boxLeft, shaftBottom);
                        // Mirrors the left-box case: the head's inner edge sits headLength in from
                        // the left edge instead of headLength in from the right.
                        float headRight = headLength + x;
                        points[5] = new FloatPoint(headRight, shaftBottom);
                        points[6] = new FloatPoint(headRight, bottom - headOffset);
                        // The tip lies on the left edge at half height; the points run clockwise
                        // from the box's top-left corner.
                        points[7] = new FloatPoint(x, halfHeight + y);
                        points[8] = new FloatPoint(headRight, headOffset + y);
                        float shaftTop = y + shaftOffset;
                        points[9] = new FloatPoint(headRight, shaftTop);
                        points[10] = new FloatPoint(boxLeft, shaftTop);
                        shapePath.addPolygon(points);
                    }
                } else {
                    // box on the left, arrow head pointing right
                    points[0] = new FloatPoint(x, y);
                    float boxRight = boxWidth + x;
                    points[1] = new FloatPoint(boxRight, y);
                    float shaftTop = y + shaftOffset;
                    points[2] = new FloatPoint(boxRight, shaftTop);
                    float headLeft = headStart + x;
                    points[3] = new FloatPoint(headLeft, shaftTop);
                    points[4] = new FloatPoint(headLeft, y + headOffset);
                    points[5] = new FloatPoint(width + x, halfHeight + y);
                    float bottom = y + height;
                    points[6] = new FloatPoint(headLeft, bottom - headOffset);
                    float shaftBottom = bottom - shaftOffset;
                    points[7] = new FloatPoint(headLeft, shaftBottom);
                    points[8] = new FloatPoint(boxRight, shaftBottom);
                    points[9] = new FloatPoint(boxRight, bottom);
                    points[10] = new FloatPoint(x, bottom);
                    shapePath.addPolygon(points);
                    FloatPoint origin = points[0];
                    // Restricts the text area to the box only: origin at the top-left vertex,
                    // width from points[1] minus points[0] (129.232 in the example) and the full
                    // height.
                    this.bounds = new Bounds(origin, new FloatPoint(points[1].xCoord - origin.xCoord, height));
                }
                return shapePath;
            }
            // Other variants get an empty path and leave bounds as it was.
            default:
                return new PathBuilder();
        }
    }

    /**
     * Builds one piece of the curled shape; corner 0 is the main body and sets bounds as a side
     * effect, 1 to 4 are the small curl and fold pieces. The orientation is chosen by block.getFlipMode()
     * 1 to 4; any other shape returns an empty path.
     */
    public final PathBuilder createCornerPath(float x, float y, float w, float h, int corner) {
        PathBuilder path = new PathBuilder();
        float radius;

        // curl size comes from the first adjust value, else a default ratio of the smaller side
        AdjustmentSet param = this.block.bridge;
        // Curl size: the first adjustment times the block's smaller side over 100000, for example
        // 25000 on a 200 by 100 block gives 25.
        if (param != null && ((ArrayList) param.delegate).size() > 0) {
            float adj = ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0));
            // The smaller side comes from block.width and block.height, not from the w and h
            // arguments, so the curl size does not follow a different rectangle passed in.
            float baseDim = this.block.width > this.block.height ? this.block.height : this.block.width;
            radius = (adj * baseDim) / 100000.0f;
        } else {
            float baseDim = this.block.width > this.block.height ? this.block.height : this.block.width;
            // Default ratio 13630 of 100000; a 200 by 100 block gives a radius of 13.63.
            radius = (baseDim * 13630.0f) / 100000.0f;
        }

        // Every inner branch ends in a return, so the outer cases never fall through despite
        // having no break.
        switch (this.block.getFlipMode()) {
            case 1:
                switch (corner) {
                    case 0: {
                        float right = x + w;
                        float arcX = right - radius;
                        // Pieces in this mode are measured down from the top edge; full-size arcs
                        // use a radius by radius box and the curl arcs a half-radius box.
                        path.addArc(arcX, y, radius, radius, 0.0f, 90.0f);
                        float half = radius / 2.0f;
                        float innerRight = right - half;
                        float top = y + radius;
                        float innerLeft = x + half;
                        path.addLineCoords(innerRight, top, innerLeft, top);
                        path.addArc(x, top, radius, radius, 270.0f, -180.0f);
                        float twice = 2.0f * radius;
                        float oneHalf = 1.5f * radius;
                        path.addLineCoords(innerLeft, y + twice, innerLeft, y + oneHalf);
                        // The small half-radius arc inside the body, offset by half a radius
                        // across and 1.25 radii down.
                        path.addArc(0.5f * radius + x, 1.25f * radius + y, half, half, 180.0f, 180.0f);
                        float bottom = y + h;
                        float lowerY = bottom - radius;
                        path.addLineCoords(x + radius, lowerY, innerRight, lowerY);
                        path.addArc(arcX, bottom - twice, radius, radius, 90.0f, -90.0f);
                        path.addLineCoords(right, bottom - oneHalf, right, y + half);
                        // Text area inset by half a radius on the left and one radius top and
                        // bottom; with x = 0, y = 0, w = 200, h = 100 and radius 13.63 it is
                        // (6.815, 13.63, 186.37, 72.74).
                        this.bounds = new Bounds(innerLeft, top, w - radius, h - twice);
                        return path;
                    }
                    // Closes the small piece with three straight lines between the right edge
                    // minus half a radius and one radius in, from half a radius to one radius
                    // below the top.
                    case 1: {
                        float right = x + w;
                        float arcX = right - radius;
                        float half = radius / 2.0f;
                        path.addArc(arcX, 0.25f * radius + y, half, half, 180.0f, -180.0f);
                        path.invalidateCache();
                        float innerRight = right - half;
                        float y1 = y + half;
                        float y2 = y + radius;
                        path.addLineCoords(innerRight, y1, innerRight, y2);
                        path.addLineCoords(innerRight, y2, arcX, y2);
                        path.addLineCoords(arcX, y2, arcX, y1);
                        return path;
                    }
                    case 2: {
                        float right = x + w;
                        float half = radius / 2.0f;
                        float arcX = right - radius;
                        path.addArc(arcX, 0.25f * radius + y, half, half, 0.0f, 180.0f);
                        path.addArc(arcX, y, radius, radius, 180.0f, 270.0f);
                        path.invalidateCache();
                        float innerRight = right - half;
                        path.addLineCoords(innerRight, y + radius, innerRight, y + half);
                        return path;
                    }
                    // Left-hand strip from 1.5 radii below the top down to half a radius above the
                    // bottom, capped by arcs at both ends.
                    case 3: {
                        float x2 = x + radius;
                        float y2 = 1.5f * radius + y;
                        float bottom = y + h;
                        float y3 = bottom - radius / 2.0f;
                        path.addLineCoords(x2, y2, x2, y3);
                        path.addArc(x, bottom - radius, radius, radius, 0.0f, 180.0f);
                        path.addLineCoords(x, y3, x, y2);
                        path.invalidateCache();
                        path.addArc(x, y + radius, radius, radius, 180.0f, -180.0f);
                        return path;
                    }
                    // Closing the subpath joins the end of the second arc back to the start of the
                    // first.
                    default: {
                        float half = radius / 2.0f;
                        path.addArc(0.5f * radius + x, 1.25f * radius + y, half, half, 180.0f, 180.0f);
                        path.addArc(x, y + radius, radius, radius, 0.0f, 90.0f);
                        path.closeSubpath();
                        return path;
                    }
                }
            case 2:
                switch (corner) {
                    case 0: {
                        float right = x + w;
                        float arcX = right - radius;
                        float bottom = y + h;
                        float lowerY = bottom - radius;
                        // Mode 2 is mode 1 flipped vertically: the same offsets are taken up from
                        // the bottom edge and the arc sweeps change sign.
                        path.addArc(arcX, lowerY, radius, radius, 0.0f, -90.0f);
                        float half = radius / 2.0f;
                        float innerRight = right - half;
                        float innerLeft = x + half;
                        path.addLineCoords(innerRight, lowerY, innerLeft, lowerY);
                        float twice = 2.0f * radius;
                        float y2 = bottom - twice;
                        path.addArc(x, y2, radius, radius, 90.0f, 180.0f);
                        float oneHalf = 1.5f * radius;
                        path.addLineCoords(innerLeft, y2, innerLeft, bottom - oneHalf);
                        path.addArc(0.5f * radius + x, bottom - 1.75f * radius, half, half, 180.0f, -180.0f);
                        float left = x + radius;
                        float top = y + radius;
                        path.addLineCoords(left, top, innerRight, top);
                        path.addArc(arcX, top, radius, radius, 270.0f, 90.0f);
                        path.addLineCoords(right, y + oneHalf, right, bottom - half);
                        // Same height and width as mode 1 but starting a full radius in from the
                        // left; with the example sizes it is (13.63, 13.63, 186.37, 72.74).
                        this.bounds = new Bounds(left, top, w - radius, h - twice);
                        return path;
                    }
                    case 1: {
                        float right = x + w;
                        float arcX = right - radius;
                        float bottom = y + h;
                        float half = radius / 2.0f;
                        path.addArc(arcX, bottom - 0.75f * radius, half, half, 180.0f, 180.0f);
                        path.invalidateCache();
                        float innerRight = right - half;
                        float y1 = bottom - half;
                        float y2 = bottom - radius;
                        path.addLineCoords(innerRight, y1, innerRight, y2);
                        path.addLineCoords(innerRight, y2, arcX, y2);
                        path.addLineCoords(arcX, y2, arcX, y1);
                        return path;
                    }
                    case 2: {
                        float right = x + w;
                        float bottom = y + h;
                        float half = radius / 2.0f;
                        float arcX = right - radius;
                        path.addArc(arcX, bottom - 0.75f * radius, half, half, 0.0f, -180.0f);
                        float y2 = bottom - radius;
                        path.addArc(arcX, y2, radius, radius, 180.0f, -270.0f);
                        float innerRight = right - half;
                        path.addLineCoords(innerRight, y2, innerRight, bottom - half);
                        return path;
                    }
                    case 3: {
                        float bottom = y + h;
                        float y2 = bottom - 1.5f * radius;
                        // The value returned by computeArcAngle is used as the upper y of the
                        // vertical line that follows, with the path passed in alongside the
                        // coordinates.
                        float y3 = ArcMath.computeArcAngle(radius, 2.0f, y, path, x, y2, x);
                        path.addArc(x, y, radius, radius, 180.0f, 180.0f);
                        float x2 = x + radius;
                        path.addLineCoords(x2, y3, x2, y2);
                        path.invalidateCache();
                        path.addArc(x, bottom - 2.0f * radius, radius, radius, 0.0f, -180.0f);
                        return path;
                    }
                    default: {
                        float bottom = y + h;
                        float half = radius / 2.0f;
                        path.addArc(0.5f * radius + x, bottom - 1.75f * radius, half, half, 180.0f, -180.0f);
                        path.addArc(x, bottom - 2.0f * radius, radius, radius, 0.0f, -90.0f);
                        path.closeSubpath();
                        return path;
                    }
                }
            case 3:
                switch (corner) {
                    case 0: {
                        float bottom = y + h;
                        float lowerY = bottom - radius;
                        // Mode 3 mirrors mode 2 horizontally, so the curl moves to the right side,
                        // measured up from the bottom edge.
                        path.addArc(x, lowerY, radius, radius, 180.0f, 90.0f);
                        float half = radius / 2.0f;
                        float innerLeft = x + half;
                        float right = x + w;
                        float innerRight = right - half;
                        path.addLineCoords(innerLeft, lowerY, innerRight, lowerY);
                        float arcX = right - radius;
                        float twice = 2.0f * radius;
                        float y2 = bottom - twice;
                        path.addArc(arcX, y2, radius, radius, 90.0f, -180.0f);
                        float oneHalf = 1.5f * radius;
                        path.addLineCoords(innerRight, y2, innerRight, bottom - oneHalf);
                        path.addArc(arcX, bottom - 1.75f * radius, half, half, 0.0f, 180.0f);
                        float top = y + radius;
                        path.addLineCoords(arcX, top, innerLeft, top);
                        path.addArc(x, top, radius, radius, 270.0f, -90.0f);
                        path.addLineCoords(x, y + oneHalf, x, bottom - half);
                        // Text area starts at the left edge and keeps width w minus one radius,
                        // leaving the curl column on the right uncovered.
                        this.bounds = new Bounds(x, top, w - radius, h - twice);
                        return path;
                    }
                    case 1: {
                        float bottom = y + h;
                        float half = radius / 2.0f;
                        path.addArc(0.5f * radius + x, bottom - 0.75f * radius, half, half, 180.0f, 180.0f);
                        path.invalidateCache();
                        float x2 = x + radius;
                        float y1 = bottom - half;
                        float y2 = bottom - radius;
                        path.addLineCoords(x2, y1, x2, y2);
                        float x3 = x + half;
                        path.addLineCoords(x2, y2, x3, y2);
                        path.addLineCoords(x3, y2, x3, y1);
                        return path;
                    }
                    case 2: {
                        float half = radius / 2.0f;
                        float bottom = y + h;
                        path.addArc(x + half, bottom - 0.75f * radius, half, half, 180.0f, 180.0f);
                        path.addArc(x, bottom - radius, radius, radius, 0.0f, 270.0f);
                        return path;
                    }
                    case 3: {
                        float right = x + w;
                        float bottom = y + h;
                        float y2 = bottom - 1.5f * radius;
                        // Same helper as the mode 2 left strip, here anchored on the right edge;
                        // its result becomes the start y of the line at right minus one radius.
                        float y3 = ArcMath.computeArcAngle(radius, 2.0f, y, path, right, y2, right);
                        float left = right - radius;
                        path.addArc(left, y, radius, radius, 0.0f, -180.0f);
                        path.addLineCoords(left, y3, left, y2);
                        path.invalidateCache();
                        path.addArc(left, bottom - 2.0f * radius, radius, radius, 180.0f, 180.0f);
                        return path;
                    }
                    default: {
                        float right = x + w;
                        float left = right - radius;
                        float bottom = y + h;
                        float half = radius / 2.0f;
                        path.addArc(left, bottom - 1.75f * radius, half, half, 0.0f, 180.0f);
                        path.addArc(left, bottom - 2.0f * radius, radius, radius, 180.0f, 90.0f);
                        path.closeSubpath();
                        return path;
                    }
                }
            case 4:
                switch (corner) {
                    case 0: {
                        // Mode 4 mirrors mode 1 horizontally, measured down from the top with the
                        // curl on the right.
                        path.addArc(x, y, radius, radius, 180.0f, -90.0f);
                        float half = radius / 2.0f;
                        float innerLeft = x + half;
                        float top = y + radius;
                        float right = x + w;
                        float innerRight = right - half;
                        path.addLineCoords(innerLeft, top, innerRight, top);
                        float arcX = right - radius;
                        path.addArc(arcX, top, radius, radius, 270.0f, 180.0f);
                        float twice = 2.0f * radius;
                        float oneHalf = 1.5f * radius;
                        path.addLineCoords(innerRight, y + twice, innerRight, y + oneHalf);
                        path.addArc(arcX, 1.25f * radius + y, half, half, 0.0f, -180.0f);
                        float bottom = y + h;
                        float lowerY = bottom - radius;
                        path.addLineCoords(arcX, lowerY, innerLeft, lowerY);
                        path.addArc(x, bottom - twice, radius, radius, 90.0f, 90.0f);
                        path.addLineCoords(x, bottom - oneHalf, x, y + half);
                        // Same text area as mode 3: left edge, one radius down, w minus one radius
                        // wide and h minus two radii tall.
                        this.bounds = new Bounds(x, top, w - radius, h - twice);
                        return path;
                    }
                    case 1: {
                        float half = radius / 2.0f;
                        path.addArc(0.5f * radius + x, 0.25f * radius + y, half, half, 180.0f, -180.0f);
                        path.invalidateCache();
                        float x2 = x + radius;
                        float y1 = y + half;
                        float y2 = y + radius;
                        path.addLineCoords(x2, y1, x2, y2);
                        float x3 = x + half;
                        path.addLineCoords(x2, y2, x3, y2);
                        path.addLineCoords(x3, y2, x3, y1);
                        return path;
                    }
                    case 2: {
                        float half = radius / 2.0f;
                        path.addArc(x + half, 0.25f * radius + y, half, half, 180.0f, -180.0f);
                        path.addArc(x, y, radius, radius, 0.0f, -270.0f);
                        return path;
                    }
                    case 3: {
                        float right = x + w;
                        float y2 = 1.5f * radius + y;
                        float bottom = y + h;
                        float y3 = bottom - radius / 2.0f;
                        path.addLineCoords(right, y2, right, y3);
                        float left = right - radius;
                        path.addArc(left, bottom - radius, radius, radius, 0.0f, 180.0f);
                        path.addLineCoords(left, y3, left, y2);
                        path.invalidateCache();
                        path.addArc(left, y + radius, radius, radius, 180.0f, -180.0f);
                        return path;
                    }
                    default: {
                        // The curl column starts one radius in from the right edge.
                        float left = x + w - radius;
                        float half = radius / 2.0f;
                        path.addArc(left, 1.25f * radius + y, half, half, 0.0f, -180.0f);
                        path.addArc(left, y + radius, radius, radius, 180.0f, -90.0f);
                        path.closeSubpath();
                        return path;
                    }
                }
            // Flip modes outside 1 to 4 return an empty path and leave bounds unchanged, so
            // drawText then uses whatever it held before.
            default:
                return path;
        }
    }

    @Override
    public final void render() {
        switch (this.variant) {
            // Variant 0 paints the five curled pieces, using the block's own position and size for
            // all of them.
            case 0:
                Widget currentBlock = this.block;
                float x = currentBlock.posX;
                float y = currentBlock.posY;
                float width = currentBlock.width;
                float height = currentBlock.height;
                PathBuilder shape1 = new PathBuilder();
                // A closed rectangle over the whole block, passed to createFill so that one fill
                // object, built from the full block area, is shared by all five pieces.
                shape1.path.moveTo(x, y);
                shape1.path.lineTo(x + width, y);
                shape1.path.lineTo(x + width, y + height);
                shape1.path.lineTo(x, y + height);
                shape1.path.close();
                Fill fillPaint = Clipper.createFill(this.block.mask, shape1);
                Paint2 strokePaint = Clipper.createPaint(this.block.stroke);
                // Corner 0 must be built before drawText at the end because it is the piece that
                // writes this.bounds.
                PathBuilder path0 = createCornerPath(x, y, width, height, 0);
                PathBuilder path1 = createCornerPath(x, y, width, height, 1);
                PathBuilder path2 = createCornerPath(x, y, width, height, 2);
                PathBuilder path3 = createCornerPath(x, y, width, height, 3);
                PathBuilder path4 = createCornerPath(x, y, width, height, 4);
                // Filling happens only when the mask is non-empty; the fill order puts piece 3
                // before piece 2, unlike the stroke order below.
                if (!this.block.mask.isEmpty()) {
                    this.canvas.drawPath(null, fillPaint, path0);
                    this.canvas.drawPath(null, fillPaint, path1);
                    this.canvas.drawPath(null, fillPaint, path3);
                    this.canvas.drawPath(null, fillPaint, path2);
                    this.canvas.drawPath(null, fillPaint, path4);
                }
                if (!this.block.stroke.isSet()) {
                    this.canvas.strokePath(strokePaint, path0);
                    this.canvas.strokePath(strokePaint, path1);
                    this.canvas.strokePath(strokePaint, path2);
                    this.canvas.strokePath(strokePaint, path3);
                    this.canvas.strokePath(strokePaint, path4);
                }
                // Text goes into the rectangle set by corner 0, or into the constructor's empty
                // Bounds when the flip mode matched none of the four cases.
                drawText(this.bounds);
                return;
            default:
                super.render();
                return;
        }
    }

    @Override
    public final void renderBlock() {
        switch (this.variant) {
            case 1:
                drawText(this.bounds);
                return;
            default:
                super.renderBlock();
                return;
        }
    }
}
