/*
 * Draws a widget either as a beveled box or as an L-shaped outline path, chosen by kind. render
 * sends kind 0 to renderRectangle and every other kind to the base class; createBounds builds a
 * path only for kind 1. renderRectangle saves the canvas, paints three faces built from seven
 * points chosen by block.corner (or one plain box when the depth is zero), strokes the same edges,
 * hands the front face area to drawText and then restores the canvas. Both methods read position
 * from originX/originY, size from bounds, and optional size values from the list in
 * block.bridge.delegate.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import java.util.ArrayList;
import pdf.Paint2;

/**
 * Final subclass of BaseShape whose behaviour is switched by the kind value given at construction;
 * it reads canvas, block, originX and originY, which it does not declare itself.
 */
public final class ShapeFrame extends BaseShape {
    /**
     * Selects the variant: 0 makes render draw the beveled box and 1 makes createBounds return an
     * L-shaped path; any other value falls back to the base render and an empty path.
     */
    public final int kind;

    /**
     * Passes canvas, start position and widget to BaseShape and stores kind, which cannot change
     * afterwards because the field is final.
     */
    public ShapeFrame(AbstractCanvas canvas, float startX, float startY, Widget element, int kind) {
        super(canvas, startX, startY, element);
        this.kind = kind;
    }

    /**
     * Kind 0 is drawn here; every other kind goes to BaseShape.render, so the rectangle code never
     * runs for them.
     */
    @Override
    public final void render() {
        switch (kind) {
            case 0: renderRectangle(); break;
            default: super.render(); break;
        }
    }

    /**
     * Works in two passes over the same geometry: a fill pass when block.mask.isComplete() is
     * false and an outline pass when block.stroke.isSet() is false. Each pass builds its shapes
     * only for block.corner values 1 to 4; other corner values draw nothing in that pass but still
     * reach drawText.
     */
    private void renderRectangle() {
        // Position comes from originX/originY and size from the block, e.g. origin (10,20) with a
        // 100x50 block gives bounds (10,20,100,50).
        Bounds bounds = new Bounds(originX, originY, block.getBounds().width, block.getBounds().height);
        // Paired with canvas.restore() at the end of the method, which runs after drawText.
        canvas.save();
        // Fill for the front face, created once over the whole bounds and reused by every corner
        // case.
        Fill origFill = Clipper.createFill(block.mask, bounds);

        // Pen used for all outline drawing below, including the zero-depth drawRect.
        Paint2 strokePain = Clipper.createPen(block.stroke);

        PathBuilder roundedRect = new PathBuilder();

        // Seven slots are shared by both passes; each corner case overwrites all seven before
        // using them.
        FloatPoint [] point = new FloatPoint[7];
        float radius;
        // Bevel depth: with no size list it is 24% of the height, e.g. height 50 gives 12;
        // otherwise the first list entry is scaled against the height. One radius sets both
        // offsets, so a radius of zero makes both passes draw a plain box.
        if (block.bridge == null || ((ArrayList) block.bridge.delegate).size() <= 0) {
            radius = bounds.height * 0.24f;
        } else {
            radius = ResultHelper.scaledValue((ArrayList) block.bridge.delegate, 0, bounds.height, 100000.0f);
        }

        PathBuilder shadowPath;
        if (!block.mask.isComplete()) {
            if (radius == 0) {
                // Zero depth needs no faces, so the whole bounds are filled in one call.
                canvas.fillBox(origFill, bounds);
            } else {
                Bounds newBound1;
                Bounds newBound3;

                // Each corner value puts the front rectangle at a different corner of the bounds
                // and the two shaded faces along its other two sides.
                switch (block.corner) {
                    // Front face at bottom-left, with slanted top and right faces. For origin
                    // (0,0), size 100x50 and radius 12: p0 (0,12), p1 (12,0), p2 (100,0), p3
                    // (88,12), p4 (100,38), p5 (88,50), p6 (0,50).
                    case 1:
                        point[0] = new FloatPoint(originX, originY + radius);
                        point[1] = new FloatPoint(originX + radius, originY);
                        point[2] = new FloatPoint(originX + bounds.width, originY);
                        point[3] = new FloatPoint(originX + (bounds.width - radius), originY + radius);
                        point[4] = new FloatPoint(originX + bounds.width, originY + (bounds.height - radius));
                        point[5] = new FloatPoint(originX + (bounds.width - radius), originY + bounds.height);
                        point[6] = new FloatPoint(originX, originY + bounds.height);
                        // Shade area for the top face: the full-width strip of height radius along
                        // the top.
                        newBound1 = new Bounds(originX, originY, bounds.width, radius);
                        shadowPath = new PathBuilder();
                        shadowPath.addLine(point[0], point[1]);
                        shadowPath.addLine(point[1], point[2]);
                        shadowPath.addLine(point[2], point[3]);
                        shadowPath.addLine(point[3], point[0]);
                        shadowPath.closeSubpath();
                        // Top face p0-p1-p2-p3 gets the shade made with 1.0f and 20.0f; the front
                        // face p0-p3-p5-p6 then gets the plain fill.
                        canvas.drawPath(null, DrawUtil.createShade(block.mask, newBound1, 1.0f, 20.0f), shadowPath);
                        PathBuilder newPath2 = new PathBuilder();
                        newPath2.addLine(point[0], point[3]);
                        newPath2.addLine(point[3], point[5]);
                        newPath2.addLine(point[5], point[6]);
                        newPath2.addLine(point[6], point[0]);
                        newPath2.closeSubpath();
                        canvas.drawPath(null, origFill, newPath2);

                        // Shade area for the right face: a strip of width radius along the right
                        // edge.
                        newBound3 = new Bounds(originX + bounds.width - radius, originY, radius, bounds.height);

                        shadowPath = new PathBuilder();
                        shadowPath.addLine(point[3], point[2]);
                        shadowPath.addLine(point[2], point[4]);
                        shadowPath.addLine(point[4], point[5]);
                        shadowPath.addLine(point[5], point[3]);
                        shadowPath.closeSubpath();
                        // Right face p3-p2-p4-p5 uses the 0.8f/0.0f shade, so the two slanted
                        // faces are painted differently.
                        canvas.drawPath(null, DrawUtil.createShade(block.mask, newBound3, 0.8f, 0.0f), shadowPath);
                        break;
                    // Front face at top-left, sized width-radius by height-radius, with right and
                    // bottom faces. Same example: p0 (0,38), p1 (0,0), p2 (88,0), p3 (88,38), p4
                    // (100,12), p5 (100,50), p6 (12,50).
                    case 2:
                        point[0] = new FloatPoint(originX, originY + (bounds.height - radius));
                        point[1] = new FloatPoint(originX, originY);
                        point[2] = new FloatPoint(originX + (bounds.width - radius), originY);
                        point[3] = new FloatPoint(originX + (bounds.width - radius), originY + (bounds.height - radius));
                        point[4] = new FloatPoint(originX + bounds.width, originY + radius);
                        point[5] = new FloatPoint(originX + bounds.width, originY + bounds.height);
                        point[6] = new FloatPoint(originX + radius, originY + bounds.height);

                        PathBuilder newPath3 = new PathBuilder();
                        newPath3.addLine(point[0], point[1]);
                        newPath3.addLine(point[1], point[2]);
                        newPath3.addLine(point[2], point[3]);
                        newPath3.addLine(point[3], point[0]);
                        newPath3.closeSubpath();
                        canvas.drawPath(null, origFill, newPath3);

                        // This shade area is the part of the bounds below radius, and it is used
                        // for the right face p3-p2-p4-p5.
                        newBound1 = new Bounds(originX, originY + radius, bounds.width, bounds.height - radius);

                        shadowPath = new PathBuilder();
                        shadowPath.addLine(point[3], point[2]);
                        shadowPath.addLine(point[2], point[4]);
                        shadowPath.addLine(point[4], point[5]);
                        shadowPath.addLine(point[5], point[3]);
                        shadowPath.closeSubpath();
                        canvas.drawPath(null, DrawUtil.createShade(block.mask, newBound1, 0.8f, 0.0f), shadowPath);

                        // Bottom face p0-p3-p5-p6 is shaded over the right-edge strip with the
                        // 1.0f/20.0f shade.
                        newBound3 = new Bounds(originX + bounds.width - radius, originY, radius, bounds.height);

                        shadowPath = new PathBuilder();
                        shadowPath.addLine(point[0], point[3]);
                        shadowPath.addLine(point[3], point[5]);
                        shadowPath.addLine(point[5], point[6]);
                        shadowPath.addLine(point[6], point[0]);
                        shadowPath.closeSubpath();
                        canvas.drawPath(null, DrawUtil.createShade(block.mask, newBound3, 1.0f, 20.0f), shadowPath);
                        break;
                    // Front face at top-right, moved right by radius, with left and bottom faces.
                    // Same example: p0 (0,12), p1 (12,0), p2 (100,0), p3 (100,38), p4 (12,38), p5
                    // (0,50), p6 (88,50).
                    case 3:
                        point[0] = new FloatPoint(originX, originY + radius);
                        point[1] = new FloatPoint(originX + radius, originY);
                        point[2] = new FloatPoint(originX + bounds.width, originY);
                        point[3] = new FloatPoint(originX + bounds.width, originY + (bounds.height - radius));
                        point[4] = new FloatPoint(originX + radius, originY + (bounds.height - radius));
                        point[5] = new FloatPoint(originX, originY + bounds.height);
                        point[6] = new FloatPoint(originX + (bounds.width - radius), originY + bounds.height);

                        shadowPath = new PathBuilder();
                        shadowPath.addLine(point[1], point[2]);
                        shadowPath.addLine(point[2], point[3]);
                        shadowPath.addLine(point[3], point[4]);
                        shadowPath.addLine(point[4], point[1]);
                        shadowPath.closeSubpath();
                        // Here shadowPath holds the front face p1-p2-p3-p4, and that face takes
                        // the plain fill.
                        canvas.drawPath(null, origFill, shadowPath);

                        // Both shaded faces in this case use the top strip of height radius as
                        // their shade area.
                        newBound1 = new Bounds(originX, originY, bounds.width, radius);

                        PathBuilder newPath = new PathBuilder();

                        newPath.addLine(point[1], point[4]);
                        newPath.addLine(point[4], point[5]);
                        newPath.addLine(point[5], point[0]);
                        newPath.addLine(point[0], point[1]);
                        newPath.closeSubpath();
                        // Left face p1-p4-p5-p0 gets the 0.8f/0.0f shade.
                        canvas.drawPath(null, DrawUtil.createShade(block.mask, newBound1, 0.8f, 0.0f), newPath);

                        newBound3 = new Bounds(originX, originY, bounds.width, radius);

                        shadowPath = new PathBuilder();
                        shadowPath.addLine(point[4], point[5]);
                        shadowPath.addLine(point[5], point[6]);
                        shadowPath.addLine(point[6], point[3]);
                        shadowPath.addLine(point[3], point[4]);
                        shadowPath.closeSubpath();

                        // Bottom face p4-p5-p6-p3 gets the 1.0f/20.0f shade.
                        canvas.drawPath(null, DrawUtil.createShade(block.mask, newBound3, 1.0f, 20.0f), shadowPath);
                        break;
                    // Front face at bottom-right, with top and left faces. Same example: p0 (0,0),
                    // p1 (88,0), p2 (100,12), p3 (12,12), p4 (100,50), p5 (12,50), p6 (0,38).
                    case 4:
                        point[0] = new FloatPoint(originX, originY);
                        point[1] = new FloatPoint(originX + (bounds.width - radius), originY);
                        point[2] = new FloatPoint(originX + bounds.width, originY + radius);
                        point[3] = new FloatPoint(originX + radius, originY + radius);
                        point[4] = new FloatPoint(originX + bounds.width, originY + bounds.height);
                        point[5] = new FloatPoint(originX + radius, originY + bounds.height);
                        point[6] = new FloatPoint(originX, originY + (bounds.height - radius));

                        shadowPath = new PathBuilder();
                        newBound1 = new Bounds(originX, originY, bounds.width, radius);

                        shadowPath.addLine(point[0], point[1]);
                        shadowPath.addLine(point[1], point[2]);
                        shadowPath.addLine(point[2], point[3]);
                        shadowPath.addLine(point[3], point[0]);
                        shadowPath.closeSubpath();
                        // Top face p0-p1-p2-p3 uses the 1.0f/20.0f shade over the top strip.
                        canvas.drawPath(null, DrawUtil.createShade(block.mask, newBound1, 1.0f, 20.0f), shadowPath);
                        PathBuilder topLeftPath2 = new PathBuilder();
                        newBound3 = new Bounds(originX, originY, bounds.width, radius);
                        topLeftPath2.addLine(point[3], point[0]);
                        topLeftPath2.addLine(point[0], point[6]);
                        topLeftPath2.addLine(point[6], point[5]);
                        topLeftPath2.addLine(point[5], point[3]);
                        topLeftPath2.closeSubpath();
                        // Left face p3-p0-p6-p5 uses the 0.8f/0.0f shade, also over the top strip.
                        canvas.drawPath(null, DrawUtil.createShade(block.mask, newBound3, 0.8f, 0.0f), topLeftPath2);
                        PathBuilder topRightPath2 = new PathBuilder();
                        topRightPath2.addLine(point[3], point[2]);
                        topRightPath2.addLine(point[2], point[4]);
                        topRightPath2.addLine(point[4], point[5]);
                        topRightPath2.addLine(point[5], point[3]);
                        topRightPath2.closeSubpath();
                        // The front face p3-p2-p4-p5 is filled last, after both shaded faces.
                        canvas.drawPath(null, origFill, topRightPath2);
                        break;
                }
            }
        }

        // The text area starts as an empty Bounds and stays that way when the outline pass is
        // skipped, when radius is zero or when corner is outside 1 to 4; only the corner cases
        // below replace it.
        Bounds bounds2 = new Bounds();
        if (!block.stroke.isSet()) {
            if (radius == 0) {
                // The zero-depth outline is a plain rectangle with coordinates cut to int, so an
                // origin x of 10.7 draws at 10.
                canvas.drawRect(strokePain, null, (int) originX, (int) originY, (int) bounds.width, (int) bounds.height);
            } else {
                // Each case rebuilds the same seven points as the fill pass and adds the edges of
                // all three faces to one path, so shared edges are added twice and a single
                // strokePath draws the whole outline.
                switch (block.corner) {
                    case 1:
                        roundedRect = new PathBuilder();
                        point[0] = new FloatPoint(originX, originY + radius);
                        point[1] = new FloatPoint(originX + radius, originY);
                        point[2] = new FloatPoint(originX + bounds.width, originY);
                        point[3] = new FloatPoint(originX + (bounds.width - radius), originY + radius);
                        point[4] = new FloatPoint(originX + bounds.width, originY + (bounds.height - radius));
                        point[5] = new FloatPoint(originX + (bounds.width - radius), originY + bounds.height);
                        point[6] = new FloatPoint(originX, originY + bounds.height);

                        roundedRect.addLine(point[0], point[1]);
                        roundedRect.addLine(point[1], point[2]);
                        roundedRect.addLine(point[2], point[3]);
                        roundedRect.addLine(point[3], point[0]);
                        roundedRect.addLine(point[0], point[3]);
                        roundedRect.addLine(point[3], point[5]);
                        roundedRect.addLine(point[5], point[6]);
                        roundedRect.addLine(point[6], point[0]);
                        roundedRect.addLine(point[3], point[2]);
                        roundedRect.addLine(point[2], point[4]);
                        roundedRect.addLine(point[4], point[5]);
                        roundedRect.addLine(point[5], point[3]);
                        roundedRect.closeSubpath();
                        canvas.strokePath(strokePain, roundedRect);
                        // The text area is the front face, starting at p0 (x, y+radius) and sized
                        // width-radius by height-radius; the example gives (0,12,88,38).
                        bounds2 = new Bounds(point[0].xCoord, point[0].yCoord, bounds.width - radius, bounds.height - radius);
                        break;
                    case 2:
                        roundedRect = new PathBuilder();
                        point[0] = new FloatPoint(originX, originY + (bounds.height - radius));
                        point[1] = new FloatPoint(originX, originY);
                        point[2] = new FloatPoint(originX + (bounds.width - radius), originY);
                        point[3] = new FloatPoint(originX + (bounds.width - radius), originY + (bounds.height - radius));
                        point[4] = new FloatPoint(originX + bounds.width, originY + radius);
                        point[5] = new FloatPoint(originX + bounds.width, originY + bounds.height);
                        point[6] = new FloatPoint(originX + radius, originY + bounds.height);

                        roundedRect.addLine(point[0], point[1]);
                        roundedRect.addLine(point[1], point[2]);
                        roundedRect.addLine(point[2], point[3]);
                        roundedRect.addLine(point[3], point[0]);
                        roundedRect.addLine(point[3], point[2]);
                        roundedRect.addLine(point[2], point[4]);
                        roundedRect.addLine(point[4], point[5]);
                        roundedRect.addLine(point[5], point[3]);
                        roundedRect.addLine(point[0], point[3]);
                        roundedRect.addLine(point[3], point[5]);
                        roundedRect.addLine(point[5], point[6]);
                        roundedRect.addLine(point[6], point[0]);
                        roundedRect.closeSubpath();
                        canvas.strokePath(strokePain, roundedRect);
                        // The front face starts at p1, the top-left corner; the example gives
                        // (0,0,88,38).
                        bounds2 = new Bounds(point[1].xCoord, point[1].yCoord, bounds.width - radius, bounds.height - radius);
                        break;
                    case 3:
                        roundedRect = new PathBuilder();
                        point[0] = new FloatPoint(originX, originY + radius);
                        point[1] = new FloatPoint(originX + radius, originY);
                        point[2] = new FloatPoint(originX + bounds.width, originY);
                        point[3] = new FloatPoint(originX + bounds.width, originY + (bounds.height - radius));
                        point[4] = new FloatPoint(originX + radius, originY + (bounds.height - radius));
                        point[5] = new FloatPoint(originX, originY + bounds.height);
                        point[6] = new FloatPoint(originX + (bounds.width - radius), originY + bounds.height);

                        roundedRect.addLine(point[1], point[2]);
                        roundedRect.addLine(point[2], point[3]);
                        roundedRect.addLine(point[3], point[4]);
                        roundedRect.addLine(point[4], point[1]);
                        roundedRect.addLine(point[1], point[4]);
                        roundedRect.addLine(point[4], point[5]);
                        roundedRect.addLine(point[5], point[0]);
                        roundedRect.addLine(point[0], point[1]);
                        roundedRect.addLine(point[4], point[5]);
                        roundedRect.addLine(point[5], point[6]);
                        roundedRect.addLine(point[6], point[3]);
                        roundedRect.addLine(point[3], point[4]);
                        roundedRect.closeSubpath();
                        canvas.strokePath(strokePain, roundedRect);
                        // The front face starts at p1 (x+radius, y); the example gives
                        // (12,0,88,38).
                        bounds2 = new Bounds(point[1].xCoord, point[1].yCoord, bounds.width - radius, bounds.height - radius);
                        break;
                    case 4:
                        roundedRect = new PathBuilder();
                        point[0] = new FloatPoint(originX, originY);
                        point[1] = new FloatPoint(originX + (bounds.width - radius), originY);
                        point[2] = new FloatPoint(originX + bounds.width, originY + radius);
                        point[3] = new FloatPoint(originX + radius, originY + radius);
                        point[4] = new FloatPoint(originX + bounds.width, originY + bounds.height);
                        point[5] = new FloatPoint(originX + radius, originY + bounds.height);
                        point[6] = new FloatPoint(originX, originY + (bounds.height - radius));

                        roundedRect.addLine(point[0], point[1]);
                        roundedRect.addLine(point[1], point[2]);
                        roundedRect.addLine(point[2], point[3]);
                        roundedRect.addLine(point[3], point[0]);
                        roundedRect.addLine(point[3], point[0]);
                        roundedRect.addLine(point[0], point[6]);
                        roundedRect.addLine(point[6], point[5]);
                        roundedRect.addLine(point[5], point[3]);
                        roundedRect.addLine(point[3], point[2]);
                        roundedRect.addLine(point[2], point[4]);
                        roundedRect.addLine(point[4], point[5]);
                        roundedRect.addLine(point[5], point[3]);
                        roundedRect.closeSubpath();
                        canvas.strokePath(strokePain, roundedRect);

                        // The front face starts at p3 (x+radius, y+radius); the example gives
                        // (12,12,88,38).
                        bounds2 = new Bounds(point[3].xCoord, point[3].yCoord, bounds.width - radius, bounds.height - radius);
                        break;
                }
            }
        }

        // Text is laid out in the front face found above, before the canvas state saved at the
        // start is restored.
        drawText(bounds2);
        canvas.restore();
    }

    /**
     * Only kind 1 builds a shape. The bounds argument supplies width and height, while the
     * position still comes from originX and originY.
     */
    @Override
    public final PathBuilder createBounds(Bounds bounds) {
        PathBuilder path;

        switch (kind) {
            case 1:
                path = new PathBuilder();
                // Six vertices of an L shape made of two bars that meet at one corner of the
                // bounds.
                FloatPoint[] points = new FloatPoint[6];
                float radiusX, radiusY;
                if (block.bridge != null && ((ArrayList) block.bridge.delegate).size() > 0) {
                    // Both offsets are scaled against the shorter side. The first size value is
                    // read at index 0 and the second at index 1, which keeps its default when the
                    // list holds only one.
                    radiusX = ResultHelper.scaledValue((ArrayList) block.bridge.delegate, 0, Math.min(bounds.width, bounds.height), 100000.0f);
                    radiusY = ((ArrayList) block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) block.bridge.delegate, 1, Math.min(bounds.width, bounds.height), 100000.0f) : 0.5f * Math.min(bounds.width, bounds.height);
                } else {
                    // Without a size list both bar thicknesses are half the shorter side, e.g.
                    // 100x60 gives 30 and 30.
                    radiusX = Math.min(bounds.width, bounds.height) * 0.5f;
                    radiusY = 0.5f * Math.min(bounds.width, bounds.height);
                }

                // When both thicknesses are zero or negative, the result is an open two-segment
                // path down the left edge and along the bottom, with no closeSubpath.
                if (radiusX <= 0.0f && radiusY <= 0.0f) {
                    points[0] = new FloatPoint(originX, originY);
                    points[1] = new FloatPoint(originX, originY + bounds.height);
                    points[2] = new FloatPoint(originX + bounds.width, originY + bounds.height);
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                } else {
                    // the first size value offsets vertically, the second horizontally
                    switch (block.corner) {
                        // Left bar radiusY wide and bottom bar radiusX tall. For origin (0,0),
                        // size 100x60 and 30/30: (0,0), (30,0), (30,30), (100,30), (100,60),
                        // (0,60).
                        case 1:
                            points[0] = new FloatPoint(originX, originY);
                            points[1] = new FloatPoint(originX + radiusY, originY);
                            points[2] = new FloatPoint(originX + radiusY, originY + (bounds.height - radiusX));
                            points[3] = new FloatPoint(originX + bounds.width, originY + (bounds.height - radiusX));
                            points[4] = new FloatPoint(originX + bounds.width, originY + bounds.height);
                            points[5] = new FloatPoint(originX, originY + bounds.height);
                            break;
                        // Top bar radiusX tall and left bar radiusY wide. Same example: (0,0),
                        // (100,0), (100,30), (30,30), (30,60), (0,60).
                        case 2:
                            points[0] = new FloatPoint(originX, originY);
                            points[1] = new FloatPoint(originX + bounds.width, originY);
                            points[2] = new FloatPoint(originX + bounds.width, originY + radiusX);
                            points[3] = new FloatPoint(originX + radiusY, originY + radiusX);
                            points[4] = new FloatPoint(originX + radiusY, originY + bounds.height);
                            points[5] = new FloatPoint(originX, originY + bounds.height);
                            break;
                        // Top bar and right bar. Same example: (0,0), (100,0), (100,60), (70,60),
                        // (70,30), (0,30).
                        case 3:
                            points[0] = new FloatPoint(originX, originY);
                            points[1] = new FloatPoint(originX + bounds.width, originY);
                            points[2] = new FloatPoint(originX + bounds.width, originY + bounds.height);
                            points[3] = new FloatPoint(originX + (bounds.width - radiusY), originY + bounds.height);
                            points[4] = new FloatPoint(originX + (bounds.width - radiusY), originY + radiusX);
                            points[5] = new FloatPoint(originX, originY + radiusX);
                            break;
                        // Right bar and bottom bar. Same example: (70,0), (100,0), (100,60),
                        // (0,60), (0,30), (70,30).
                        case 4:
                            points[0] = new FloatPoint(originX + (bounds.width - radiusY), originY);
                            points[1] = new FloatPoint(originX + bounds.width, originY);
                            points[2] = new FloatPoint(originX + bounds.width, originY + bounds.height);
                            points[3] = new FloatPoint(originX, originY + bounds.height);
                            points[4] = new FloatPoint(originX, originY + (bounds.height - radiusX));
                            points[5] = new FloatPoint(originX + (bounds.width - radiusY), originY + (bounds.height - radiusX));
                            break;
                    }

                    // The six points are joined in order and closed, tracing the L outline once.
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                    path.addLine(points[2], points[3]);
                    path.addLine(points[3], points[4]);
                    path.addLine(points[4], points[5]);
                    path.addLine(points[5], points[0]);
                    path.closeSubpath();
                }
                return path;
            // Any kind other than 1, including 0, gets an empty path rather than null.
            default:
                return new PathBuilder();
        }
    }

}
