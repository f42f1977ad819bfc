/*
 * Builds outline paths for four preset shapes and draws a folded-corner page, with the geometry
 * chosen by the shapeType fixed at construction. newPath sends types 1 to 4 to private builders.
 * Each builder reads optional adjustment values from the x field of node.pivot.items and scales
 * them against the shape's bounds. When values are absent it falls back to fixed fractions of the
 * bounds. drawDecorations handles type 0 itself, filling and stroking a five-point page outline
 * and a three-point corner between a canvas save and restore, and hands every other type to the
 * superclass. Each newPath call returns a new PathBuilder, and the code here reads inherited state
 * (node, originX, originY, canvas) without writing it.
 */
package app.render;

import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import calc.AngleCalc;
import pdf.Paint2;

public final class ShapePathBuilder extends ShapeBase {
    /**
     * Selects the geometry. newPath handles values 1 to 4 and drawDecorations handles 0; any other
     * value gives an empty path and the superclass decorations.
     */
    public final int shapeType;

    /**
     * Canvas, start point and widget go to ShapeBase unchanged; shapeType is stored afterwards
     * and, being final, never changes for this instance.
     */
    public ShapePathBuilder(AbstractCanvas canvas, float startX, float startY, Widget widget, int shapeType) {
        super(canvas, startX, startY, widget);
        this.shapeType = shapeType;
    }

    @Override
    public final PathBuilder newPath(Bounds bounds) {
        // Type 0 and unknown types get an empty PathBuilder here, so the folded page of type 0
        // comes only from drawDecorations.
        switch (this.shapeType) {
            case 1:
                return bentArrowPath(bounds);
            case 2:
                return doubleArrowPath(bounds);
            case 3:
                return octagonPath(bounds);
            case 4:
                return roundRectPath(bounds);
            default:
                return new PathBuilder();
        }
    }

    // Adjustment values are given in units of 1/21600 of the shape size.
    private PathBuilder bentArrowPath(Bounds bounds) {
        // Three lengths drive the arrow: tailLength is the horizontal run of the tail, headEdge is
        // the x offset from which headOverhang is taken, and headHeight is the depth of the head
        // along the vertical shaft.
        float headHeight;
        float headEdge;
        float tailLength;
        float left = bounds.x;
        float top = bounds.y;
        float width = bounds.width;
        float height = bounds.height;
        // The item count decides which lengths are adjustable. Three items set all three lengths.
        // Two items set headEdge and headHeight from items 0 and 1, so the indices shift by one
        // against the three-item case. One item sets only tailLength. Any other count uses the
        // defaults.
        if (this.node.pivot.items.size() == 3) {
            tailLength = AngleCalc.scaled(this.node.pivot.items.get(0).x, 21600.0f, width);
            headEdge = ScaleMath.mulDiv(this.node.pivot.items.get(1).x, width, 21600.0f);
            headHeight = ScaleMath.mulDiv(this.node.pivot.items.get(2).x, height, 21600.0f);
        } else if (this.node.pivot.items.size() == 2) {
            // Default fraction shared with the no-item branch, so a missing tail value gives the
            // same tail as having no adjustments at all.
            tailLength = 0.41351852f * width;
            headEdge = ScaleMath.mulDiv(this.node.pivot.items.get(0).x, width, 21600.0f);
            headHeight = ScaleMath.mulDiv(this.node.pivot.items.get(1).x, height, 21600.0f);
        } else if (this.node.pivot.items.size() == 1) {
            tailLength = AngleCalc.scaled(this.node.pivot.items.get(0).x, 21600.0f, width);
            headEdge = width * 0.8565278f;
            headHeight = height * 0.33185184f;
        } else {
            // Defaults traced with width 100 and height 60: tailLength 41.35, headEdge 85.65,
            // headHeight 19.91.
            tailLength = width * 0.41351852f;
            headEdge = width * 0.8565278f;
            headHeight = height * 0.33185184f;
        }
        // Continuing the default example: headOverhang = 100 - 85.65 = 14.35, shaftWidth = 58.65 -
        // 28.69 = 29.95, and headHalfWidth = 14.35 + 14.98 = 29.32, so the head spans 58.65 across
        // and the shaft sits centred inside it.
        float headOverhang = width - headEdge;
        float shaftWidth = (width - tailLength) - (headOverhang * 2.0f);
        float headHalfWidth = headOverhang + (shaftWidth / 2.0f);
        PathBuilder path = new PathBuilder();
        // Algebraically shaftStart always equals headOverhang (14.35 in the example), the gap
        // between the head's outer edge and the shaft's outer edge.
        float shaftStart = headHalfWidth - (shaftWidth / 2.0f);
        // The nine points walk the L-shaped outline: head base, tip, head base, down the shaft's
        // outer edge, along the tail, across the tail's end, back along the tail's inner edge, and
        // up the shaft's inner edge to the head.
        FloatPoint[] points = new FloatPoint[9];
        // node.scale picks one of four mirror images. In 1 the head points up at the right with
        // the tail along the bottom, 2 flips this vertically, 3 flips 2 horizontally so the head
        // sits at the left pointing down, and 4 has the head at the left pointing up with the tail
        // along the bottom.
        switch (this.node.scale) {
            case 1:
                // The head base spans from width - 2 * headHalfWidth to the right edge, so its tip
                // at width - headHalfWidth lies over the shaft's centre.
                points[0] = new FloatPoint((width - (2.0f * headHalfWidth)) + left, top + headHeight);
                points[1] = new FloatPoint(left + (width - headHalfWidth), top);
                points[2] = new FloatPoint(left + width, top + headHeight);
                points[3] = new FloatPoint((width - shaftStart) + left, top + headHeight);
                points[4] = new FloatPoint((width - shaftStart) + left, top + height);
                points[5] = new FloatPoint(left, top + height);
                points[6] = new FloatPoint(left, (height - shaftWidth) + top);
                // Inner corner of the L, one shaftWidth in from both the tail's far edge and the
                // shaft's outer edge.
                points[7] = new FloatPoint(((width - shaftWidth) - shaftStart) + left, (height - shaftWidth) + top);
                points[8] = new FloatPoint(((width - shaftWidth) - shaftStart) + left, top + headHeight);
                break;
            case 2:
                points[0] = new FloatPoint((width - (2.0f * headHalfWidth)) + left, (top + height) - headHeight);
                points[1] = new FloatPoint((width - headHalfWidth) + left, top + height);
                points[2] = new FloatPoint(left + width, (top + height) - headHeight);
                points[3] = new FloatPoint((width - shaftStart) + left, (top + height) - headHeight);
                points[4] = new FloatPoint((width - shaftStart) + left, top);
                points[5] = new FloatPoint(left, top);
                points[6] = new FloatPoint(left, top + shaftWidth);
                points[7] = new FloatPoint(((width - shaftWidth) - shaftStart) + left, top + shaftWidth);
                points[8] = new FloatPoint(((width - shaftWidth) - shaftStart) + left, (top + height) - headHeight);
                break;
            case 3:
                // Mirror of case 2 across the vertical centre line: each x offset from the right
                // edge becomes the same offset from the left edge.
                points[0] = new FloatPoint((2.0f * headHalfWidth) + left, (top + height) - headHeight);
                points[1] = new FloatPoint(headHalfWidth + left, top + height);
                points[2] = new FloatPoint(left, (top + height) - headHeight);
                points[3] = new FloatPoint(left + shaftStart, (top + height) - headHeight);
                points[4] = new FloatPoint(left + shaftStart, top);
                points[5] = new FloatPoint(width + left, top);
                points[6] = new FloatPoint(width + left, top + shaftWidth);
                points[7] = new FloatPoint((left + shaftWidth) + shaftStart, top + shaftWidth);
                points[8] = new FloatPoint((left + shaftWidth) + shaftStart, (top + height) - headHeight);
                break;
            case 4:
                points[0] = new FloatPoint(left + (headHalfWidth * 2.0f), top + headHeight);
                points[1] = new FloatPoint(left + headHalfWidth, top);
                points[2] = new FloatPoint(left, top + headHeight);
                points[3] = new FloatPoint(left + shaftStart, top + headHeight);
                points[4] = new FloatPoint(left + shaftStart, top + height);
                points[5] = new FloatPoint(left + width, top + height);
                points[6] = new FloatPoint(left + width, (top + height) - shaftWidth);
                points[7] = new FloatPoint((left + shaftWidth) + shaftStart, (top + height) - shaftWidth);
                points[8] = new FloatPoint((left + shaftWidth) + shaftStart, top + headHeight);
                break;
        }
        path.addPolygon(points);
        return path;
    }

    /**
     * Points are placed from originX and originY rather than from bounds.x and bounds.y, and the
     * ten slots cover the full outline; the degenerate branches use only the first three or four.
     */
    private PathBuilder doubleArrowPath(Bounds bounds) {
        FloatPoint[] points = new FloatPoint[10];
        PathBuilder path = new PathBuilder();
        float headLength;
        float shaftHeight;
        // With one item, the y field chooses whether x adjusts the head length or the shaft
        // thickness; the other value keeps its default.
        if (this.node.pivot.items.size() == 1) {
            // a single point with id 327 adjusts only the head length
            if (this.node.pivot.items.get(0).y == 327) {
                // headLength is measured from the left edge to the base of the right-hand head, so
                // width - headLength is the length of the left-hand head; a ratio of 0 makes
                // headLength the full width.
                headLength = bounds.width - (bounds.width * AngleMath.ratio(this.node.pivot.items.get(0).x, 21600.0f));
                shaftHeight = bounds.height - ((bounds.height * 0.2336574f) * 2.0f);
            } else {
                headLength = 0.74703705f * bounds.width;
                // The ratio is taken off both the top and bottom, hence the factor 2: shaftHeight
                // = height * (1 - 2 * ratio).
                shaftHeight = bounds.height - ((bounds.height * AngleMath.ratio(this.node.pivot.items.get(0).x, 21600.0f)) * 2.0f);
            }
        } else if (this.node.pivot.items.size() == 2) {
            headLength = bounds.width - (AngleMath.ratio(this.node.pivot.items.get(0).x, 21600.0f) * bounds.width);
            shaftHeight = bounds.height - ((bounds.height * AngleMath.ratio(this.node.pivot.items.get(1).x, 21600.0f)) * 2.0f);
        } else {
            // Defaults traced with width 200 and height 100: headLength = 149.41 and shaftHeight =
            // 100 - 46.73 = 53.27.
            float defaultHeadLength = bounds.width * 0.74703705f;
            float defaultShaftHeight = bounds.height - ((bounds.height * 0.2336574f) * 2.0f);
            headLength = defaultHeadLength;
            shaftHeight = defaultShaftHeight;
        }
        // Degenerate case with no shaft and a zero-length left head. It draws three open lines:
        // from the left midpoint to the right midpoint, and the right edge split at its midpoint,
        // top half and bottom half.
        if (shaftHeight <= 0.0f && headLength == bounds.width) {
            points[0] = new FloatPoint(this.originX, this.originY + (bounds.height / 2.0f));
            points[1] = new FloatPoint(this.originX + bounds.width, this.originY);
            points[2] = new FloatPoint(this.originX + bounds.width, this.originY + (bounds.height / 2.0f));
            points[3] = new FloatPoint(bounds.width + this.originX, bounds.height + this.originY);
            path.addLine(points[0], points[2]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            return path;
        }
        // Degenerate case with no shaft and headLength at or below zero, drawn as three lines
        // forming a triangle from the two left corners to the right midpoint. This branch is only
        // reached when the previous one did not match.
        if (shaftHeight <= 0.0f && headLength <= 0.0f) {
            points[0] = new FloatPoint(this.originX, this.originY);
            points[1] = new FloatPoint(this.originX + bounds.width, this.originY + (bounds.height / 2.0f));
            points[2] = new FloatPoint(this.originX, this.originY + bounds.height);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[0]);
            return path;
        }
        // Distance from the top edge to the shaft's upper edge. In the default example (100 -
        // 53.27) / 2 = 23.37, leaving an equal gap below the shaft.
        float shaftGap = (bounds.height - shaftHeight) / 2.0f;
        // All four scale cases compute identical points, so node.scale does not change the double
        // arrow's orientation.
        switch (this.node.scale) {
            case 1:
                // Outline order: left tip, upper corner of the left head, along the shaft's top,
                // upper corner of the right head, right tip, then back the same way along the
                // bottom. In the example the head bases sit at x offsets 50.59 and 149.41.
                points[0] = new FloatPoint(this.originX, this.originY + (bounds.height / 2.0f));
                points[1] = new FloatPoint((bounds.width - headLength) + this.originX, this.originY);
                points[2] = new FloatPoint((bounds.width - headLength) + this.originX, this.originY + shaftGap);
                points[3] = new FloatPoint(this.originX + headLength, this.originY + shaftGap);
                points[4] = new FloatPoint(this.originX + headLength, this.originY);
                points[5] = new FloatPoint(this.originX + bounds.width, this.originY + (bounds.height / 2.0f));
                points[6] = new FloatPoint(this.originX + headLength, this.originY + bounds.height);
                points[7] = new FloatPoint(this.originX + headLength, (shaftGap + shaftHeight) + this.originY);
                points[8] = new FloatPoint((bounds.width - headLength) + this.originX, (shaftGap + shaftHeight) + this.originY);
                points[9] = new FloatPoint((bounds.width - headLength) + this.originX, this.originY + bounds.height);
                break;
            case 2:
                points[0] = new FloatPoint(this.originX, this.originY + (bounds.height / 2.0f));
                points[1] = new FloatPoint((bounds.width - headLength) + this.originX, this.originY);
                points[2] = new FloatPoint((bounds.width - headLength) + this.originX, this.originY + shaftGap);
                points[3] = new FloatPoint(this.originX + headLength, this.originY + shaftGap);
                points[4] = new FloatPoint(this.originX + headLength, this.originY);
                points[5] = new FloatPoint(this.originX + bounds.width, this.originY + (bounds.height / 2.0f));
                points[6] = new FloatPoint(this.originX + headLength, this.originY + bounds.height);
                points[7] = new FloatPoint(this.originX + headLength, (shaftGap + shaftHeight) + this.originY);
                points[8] = new FloatPoint((bounds.width - headLength) + this.originX, (shaftGap + shaftHeight) + this.originY);
                points[9] = new FloatPoint((bounds.width - headLength) + this.originX, this.originY + bounds.height);
                break;
            case 3:
                points[0] = new FloatPoint(this.originX, this.originY + (bounds.height / 2.0f));
                points[1] = new FloatPoint((bounds.width - headLength) + this.originX, this.originY);
                points[2] = new FloatPoint((bounds.width - headLength) + this.originX, this.originY + shaftGap);
                points[3] = new FloatPoint(this.originX + headLength, this.originY + shaftGap);
                points[4] = new FloatPoint(this.originX + headLength, this.originY);
                points[5] = new FloatPoint(this.originX + bounds.width, this.originY + (bounds.height / 2.0f));
                points[6] = new FloatPoint(this.originX + headLength, this.originY + bounds.height);
                points[7] = new FloatPoint(this.originX + headLength, (shaftGap + shaftHeight) + this.originY);
                points[8] = new FloatPoint((bounds.width - headLength) + this.originX, (shaftGap + shaftHeight) + this.originY);
                points[9] = new FloatPoint((bounds.width - headLength) + this.originX, this.originY + bounds.height);
                break;
            case 4:
                points[0] = new FloatPoint(this.originX, this.originY + (bounds.height / 2.0f));
                points[1] = new FloatPoint((bounds.width - headLength) + this.originX, this.originY);
                points[2] = new FloatPoint((bounds.width - headLength) + this.originX, this.originY + shaftGap);
                points[3] = new FloatPoint(this.originX + headLength, this.originY + shaftGap);
                points[4] = new FloatPoint(this.originX + headLength, this.originY);
                points[5] = new FloatPoint(this.originX + bounds.width, this.originY + (bounds.height / 2.0f));
                points[6] = new FloatPoint(this.originX + headLength, this.originY + bounds.height);
                points[7] = new FloatPoint(this.originX + headLength, (shaftGap + shaftHeight) + this.originY);
                points[8] = new FloatPoint((bounds.width - headLength) + this.originX, (shaftGap + shaftHeight) + this.originY);
                points[9] = new FloatPoint((bounds.width - headLength) + this.originX, this.originY + bounds.height);
                break;
        }
        // Each consecutive pair of points is joined and point 9 links back to point 0 before the
        // subpath is closed, so the ten edges form one closed outline.
        path.addLine(points[0], points[1]);
        path.addLine(points[1], points[2]);
        path.addLine(points[2], points[3]);
        path.addLine(points[3], points[4]);
        path.addLine(points[4], points[5]);
        path.addLine(points[5], points[6]);
        path.addLine(points[6], points[7]);
        path.addLine(points[7], points[8]);
        path.addLine(points[8], points[9]);
        path.addLine(points[9], points[0]);
        path.closeSubpath();
        return path;
    }

    private PathBuilder octagonPath(Bounds bounds) {
        float cut;
        PathBuilder path = new PathBuilder();
        // The corner cut is scaled against the shorter side so it fits both dimensions. The
        // default 0.3 gives 18 for a 100 by 60 box.
        if (this.node.pivot.items.size() > 0) {
            cut = AngleCalc.scaled(this.node.pivot.items.get(0).x, 21600.0f, Math.min(bounds.width, bounds.height));
        } else {
            cut = 0.3f * Math.min(bounds.width, bounds.height);
        }
        // A cut of zero or less draws the plain bounds rectangle instead of an octagon.
        if (cut <= 0.0f) {
            path.addRectangle(bounds);
        } else {
            FloatPoint[] points = new FloatPoint[8];
            // Points run around the box starting on the top edge, each corner trimmed by cut along
            // both of its edges: top edge, right edge, bottom edge, left edge.
            points[0] = new FloatPoint(this.originX + cut, this.originY);
            points[1] = new FloatPoint((bounds.width - cut) + this.originX, this.originY);
            points[2] = new FloatPoint(this.originX + bounds.width, cut + this.originY);
            points[3] = new FloatPoint(this.originX + bounds.width, (bounds.height - cut) + this.originY);
            points[4] = new FloatPoint((bounds.width - cut) + this.originX, this.originY + bounds.height);
            points[5] = new FloatPoint(this.originX + cut, this.originY + bounds.height);
            points[6] = new FloatPoint(this.originX, (bounds.height - cut) + this.originY);
            points[7] = new FloatPoint(this.originX, this.originY + cut);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[4]);
            path.addLine(points[4], points[5]);
            path.addLine(points[5], points[6]);
            path.addLine(points[6], points[7]);
            path.addLine(points[7], points[0]);
        }
        // Reached from both branches, so the rectangle fallback is closed as well.
        path.closeSubpath();
        return path;
    }

    private PathBuilder roundRectPath(Bounds bounds) {
        float radius;
        PathBuilder path = new PathBuilder();
        if (this.node.pivot.items.size() > 0) {
            // The radius is scaled against the shorter side. The default 0.2 gives 12, and a
            // diameter of 24, for a 100 by 60 box.
            radius = ScaleMath.mulDiv(this.node.pivot.items.get(0).x, Math.min(bounds.width, bounds.height), 21600.0f);
        } else {
            radius = 0.2f * Math.min(bounds.width, bounds.height);
        }
        // A radius of zero or less falls back to the square-cornered bounds rectangle.
        if (radius <= 0.0f) {
            path.addRectangle(bounds);
        } else {
            float diameter = radius * 2.0f;
            FloatPoint topLeft = bounds.topLeft();
            float x = topLeft.xCoord;
            float y = topLeft.yCoord;
            // Four quarter arcs, each inscribed in a diameter-sized square at a corner, go
            // top-left, top-right, bottom-right, bottom-left. Start angles step by 90 so each
            // sweep continues the turn of the one before, and the straight sides come from joining
            // consecutive arcs.
            path.addArc(x, y, diameter, diameter, 180.0f, 90.0f);
            // Left x of the right-hand corner squares. For x 0 and width 100 with diameter 24 this
            // is 76.
            float right = (bounds.x + bounds.width) - diameter;
            path.addArc(right, y, diameter, diameter, 270.0f, 90.0f);
            float bottom = (bounds.y + bounds.height) - diameter;
            path.addArc(right, bottom, diameter, diameter, 0.0f, 90.0f);
            path.addArc(bounds.x, bottom, diameter, diameter, 90.0f, 90.0f);
        }
        path.closeSubpath();
        return path;
    }

    @Override
    public final void drawDecorations() {
        // Only type 0 draws its own decoration; every other type gets the superclass behaviour.
        switch (this.shapeType) {
            case 0:
                float x = this.originX;
                float y = this.originY;
                float width = this.node.getBounds().width;
                float height = this.node.getBounds().height;
                // With an item, the fold ratio is 1 - x / 21600, so x = 18000 gives about 0.1667.
                // Without one it is 0.17.
                float foldRatio = this.node.pivot.items.size() > 0 ? 1.0f - (ConversionUtils.toFloat(Integer.valueOf(this.node.pivot.items.get(0).x)) / 21600.0f) : 0.17f;
                // The pen is built from node.stroke before the canvas is saved, whether or not the
                // outline is stroked later.
                Paint2 strokePaint = Clipper.createPen(this.node.stroke);
                // The fold size comes from width alone and is used for both axes, so the folded
                // corner stays square on a non-square page. For example, a width of 120 with ratio
                // 0.1667 gives a fold of 20.
                float fold = foldRatio * width;
                // Paired with the restore below so that fills, strokes and paintAll run inside one
                // saved canvas state.
                this.canvas.save();
                // outline of the page and the folded-over corner
                FloatPoint[] outline = new FloatPoint[5];
                FloatPoint[] corner = new FloatPoint[3];
                // node.scale picks the folded corner: 1 bottom-right, 2 top-right, 3 top-left, 4
                // bottom-left. The outline replaces that corner with the two fold points.
                switch (this.node.scale) {
                    case 1: {
                        FloatPoint topLeft = new FloatPoint(x, y);
                        FloatPoint topRight = new FloatPoint(x + width, y);
                        FloatPoint foldStart = new FloatPoint(x + width, (y + height) - fold);
                        FloatPoint foldEnd = new FloatPoint((x + width) - fold, height + y);
                        FloatPoint bottomLeft = new FloatPoint(x, height + y);
                        // The fold tip sits 0.8 of the fold in from the corner along both axes, 16
                        // for a fold of 20, giving the turned-over flap.
                        FloatPoint foldTip = new FloatPoint((x + width) - (0.8f * fold), (y + height) - (0.8f * fold));
                        outline[0] = topLeft;
                        outline[1] = topRight;
                        outline[2] = foldStart;
                        outline[3] = foldEnd;
                        outline[4] = bottomLeft;
                        corner[0] = foldStart;
                        corner[1] = foldEnd;
                        corner[2] = foldTip;
                        break;
                    }
                    case 2: {
                        FloatPoint topLeft = new FloatPoint(x, y);
                        FloatPoint foldStart = new FloatPoint((x + width) - fold, y);
                        FloatPoint foldEnd = new FloatPoint(x + width, y + fold);
                        FloatPoint bottomRight = new FloatPoint(x + width, y + height);
                        FloatPoint bottomLeft = new FloatPoint(x, y + height);
                        FloatPoint foldTip = new FloatPoint((x + width) - (0.8f * fold), y + (0.8f * fold));
                        outline[0] = topLeft;
                        outline[1] = foldStart;
                        outline[2] = foldEnd;
                        outline[3] = bottomRight;
                        outline[4] = bottomLeft;
                        corner[0] = foldStart;
                        corner[1] = foldEnd;
                        corner[2] = foldTip;
                        break;
                    }
                    case 3: {
                        FloatPoint foldStart = new FloatPoint(x + fold, y);
                        FloatPoint topRight = new FloatPoint(x + width, y);
                        FloatPoint bottomRight = new FloatPoint(x + width, y + height);
                        FloatPoint bottomLeft = new FloatPoint(x, y + height);
                        FloatPoint foldEnd = new FloatPoint(x, y + fold);
                        FloatPoint foldTip = new FloatPoint(x + (0.8f * fold), y + (0.8f * fold));
                        outline[0] = foldStart;
                        outline[1] = topRight;
                        outline[2] = bottomRight;
                        outline[3] = bottomLeft;
                        outline[4] = foldEnd;
                        corner[0] = foldStart;
                        corner[1] = foldEnd;
                        corner[2] = foldTip;
                        break;
                    }
                    case 4: {
                        FloatPoint topLeft = new FloatPoint(x, y);
                        FloatPoint topRight = new FloatPoint(width + x, y);
                        FloatPoint bottomRight = new FloatPoint(width + x, height + y);
                        FloatPoint foldStart = new FloatPoint(x + fold, height + y);
                        FloatPoint foldEnd = new FloatPoint(x, (height + y) - fold);
                        FloatPoint foldTip = new FloatPoint(x + (0.8f * fold), (height + y) - (0.8f * fold));
                        outline[0] = topLeft;
                        outline[1] = topRight;
                        outline[2] = bottomRight;
                        outline[3] = foldStart;
                        outline[4] = foldEnd;
                        corner[0] = foldStart;
                        corner[1] = foldEnd;
                        corner[2] = foldTip;
                        break;
                    }
                }
                // Fills are drawn only when the mask has content. The page outline is filled
                // first, then the corner, so the flap is painted over the page.
                if (!this.node.mask.isEmpty()) {
                    PathBuilder outlinePath = androidx.appcompat.widget.e_2.polygonPath(outline);
                    Fill outlineFill = DrawUtil.createFill(this.node.mask, outlinePath);
                    this.canvas.fillPolygon(outlineFill, outline);
                    PathBuilder cornerPath = new PathBuilder();
                    cornerPath.addPolygon(corner);
                    // The corner gets its own fill built from the corner polygon with the extra
                    // values 0.8 and 0.0, separate from the page fill.
                    Fill cornerFill = DrawUtil.createFillScaled(this.node.mask, cornerPath, 0.8f, 0.0f);
                    this.canvas.fillPolygon(cornerFill, corner);
                }
                if (!this.node.stroke.isSet()) {
                    this.canvas.strokePolyline(strokePaint, outline);
                    this.canvas.strokePolyline(strokePaint, corner);
                }
                // Runs after the outline and corner are painted and before the restore, so it sees
                // the same saved canvas state.
                paintAll();
                this.canvas.restore();
                return;
            default:
                super.drawDecorations();
                return;
        }
    }
}
