/*
 * Builds outlines for three preset shapes chosen by variant: a bent arrow (1), a rectangle with
 * chamfered corners (2) and a page with one folded corner (0). createBounds returns the closed
 * path for variants 1 and 2 and an empty path for any other value. unrotatedBounds shrinks the box
 * for variant 2 before the superclass handles it. render draws variant 0 itself and passes every
 * other variant to the superclass. Sizes scale with the shorter side of the box and can be
 * overridden by the block's adjustment list; a missing or empty list selects fixed fractions, and
 * the flip mode mirrors variants 0 and 1 into four corners.
 */
package app.render;

import app.model.AdjustmentSet;
import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import pdf.Paint2;

public final class PresetShape2 extends BaseShape {
    /**
     * Fixed at construction. Values 0, 1 and 2 get shape-specific code here; any other value falls
     * through to the superclass or to an empty path.
     */
    public final int variant;

    @Override
    public final PathBuilder createBounds(Bounds localBounds) {
        float localX;
        float localY;
        float width;
        float height;
        switch (variant) {
            case 1: {
                localX = localBounds.x;
                localY = localBounds.y;
                width = localBounds.width;
                height = localBounds.height;
                // All three sizes scale with the shorter side, so a wide box keeps the arrow's
                // proportions instead of stretching them.
                float minSize = Math.min(width, height);
                float shaft;
                float cutW;
                float cutH;
                AdjustmentSet adj = block.bridge;
                // Index 0 sets the shaft thickness, index 1 the head's half-width and index 2 the
                // head's height. Indices the list does not reach use a quarter of the shorter
                // side.
                if (adj != null && adj.delegate.size() > 0) {
                    shaft = ComponentFactory.normalizedValue(adj.delegate, 0, 100000.0F, minSize);
                    cutW = adj.delegate.size() > 1 ? ResultHelper.scaledValue(adj.delegate, 1, minSize, 100000.0F) : minSize * 0.25F;
                    cutH = adj.delegate.size() > 2 ? ResultHelper.scaledValue(adj.delegate, 2, minSize, 100000.0F) : minSize * 0.25F;
                } else {
                    shaft = minSize * 0.25F;
                    cutH = shaft;
                    cutW = cutH;
                }

                PathBuilder path = new PathBuilder();
                // offset of the shaft's edge so that the shaft is centred under the arrow tip
                float cutHalf = cutW - shaft / 2.0F;
                // Nine vertices in drawing order: head base start, tip, head base end, outer shaft
                // edge at the head, the outer corner, the far end of the bar (two points), then
                // the inner corner and the inner shaft edge back at the head.
                FloatPoint[] pts = new FloatPoint[9];
                // Mode 1 puts the head at the top right with the bar along the bottom; mode 2
                // mirrors it vertically, mode 3 mirrors it both ways and mode 4 mirrors it
                // horizontally. Example with a 100 by 100 box and no adjustments: shaft, cutW and
                // cutH are 25 and cutHalf is 12.5. Mode 1 then places the tip at (x+75, y) and the
                // shaft between x+62.5 and x+87.5, centred on the tip.
                switch (block.getFlipMode()) {
                    case 1:
                        pts[0] = new FloatPoint(localX + width - 2.0F * cutW, localY + cutH);
                        pts[1] = new FloatPoint(localX + width - cutW, localY);
                        pts[2] = new FloatPoint(localX + width, localY + cutH);
                        pts[3] = new FloatPoint(localX + width - cutHalf, localY + cutH);
                        pts[4] = new FloatPoint(localX + width - cutHalf, localY + height);
                        pts[5] = new FloatPoint(localX, localY + height);
                        pts[6] = new FloatPoint(localX, localY + height - shaft);
                        pts[7] = new FloatPoint(localX + width - shaft - cutHalf, localY + height - shaft);
                        pts[8] = new FloatPoint(localX + width - shaft - cutHalf, localY + cutH);
                        break;
                    case 2:
                        pts[0] = new FloatPoint(localX + width - 2.0F * cutW, localY + height - cutH);
                        pts[1] = new FloatPoint(localX + width - cutW, localY + height);
                        pts[2] = new FloatPoint(localX + width, localY + height - cutH);
                        pts[3] = new FloatPoint(localX + width - cutHalf, localY + height - cutH);
                        pts[4] = new FloatPoint(localX + width - cutHalf, localY);
                        pts[5] = new FloatPoint(localX, localY);
                        pts[6] = new FloatPoint(localX, localY + shaft);
                        pts[7] = new FloatPoint(localX + width - shaft - cutHalf, localY + shaft);
                        pts[8] = new FloatPoint(localX + width - shaft - cutHalf, localY + height - cutH);
                        break;
                    case 3:
                        pts[0] = new FloatPoint(localX + 2.0F * cutW, localY + height - cutH);
                        pts[1] = new FloatPoint(localX + cutW, localY + height);
                        pts[2] = new FloatPoint(localX, localY + height - cutH);
                        pts[3] = new FloatPoint(localX + cutHalf, localY + height - cutH);
                        pts[4] = new FloatPoint(localX + cutHalf, localY);
                        pts[5] = new FloatPoint(localX + width, localY);
                        pts[6] = new FloatPoint(localX + width, localY + shaft);
                        pts[7] = new FloatPoint(localX + shaft + cutHalf, localY + shaft);
                        pts[8] = new FloatPoint(localX + shaft + cutHalf, localY + height - cutH);
                        break;
                    case 4:
                        pts[0] = new FloatPoint(localX + 2.0F * cutW, localY + cutH);
                        pts[1] = new FloatPoint(localX + cutW, localY);
                        pts[2] = new FloatPoint(localX, localY + cutH);
                        pts[3] = new FloatPoint(localX + cutHalf, localY + cutH);
                        pts[4] = new FloatPoint(localX + cutHalf, localY + height);
                        pts[5] = new FloatPoint(localX + width, localY + height);
                        pts[6] = new FloatPoint(localX + width, localY + height - shaft);
                        pts[7] = new FloatPoint(localX + shaft + cutHalf, localY + height - shaft);
                        pts[8] = new FloatPoint(localX + shaft + cutHalf, localY + cutH);
                        break;
                }

                path.addPolygon(pts);
                return path;
            }
            case 2: {
                PathBuilder path = new PathBuilder();
                float radius = cornerRadius(localBounds);
                // A zero or negative radius gives a plain rectangle instead of the cut-corner
                // outline, and both branches then close the subpath.
                if (radius <= 0.0F) {
                    path.addRectangle(localBounds);
                } else {
                    // The corner points start from localBounds.x and localBounds.y, like variant 1.
                    localX = localBounds.x;
                    localY = localBounds.y;
                    width = localBounds.width;
                    height = localBounds.height;
                    // Corners are cut with straight diagonals, not arcs, so the outline is an
                    // octagon. For a 100 by 60 box with no adjustments the radius is 18, giving
                    // top edge points (x+18, y) and (x+82, y) and right edge points (x+100, y+18)
                    // and (x+100, y+42).
                    FloatPoint[] pts = new FloatPoint[]{
                            new FloatPoint(localX + radius, localY),
                            new FloatPoint(localX + width - radius, localY),
                            new FloatPoint(localX + width, localY + radius),
                            new FloatPoint(localX + width, localY + height - radius),
                            new FloatPoint(localX + width - radius, localY + height),
                            new FloatPoint(localX + radius, localY + height),
                            new FloatPoint(localX, localY + height - radius),
                            new FloatPoint(localX, localY + radius)
                    };
                    // Eight lines walk the octagon clockwise from the top edge, and the last one
                    // returns to the first point.
                    path.addLine(pts[0], pts[1]);
                    path.addLine(pts[1], pts[2]);
                    path.addLine(pts[2], pts[3]);
                    path.addLine(pts[3], pts[4]);
                    path.addLine(pts[4], pts[5]);
                    path.addLine(pts[5], pts[6]);
                    path.addLine(pts[6], pts[7]);
                    path.addLine(pts[7], pts[0]);
                }

                path.closeSubpath();
                return path;
            }
        }

        return new PathBuilder();
    }

    /**
     * Shared by createBounds and unrotatedBounds so both use the same radius for a given box.
     * Without adjustments it is 0.3 of the shorter side; otherwise adjustment 0 is scaled against
     * that shorter side.
     */
    public final float cornerRadius(Bounds bounds) {
        AdjustmentSet adj = block.bridge;
        if (adj != null && adj.delegate.size() > 0) {
            float base = Math.min(bounds.width, bounds.height);
            return ComponentFactory.normalizedValue(adj.delegate, 0, 100000.0F, base);
        } else {
            return Math.min(bounds.width, bounds.height) * 0.3F;
        }
    }

    @Override
    public final Bounds unrotatedBounds(Bounds bounds) {
        switch (variant) {
            case 2: {
                // Moves each edge inward by half the radius and changes the caller's Bounds object
                // in place. For a 100 by 60 box with radius 18 the box becomes x+9, y+9, 82 by 42.
                float radius = cornerRadius(bounds);
                bounds.x += radius / 2.0F;
                bounds.y += radius / 2.0F;
                bounds.width -= radius;
                bounds.height -= radius;
                break;
            }
        }

        return super.unrotatedBounds(bounds);
    }

    @Override
    public final void render() {
        switch (variant) {
            case 0: {
                // Takes the position from startX and startY but the size from the block's bounds.
                float x = startX;
                float y = startY;
                float width = block.getBounds().width;
                float height = block.getBounds().height;
                // Fraction of the shorter side cut off at the folded corner. The default 0.17
                // gives a notch of 17 for a 200 by 100 box.
                float notchRatio = 0.17F;
                AdjustmentSet adj = block.bridge;
                if (adj != null && adj.delegate.size() > 0) {
                    notchRatio = androidx.appcompat.widget.e_2.h(adj.delegate, 0, 100000.0F);
                }

                Paint2 paint = Clipper.createPen(block.stroke);
                float notch = notchRatio * (width > height ? height : width);
                canvas.save();
                // outerPts is the page with one corner cut off. clipPts is the fold triangle
                // formed by the cut's two endpoints and a point 0.8 notch in from the corner along
                // both axes, so the fold lies inside the page.
                FloatPoint[] outerPts = new FloatPoint[5];
                FloatPoint[] clipPts = new FloatPoint[3];
                Widget element = block;
                // Mode 2 folds the top right corner, mode 1 the bottom right, mode 3 the top left
                // and mode 4 the bottom left.
                switch (element.getFlipMode()) {
                    case 2: {
                        FloatPoint p1 = new FloatPoint(x, y);
                        FloatPoint p2 = new FloatPoint(x + width - notch, y);
                        FloatPoint p3 = new FloatPoint(x + width, y + notch);
                        FloatPoint p4 = new FloatPoint(x + width, y + height);
                        FloatPoint p5 = new FloatPoint(x, y + height);
                        FloatPoint p6 = new FloatPoint(x + width - notch * 0.8F, y + notch * 0.8F);
                        outerPts[0] = p1;
                        outerPts[1] = p2;
                        outerPts[2] = p3;
                        outerPts[3] = p4;
                        outerPts[4] = p5;
                        clipPts[0] = p2;
                        clipPts[1] = p3;
                        clipPts[2] = p6;
                        break;
                    }
                    case 1: {
                        FloatPoint p1 = new FloatPoint(x, y);
                        FloatPoint p2 = new FloatPoint(x + width, y);
                        FloatPoint p3 = new FloatPoint(x + width, y + height - notch);
                        FloatPoint p4 = new FloatPoint(x + width - notch, y + height);
                        FloatPoint p5 = new FloatPoint(x, y + height);
                        FloatPoint p6 = new FloatPoint(x + width - notch * 0.8F, y + height - notch * 0.8F);
                        outerPts[0] = p1;
                        outerPts[1] = p2;
                        outerPts[2] = p3;
                        outerPts[3] = p4;
                        outerPts[4] = p5;
                        clipPts[0] = p3;
                        clipPts[1] = p4;
                        clipPts[2] = p6;
                        break;
                    }
                    case 3: {
                        FloatPoint p1 = new FloatPoint(x + notch, y);
                        FloatPoint p2 = new FloatPoint(x + width, y);
                        FloatPoint p3 = new FloatPoint(x + width, y + height);
                        FloatPoint p4 = new FloatPoint(x, y + height);
                        FloatPoint p5 = new FloatPoint(x, y + notch);
                        FloatPoint p6 = new FloatPoint(x + notch * 0.8F, y + notch * 0.8F);
                        outerPts[0] = p1;
                        outerPts[1] = p2;
                        outerPts[2] = p3;
                        outerPts[3] = p4;
                        outerPts[4] = p5;
                        clipPts[0] = p1;
                        clipPts[1] = p5;
                        clipPts[2] = p6;
                        break;
                    }
                    case 4: {
                        FloatPoint p1 = new FloatPoint(x, y);
                        FloatPoint p2 = new FloatPoint(x + width, y);
                        FloatPoint p3 = new FloatPoint(x + width, y + height);
                        FloatPoint p4 = new FloatPoint(x + notch, y + height);
                        FloatPoint p5 = new FloatPoint(x, y + height - notch);
                        FloatPoint p6 = new FloatPoint(x + notch * 0.8F, y + height - notch * 0.8F);
                        outerPts[0] = p1;
                        outerPts[1] = p2;
                        outerPts[2] = p3;
                        outerPts[3] = p4;
                        outerPts[4] = p5;
                        clipPts[0] = p4;
                        clipPts[1] = p5;
                        clipPts[2] = p6;
                    }
                }

                // The fill is built against the full bounding rectangle and shared by both
                // polygons. The fold triangle is therefore painted with the same fill as the page,
                // on top of it.
                if (!element.mask.isEmpty()) {
                    PathBuilder clipPath = new PathBuilder();
                    clipPath.path.moveTo(x, y);
                    clipPath.path.lineTo(x + width, y);
                    clipPath.path.lineTo(x + width, y + height);
                    clipPath.path.lineTo(x, y + height);
                    clipPath.path.close();
                    Fill clip = Clipper.createFill(element.mask, clipPath);
                    canvas.fillPolygon(clip, outerPts);
                    canvas.fillPolygon(clip, clipPts);
                }

                // The page outline and the fold triangle are stroked separately with one pen,
                // after the fills, so the lines stay on top of them.
                if (!this.block.stroke.isSet()) {
                    canvas.strokePolyline(paint, outerPts);
                    canvas.strokePolyline(paint, clipPts);
                }

                // renderBlock runs after the fills and outlines and before restore, so its output
                // is drawn over the shape under the same saved canvas state.
                this.renderBlock();
                canvas.restore();
                break;
            }
            default:
                super.render();
        }

    }

    /**
     * variant is assigned only after the superclass constructor returns, so any overridden method
     * that constructor calls would see it as 0.
     */
    public PresetShape2(AbstractCanvas canvas, float left, float top, Widget element, int variant) {
        super(canvas, left, top, element);
        this.variant = variant;
    }
}
