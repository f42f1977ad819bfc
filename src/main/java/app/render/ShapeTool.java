/*
 * Draws and measures one block as a shape whose variant is fixed by kind. Kinds 0 and 1 turn a
 * ShapeFormula into paths, kind 2 traces an outline from four quarter arcs and two vertical lines,
 * kind 3 is a rectangle with one corner cut off, kind 4 is a 32-spike star and kind 5 is a
 * triangle with a movable apex. Sizes come from the block's adjustment list in bridge.delegate,
 * with built-in defaults when it is absent or empty, and the flip mode picks which corner or
 * direction the shape takes. Each render branch wraps its drawing in canvas save() and restore(),
 * and any kind a method has no case for falls back to BaseShape.
 */
package app.render;

import app.model.AdjustmentSet;
import app.common.Listener;
import ads.internal.DisplayBridge;
import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.util.MathUtil;
import java.util.ArrayList;
import pdf.Paint2;

public final class ShapeTool extends BaseShape
{
    /**
     * Chooses the branch in createBounds, renderBlock, unrotatedBounds and render; it is set once
     * in a constructor and never changes.
     */
    public final int kind;

    /**
     * Builds a kind 0 tool. Only this constructor applies the flip-mode 4 mirror, so a ShapeTool
     * made with the kind argument is never mirrored here.
     */
    public ShapeTool(AbstractCanvas canvas, float x, float y, Widget block) {
        super(canvas, x, y, block);
        this.kind = 0;
        // mode 4 is drawn mirrored horizontally
        if (this.block.getFlipMode() == 4) {
            // Maps each x to width - x and keeps y, flipping the drawing inside the block's own
            // width; with a width of 100, a point at x 10 lands at x 90.
            AffineMatrix mirror = new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, this.block.getSize().width, 0.0F);
            this.canvas.transform(mirror, 0);
        }
    }

    /**
     * Builds the paths used by kind 1. The first adjustment, read as a long, feeds the single
     * Stamp (50000 when there is none), and the formula is loaded and then evaluated over the
     * given rectangle.
     */
    public static PathBuilder[] buildShapePaths(Widget block, Bounds bounds) {
        AdjustmentSet brushInfo = block.bridge;
        long adjust = brushInfo != null && ((ArrayList) brushInfo.delegate).size() > 0 ? ConversionUtils.toLong(((ArrayList) block.bridge.delegate).get(0)) : 50000L;
        ShapeFormula formula = new ShapeFormula(new Stamp[]{new Stamp("", adjust)}, new Segment[]{
                new Segment((byte)0, -27273042329602L, 27273042316901L, 100000L),
                new Segment((byte)2, -27273042329608L, -27273042329612L, 2L),
                new Segment((byte)2, -27273042329610L, -27273042329612L, 2L),
                new Segment((byte)0, -27273042329603L, 3L, 4L),
                new Segment((byte)0, -27273042329603L, 1L, 4L)
        }, new Marker[0], new Listener(), new Listener());
        formula.load(0);
        return formula.buildPaths(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    @Override
    public final PathBuilder createBounds(Bounds bounds) {
        switch(this.kind) {
        case 3: {
            PathBuilder path = new PathBuilder();
            AdjustmentSet brushInfo = this.block.bridge;
            float cut;
            if (brushInfo != null && ((ArrayList) brushInfo.delegate).size() > 0) {
                float min = Math.min(bounds.width, bounds.height);
                // The cut length comes from ResultHelper.adjustValue with the first adjustment,
                // the shorter side and 100000 as the scale. Without adjustments it is 16% of the
                // shorter side, so 200 by 100 bounds give a cut of 16.
                cut = ResultHelper.adjustValue((ArrayList) this.block.bridge.delegate, 0, min, 100000.0F);
            } else {
                cut = Math.min(bounds.width, bounds.height) * 0.16F;
            }

            // A zero or negative cut leaves no corner to remove, so the plain rectangle is used.
            if (cut <= 0.0F) {
                path.addRectangle(bounds);
            } else {
                FloatPoint[] points = new FloatPoint[5];
                float left;
                float top;
                // Flip modes 1 to 4 cut the top-right, bottom-right, bottom-left and top-left
                // corner, in that order. For bounds (0, 0, 200, 100) and a cut of 16, mode 1 puts
                // points[1] at (184, 0) and points[2] at (200, 16).
                switch(this.block.getFlipMode()) {
                case 1:
                    left = bounds.x;
                    top = bounds.y;
                    points[0] = new FloatPoint(left, top);
                    points[1] = new FloatPoint(bounds.width + left - cut, top);
                    points[2] = new FloatPoint(bounds.width + left, cut + top);
                    points[3] = new FloatPoint(bounds.width + left, top + bounds.height);
                    points[4] = new FloatPoint(left, top + bounds.height);
                    break;
                case 2:
                    left = bounds.x;
                    top = bounds.y;
                    points[0] = new FloatPoint(left, top);
                    points[1] = new FloatPoint(bounds.width + left, top);
                    points[2] = new FloatPoint(bounds.width + left, top + bounds.height - cut);
                    points[3] = new FloatPoint(bounds.width + left - cut, top + bounds.height);
                    points[4] = new FloatPoint(left, top + bounds.height);
                    break;
                case 3:
                    left = bounds.x;
                    top = bounds.y;
                    points[0] = new FloatPoint(left, top);
                    points[1] = new FloatPoint(bounds.width + left, top);
                    points[2] = new FloatPoint(bounds.width + left, top + bounds.height);
                    points[3] = new FloatPoint(cut + left, top + bounds.height);
                    points[4] = new FloatPoint(left, top + bounds.height - cut);
                    break;
                case 4:
                    left = bounds.x;
                    top = bounds.y;
                    points[0] = new FloatPoint(cut + left, top);
                    points[1] = new FloatPoint(bounds.width + left, top);
                    points[2] = new FloatPoint(bounds.width + left, bounds.height + top);
                    points[3] = new FloatPoint(left, bounds.height + top);
                    points[4] = new FloatPoint(left, cut + top);
                }

                // The five lines join the points in order, and the last one returns to points[0],
                // giving a closed pentagon.
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                path.addLine(points[2], points[3]);
                path.addLine(points[3], points[4]);
                path.addLine(points[4], points[0]);
            }

            path.closeSubpath();
            return path;
        }
        case 4: {
            float left = bounds.x;
            float top = bounds.y;
            float width = bounds.width;
            float height = bounds.height;
            AdjustmentSet brushInfo = this.block.bridge;
            float radius;
            if (brushInfo != null && ((ArrayList) brushInfo.delegate).size() > 0) {
                // Both branches yield the height: when width exceeds height the minimum is the
                // height, and otherwise the maximum is. The default radius is 38.542% of that, so
                // a height of 100 gives 38.542.
                float size = width > height ? Math.min(width, height) : Math.max(width, height);
                radius = ResultHelper.adjustValue((ArrayList) this.block.bridge.delegate, 0, size, 100000.0F);
            } else {
                float size = width > height ? Math.min(width, height) : Math.max(width, height);
                radius = size * 38542.0F / 100000.0F;
            }

            // Since bounds.height equals height, this works out to twice the radius, for example
            // 77.084 for the default above. The inner width keeps the outer aspect ratio, so a
            // width of 200 gives 154.168.
            float innerHeight = height - (bounds.height / 2.0F - radius) * 2.0F;
            float innerWidth = innerHeight * width / height;
            PathBuilder path = new PathBuilder();
            FloatPoint[] points = new FloatPoint[3];

            // 32 spikes, each from an outer point through an inner point to the next outer point
            int step = 0;
            while (step < 32) {
                double outerWidth = width;
                double centerX = width / 2.0F + left;
                double centerY = height / 2.0F + top;
                double outerHeight = height;
                // Each spike spans 11.25 degrees, so 32 steps cover the full 360, and the last
                // outer point lands on the same angle as the first.
                double angle = step * 11.25;
                // Coordinates come from ExportHelper.scaleAndOffset with the cosine or the negated
                // sine, the outer size, 2.0 and the centre. The int casts truncate each coordinate
                // to a whole number before it reaches FloatPoint.
                points[0] = new FloatPoint((int) ExportHelper.scaleAndOffset(Math.cos(MathUtil.toRadians(angle)), outerWidth, 2.0, centerX),
                        (int) ExportHelper.scaleAndOffset(-Math.sin(MathUtil.toRadians(angle)), outerHeight, 2.0, centerY));
                // The pre-increment here is the only place the loop advances step; without it the
                // loop would never end.
                double nextAngle = 11.25 * ++step;
                // The x of the next outer point is computed by WorkbookUtils.cosineScale, which
                // receives the angle itself rather than its cosine.
                points[2] = new FloatPoint((int) WorkbookUtils.cosineScale(nextAngle, outerWidth, 2.0, centerX),
                        (int) ExportHelper.scaleAndOffset(-Math.sin(MathUtil.toRadians(nextAngle)), outerHeight, 2.0, centerY));
                // The inner point sits halfway between the two outer angles, 5.625 degrees on, on
                // the smaller inner ellipse, so it forms the notch between two spikes.
                double midAngle = angle + 5.625;
                points[1] = new FloatPoint((int) ExportHelper.scaleAndOffset(Math.cos(MathUtil.toRadians(midAngle)), innerWidth, 2.0, centerX),
                        (int) ExportHelper.scaleAndOffset(-Math.sin(MathUtil.toRadians(midAngle)), innerHeight, 2.0, centerY));
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
            }

            return path;
        }
        case 5: {
            PathBuilder path = new PathBuilder();
            FloatPoint[] points = new FloatPoint[3];
            AdjustmentSet brushInfo = this.block.bridge;
            float apex;
            if (brushInfo != null && ((ArrayList) brushInfo.delegate).size() > 0) {
                float width = bounds.width;
                // The apex offset from the left edge comes from the first adjustment measured
                // against the width; with no adjustments it is half the width, which centres the
                // apex.
                apex = ResultHelper.adjustValue((ArrayList) this.block.bridge.delegate, 0, width, 100000.0F);
            } else {
                apex = bounds.width / 2.0F;
            }

            float x;
            float y;
            // Corners are placed from originX and originY, not from bounds.x and bounds.y. Flip
            // modes 1 and 4 put the apex on the top edge and the base along the bottom, and modes
            // 2 and 3 do the reverse. With origin (10, 20), size 100 by 80 and the default apex,
            // mode 1 gives (60, 20), (110, 100) and (10, 100).
            switch(this.block.getFlipMode()) {
            case 1:
            case 4:
                x = this.originX;
                y = this.originY;
                points[0] = new FloatPoint(apex + x, y);
                float bottom = bounds.height + y;
                points[1] = new FloatPoint(bounds.width + x, bottom);
                points[2] = new FloatPoint(x, bottom);
                break;
            case 2:
            case 3:
                x = this.originX;
                y = this.originY;
                points[0] = new FloatPoint(x, y);
                points[1] = new FloatPoint(bounds.width + x, y);
                points[2] = new FloatPoint(apex + x, bounds.height + y);
            }

            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[0]);
            path.closeSubpath();
            return path;
        }
        default:
            return new PathBuilder();
        }
    }

    @Override
    public final void renderBlock() {
        switch(this.kind) {
        case 3:
            Bounds bounds = this.block.getBounds();
            float cut;
            AdjustmentSet brushInfo = this.block.bridge;
            if (brushInfo != null && ((ArrayList) brushInfo.delegate).size() > 0) {
                float min = Math.min(bounds.width, bounds.height);
                cut = ResultHelper.adjustValue((ArrayList) this.block.bridge.delegate, 0, min, 100000.0F);
            } else {
                cut = Math.min(bounds.width, bounds.height) * 0.16F;
            }

            if (!(cut <= 0.0F)) {
                // Changes below go to this fresh Bounds, not to the object that getBounds
                // returned.
                bounds = new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
                float half = cut / 2.0F;
                float leftInset = 0.0F;
                float rightInset = 0.0F;
                float topInset = 0.0F;
                float bottomInset = 0.0F;
                // Half the cut is removed from the two sides that meet at the cut corner. With a
                // cut of 16 and flip mode 1, y moves down by 8 and both width and height shrink by
                // 8.
                switch(this.block.getFlipMode()) {
                case 1:
                    rightInset = half;
                    topInset = half;
                    break;
                case 2:
                    rightInset = half;
                    bottomInset = half;
                    break;
                case 3:
                    leftInset = half;
                    bottomInset = half;
                    break;
                case 4:
                    leftInset = half;
                    topInset = half;
                }

                bounds.x += leftInset;
                bounds.width = bounds.width - leftInset - rightInset;
                bounds.y += topInset;
                bounds.height = bounds.height - topInset - bottomInset;
            }

            this.drawText(bounds);
            return;
        default:
            super.renderBlock();
        }
    }

    @Override
    public final Bounds unrotatedBounds(Bounds bounds) {
        switch(this.kind) {
        case 5:
            new PathBuilder();
            FloatPoint[] points = new FloatPoint[3];
            AdjustmentSet brushInfo = this.block.bridge;
            float apex;
            if (brushInfo != null && ((ArrayList) brushInfo.delegate).size() > 0) {
                float width = bounds.width;
                apex = ResultHelper.adjustValue((ArrayList) this.block.bridge.delegate, 0, width, 100000.0F);
            } else {
                apex = bounds.width / 2.0F;
            }

            float x;
            float y;
            switch(this.block.getFlipMode()) {
            case 1:
            case 4:
                x = this.originX;
                y = this.originY;
                points[0] = new FloatPoint(apex + x, y);
                float bottom = bounds.height + y;
                points[1] = new FloatPoint(bounds.width + x, bottom);
                points[2] = new FloatPoint(x, bottom);
                break;
            case 2:
            case 3:
                x = this.originX;
                y = this.originY;
                points[0] = new FloatPoint(x, y);
                points[1] = new FloatPoint(bounds.width + x, y);
                points[2] = new FloatPoint(apex + x, bounds.height + y);
            }

            FloatPoint third = points[2];
            float thirdX = third.xCoord;
            FloatPoint first = points[0];
            float firstX = first.xCoord;
            // The result holds centre coordinates in x and y. With origin (10, 20), size 100 by
            // 80, the default apex and flip mode 1, the points are (60, 20), (110, 100) and (10,
            // 100), giving centre (35, 60), width (110 + 60) / 2 - 35 = 50 and height 40.
            float centerX = (thirdX + firstX) / 2.0F;
            float centerY = (third.yCoord + first.yCoord) / 2.0F;
            float width = (points[1].xCoord + firstX) / 2.0F - centerX;
            float height = bounds.height / 2.0F;
            return new Bounds(centerX, centerY, width, height);
        default:
            return super.unrotatedBounds(bounds);
        }
    }

    @Override
    public final void render() {
        switch(this.kind) {
        case 0: {
            AdjustmentSet brushInfo = this.block.bridge;
            // The first adjustment feeds the formula's only Stamp, defaulting to 8333 when the
            // list is absent or empty.
            long adjust = brushInfo != null && ((ArrayList) brushInfo.delegate).size() > 0 ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(0)) : 8333L;
            ShapeFormula formula = new ShapeFormula(new Stamp[]{new Stamp("", adjust)}, new Segment[]{
                    new Segment((byte)0, 50000L, -27273042329603L, -27273042329604L),
                    new Segment((byte)11, 0L, 27273042316901L, -27273042329612L),
                    new Segment((byte)0, -27273042329604L, -27273042329613L, 100000L),
                    new Segment((byte)1, -27273042329611L, 0L, -27273042329614L),
                    new Segment((byte)7, -27273042329602L, 2700000L, 0L),
                    new Segment((byte)13, -27273042329614L, 2700000L, 0L),
                    new Segment((byte)1, -27273042329610L, 0L, -27273042329616L),
                    new Segment((byte)1, -27273042329614L, 0L, -27273042329617L),
                    new Segment((byte)1, -27273042329611L, -27273042329617L, -27273042329614L),
                    new Segment((byte)0, -27273042329601L, 1L, 4L),
                    new Segment((byte)0, -27273042329601L, 1L, 2L),
                    new Segment((byte)0, -27273042329601L, 3L, 4L)
            }, new Marker[0], new Listener(), new Listener());
            formula.load(0);
            float left = this.originX;
            float top = this.originY;
            float width = this.block.getBounds().width;
            float height = this.block.getBounds().height;
            Paint2 paint = Clipper.createPen(this.block.stroke);
            PathBuilder[] paths = formula.buildPaths(left, top, width, height);
            // Only paths[1] is filled and stroked. When the formula yields no paths, nothing is
            // drawn, not even the text from renderBlock.
            if (paths.length != 0) {
                this.canvas.save();
                Fill fill = Clipper.createFill(this.block.mask, paths[1]);
                // The fill is drawn only for a non-empty mask, and the outline only when
                // stroke.isSet() returns false. super.renderBlock runs inside the same
                // save/restore pair.
                if (!this.block.mask.isEmpty()) {
                    this.canvas.drawPath(null, fill, paths[1]);
                }

                if (!this.block.stroke.isSet()) {
                    this.canvas.strokePath(paint, paths[1]);
                }

                super.renderBlock();
                this.canvas.restore();
            }
            return;
        }
        case 1: {
            float left = this.originX;
            float top = this.originY;
            float width = this.block.getBounds().width;
            float height = this.block.getBounds().height;
            // Kind 1 works in the block's local box, taking the corner from originX and originY
            // and the size from the block bounds.
            Bounds bounds = new Bounds(left, top, width, height);
            PathBuilder[] paths = buildShapePaths(this.block, bounds);
            int count = paths.length;
            if (count > 0) {
                this.canvas.save();
                PathBuilder outline = new PathBuilder();
                outline.addRectangle(bounds);
                Clipper.createFill(this.block.mask, outline);
                Paint2 paint = Clipper.createPen(this.block.stroke);

                // Every path from buildShapePaths is stroked with the one pen, each only when
                // stroke.isSet() is false; no path is filled in this branch.
                for(int index = 0; index < count; ++index) {
                    if (!this.block.stroke.isSet()) {
                        this.canvas.strokePath(paint, paths[index]);
                    }
                }

                super.renderBlock();
                this.canvas.restore();
            }
            return;
        }
        case 2: {
            float x = this.originX;
            float y = this.originY;
            float width = this.block.getBounds().width;
            float height = this.block.getBounds().height;
            float min = Math.min(width, height);
            this.canvas.save();
            Paint2 paint = Clipper.createPen(this.block.stroke);
            AdjustmentSet brushInfo = this.block.bridge;
            float radius;
            float middle;
            if (brushInfo != null && ((ArrayList) brushInfo.delegate).size() > 0) {
                // The first adjustment becomes the arc measure against the shorter side, with
                // 120000.01 as the scale. Zero is raised to 0.1 so the arcs, which are radius * 2
                // tall, never collapse to nothing.
                radius = ResultHelper.adjustValue((ArrayList) this.block.bridge.delegate, 0, min, 120000.01F);
                if (radius == 0.0F) {
                    radius = 0.1F;
                }

                // The second adjustment sets where the middle point sits against the height;
                // without it, the middle is half the height.
                float second = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.adjustValue((ArrayList) this.block.bridge.delegate, 1, height, 100000.0F) : 3.0F * height / 6.0F;
                // When the raw first adjustment is below 100000 and radius exceeds second, the two
                // swap: with radius 30 and second 20, middle becomes 30 and radius becomes 20.
                // Otherwise middle is simply second.
                if (ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(0)) >= 100000.0F || !(radius > second)) {
                    middle = second;
                } else {
                    middle = radius;
                    radius = second;
                }
            } else {
                // With these defaults, a 60 by 120 block gets a radius of 5 and a middle of 60.
                radius = min / 12.0F;
                middle = 3.0F * height / 6.0F;
            }

            // Magnitudes are used, so a negative adjustment gives the same geometry as its
            // positive counterpart.
            radius = Math.abs(radius);
            middle = Math.abs(middle);
            // Flip modes 1 and 2 put the top and bottom arcs on ellipses centred at x and the
            // middle arcs on ellipses centred at x + width, with the vertical runs along x + width
            // / 2; modes 3 and 4 swap the two centres. Any other mode draws no outline.
            switch(this.block.getFlipMode()) {
            case 1:
            case 2:
                if (!this.block.mask.isEmpty()) {
                    PathBuilder path = new PathBuilder();
                    // With the 60 by 120 defaults at (0, 0), the arcs' boxes start at y 0, 50, 60
                    // and 110, each 10 tall, and the runs go from y 5 to 55 and from 65 to 115.
                    path.addArc(x - width / 2.0F, y, width, radius * 2.0F, 270.0F, 90.0F);
                    path.addLineCoords(x + width / 2.0F, y + radius, x + width / 2.0F, y + middle - radius);
                    path.addArc(x + width / 2.0F, y + middle - radius * 2.0F, width, radius * 2.0F, 180.0F, -90.0F);
                    path.addArc(x + width / 2.0F, y + middle, width, radius * 2.0F, 270.0F, -90.0F);
                    path.addLineCoords(x + width / 2.0F, y + middle + radius, x + width / 2.0F, y + height - radius);
                    path.addArc(x - width / 2.0F, y + height - radius * 2.0F, width, radius * 2.0F, 0.0F, 90.0F);
                    path.closeSubpath();
                    Fill fill = Clipper.createFill(this.block.mask, path);
                    this.canvas.drawPath(null, fill, path);
                }

                if (!this.block.stroke.isSet()) {
                    // The stroke draws the same four arcs and two lines one by one instead of
                    // stroking the fill path, so the closing edge of the filled path is never
                    // stroked.
                    this.canvas.drawArc(paint, x - width / 2.0F, y, width, radius * 2.0F, 270.0F, 90.0F);
                    this.canvas.drawArc(paint, x + width / 2.0F, y + middle - radius * 2.0F, width, radius * 2.0F, 180.0F, -90.0F);
                    this.canvas.drawArc(paint, x + width / 2.0F, y + middle, width, radius * 2.0F, 270.0F, -90.0F);
                    this.canvas.drawArc(paint, x - width / 2.0F, y + height - radius * 2.0F, width, radius * 2.0F, 0.0F, 90.0F);
                    this.canvas.drawLine(paint, x + width / 2.0F, y + radius, x + width / 2.0F, y + middle - radius);
                    this.canvas.drawLine(paint, x + width / 2.0F, y + middle + radius, x + width / 2.0F, y + height - radius);
                }
                break;
            case 3:
            case 4:
                if (!this.block.mask.isEmpty()) {
                    PathBuilder path = new PathBuilder();
                    path.addArc(x + width / 2.0F, y, width, radius * 2.0F, 270.0F, -90.0F);
                    path.addLineCoords(x + width / 2.0F, y + radius, x + width / 2.0F, y + middle - radius);
                    path.addArc(x - width / 2.0F, y + middle - radius * 2.0F, width, radius * 2.0F, 0.0F, 90.0F);
                    path.addArc(x - width / 2.0F, y + middle, width, radius * 2.0F, 270.0F, 90.0F);
                    path.addLineCoords(x + width / 2.0F, y + middle + radius, x + width / 2.0F, y + height - radius);
                    path.addArc(x + width / 2.0F, y + height - radius * 2.0F, width, radius * 2.0F, 180.0F, -90.0F);
                    path.closeSubpath();
                    Fill fill = Clipper.createFill(this.block.mask, path);
                    this.canvas.drawPath(null, fill, path);
                }

                if (!this.block.stroke.isSet()) {
                    this.canvas.drawArc(paint, x + width / 2.0F, y, width, radius * 2.0F, 270.0F, -90.0F);
                    this.canvas.drawArc(paint, x - width / 2.0F, y + middle - radius * 2.0F, width, radius * 2.0F, 0.0F, 90.0F);
                    this.canvas.drawArc(paint, x - width / 2.0F, y + middle, width, radius * 2.0F, 270.0F, 90.0F);
                    this.canvas.drawArc(paint, x + width / 2.0F, y + height - radius * 2.0F, width, radius * 2.0F, 180.0F, -90.0F);
                    this.canvas.drawLine(paint, x + width / 2.0F, y + radius, x + width / 2.0F, y + middle - radius);
                    this.canvas.drawLine(paint, x + width / 2.0F, y + middle + radius, x + width / 2.0F, y + height - radius);
                }
            }

            super.renderBlock();
            this.canvas.restore();
            return;
        }
        default:
            super.render();
        }
    }

    /**
     * Builds a tool of the given kind; unlike the other constructor, it applies no mirror
     * transform for flip mode 4.
     */
    public ShapeTool(AbstractCanvas canvas, float x, float y, Widget block, int kind) {
        super(canvas, x, y, block);
        this.kind = kind;
    }
}
