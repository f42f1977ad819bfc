/*
 * Renders two preset outlines chosen by shapeType: 0 gives a triangle and any other value gives a
 * shape of two elliptical arcs joined by horizontal lines. node.scale picks the orientation of
 * either outline. computeInset derives an inner box that paintContent passes to the base renderer,
 * while newPath builds the outline itself.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.FloatPoint;

public final class PresetShape extends ElementRenderer {
    /**
     * 0 selects the triangle; every other value selects the arc shape.
     */
    public final int shapeType;

    @Override
    public final void paintContent(Bounds bounds) {
        // Both branches paint the base content inside computeInset's box rather than inside the
        // full bounds.
        switch (this.shapeType) {
            case 0:
                super.paintContent(this.computeInset(bounds));
                return;
            default:
                super.paintContent(this.computeInset(bounds));
                return;
        }
    }

    public final Bounds computeInset(Bounds bounds) {
        switch (this.shapeType) {
            // The triangle is placed at startX and startY, not at bounds.x and bounds.y, and
            // node.scale must be 1 to 4 for the points to be set.
            case 0: {
                FloatPoint[] points = new FloatPoint[3];
                float width = bounds.width;
                float halfWidth = width / 2.0F;
                switch (this.node.scale) {
                    // Scales 1 and 4 put the apex at the top centre with the base along the
                    // bottom; scales 2 and 3 put the base along the top and the apex at the bottom
                    // centre.
                    case 1:
                    case 4:
                        points[0] = new FloatPoint(this.startX + halfWidth, this.startY);
                        points[1] = new FloatPoint(this.startX + width, this.startY + bounds.height);
                        points[2] = new FloatPoint(this.startX, this.startY + bounds.height);
                        break;
                    case 2:
                    case 3:
                        points[0] = new FloatPoint(this.startX, this.startY);
                        points[1] = new FloatPoint(this.startX + width, this.startY);
                        points[2] = new FloatPoint(this.startX + halfWidth, this.startY + bounds.height);
                        break;
                }

                // The box runs between the midpoints of the two edges that meet at points[0] and
                // is half the bounds height. Example with scale 1, start (0, 0) and 100 by 60:
                // points (50, 0), (100, 60) and (0, 60) give a box at (25, 30) that is 50 wide and
                // 30 high.
                float left = (points[2].xCoord + points[0].xCoord) / 2.0F;
                float top = (points[2].yCoord + points[0].yCoord) / 2.0F;
                float insetWidth = (points[1].xCoord + points[0].xCoord) / 2.0F - left;
                float insetHeight = bounds.height / 2.0F;
                return new Bounds(left, top, insetWidth, insetHeight);
            }
            default: {
                float left = bounds.x;
                float width = bounds.width;
                float top = bounds.y;
                // The arc shape keeps the full height and the middle two thirds of the width: a
                // width of 90 gives x + 15 and a box 60 wide.
                return new Bounds(width / 6.0F + left, top, width * 2.0F / 3.0F, bounds.height);
            }
        }
    }

    @Override
    public final PathBuilder newPath(Bounds bounds) {
        switch (this.shapeType) {
            case 0: {
                PathBuilder path = new PathBuilder();
                FloatPoint[] points = new FloatPoint[3];
                float width = bounds.width;
                float halfWidth = width / 2.0F;
                switch (this.node.scale) {
                    case 1:
                    case 4:
                        points[0] = new FloatPoint(this.startX + halfWidth, this.startY);
                        points[1] = new FloatPoint(this.startX + width, this.startY + bounds.height);
                        points[2] = new FloatPoint(this.startX, this.startY + bounds.height);
                        break;
                    case 2:
                    case 3:
                        points[0] = new FloatPoint(this.startX, this.startY);
                        points[1] = new FloatPoint(this.startX + width, this.startY);
                        points[2] = new FloatPoint(this.startX + halfWidth, this.startY + bounds.height);
                        break;
                }

                // Three lines followed by closeSubpath form the closed triangle.
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                path.addLine(points[2], points[0]);
                path.closeSubpath();
                return path;
            }
            default: {
                float left = bounds.x;
                float top = bounds.y;
                float width = bounds.width;
                float height = bounds.height;
                PathBuilder path = new PathBuilder();
                switch (this.node.scale) {
                    case 1:
                    case 2:
                        // Scales 1 and 2 and scales 3 and 4 place the 0.3-width arcs and the lines
                        // at different x positions with opposite sweeps; any other scale leaves
                        // the path empty.
                        path.addArc(left, top, width * 0.3F, height, 90.0F, 180.0F);
                        path.addLineCoords(left + width * 0.15F, top, left + width * 0.85F, top);
                        path.addArc(left + width * 0.85F, top, width * 0.3F, height, 270.0F, -180.0F);
                        path.addLineCoords(left + width * 0.85F, top + height, left + width * 0.15F, top + height);
                        break;
                    case 3:
                    case 4:
                        path.addLineCoords(left, top, left + 0.15F * width, top);
                        path.addArc(left + 0.7F * width, top, width * 0.3F, height, 270.0F, 180.0F);
                        path.addLineCoords(left + 0.85F * width, top + height, left, top + height);
                        path.addArc(left - 0.15F * width, top, width * 0.3F, height, 90.0F, -180.0F);
                        break;
                }

                return path;
            }
        }
    }

    public PresetShape(AbstractCanvas canvas, float startX, float startY, Widget node, int shapeType) {
        super(canvas, startX, startY, node);
        this.shapeType = shapeType;
    }
}
