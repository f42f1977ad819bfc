/*
 * Builds and draws a family of decorated box shapes whose outline, text area and drawing all
 * switch on the `mode` fixed at construction and on the block's orientation from `getFlipMode()`.
 * Mode 0 draws a callout: a filled rectangle plus a three-segment line. The line's points come
 * from the block's adjust list, and the box is shifted so any part of the line that overflows it
 * stays in view. The label is drawn in the same shifted box. Modes 1, 2 and 3 supply outlines
 * through `createBounds`: a quadrilateral with one corner moved, an eleven-point zig-zag, and a
 * box with one rounded and one cut corner. `adjustBounds` shrinks the text box to match these
 * outlines. Orientations 2, 3 and 4 are a vertical flip, a 180-degree turn and a horizontal mirror
 * of orientation 1; mode 0 gets them from a canvas transform added by its four-argument
 * constructor, while the other modes build them into their point lists.
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import java.util.ArrayList;
import pdf.Paint2;

/**
 * `block`, `canvas`, `startX` and `startY`, used throughout, are not declared here and so come
 * from `BaseShape`.
 */
public final class DecoratedShape extends BaseShape {
    /**
     * Zero when built by the four-argument constructor, otherwise whatever the caller passes. Only
     * 0 to 3 select their own branches, and any other value takes the default branch of each
     * switch. For `createBounds` the default is an empty path; for `render`, `renderBlock` and
     * `drawText` it is the superclass behaviour. Mode 0 also gets the empty outline, because its
     * drawing is done in `render` and `renderBlock`.
     */
    public final int mode;

    /**
     * Always stores mode 0. For orientations 2, 3 and 4 it then appends a reflection matrix to the
     * canvas, so the callout drawn later comes out flipped. Each matrix pairs a negated axis with
     * a translation by the box size along that axis, which brings the reflected drawing back over
     * the same box.
     */
    public DecoratedShape(AbstractCanvas abstractCanvas, float originX, float originY, Widget element) {
        super(abstractCanvas, originX, originY, element);
        this.mode = 0;
        AffineMatrix rectAffineMatrix;
        // The orientation is read once here, so the matrix already appended does not follow later
        // changes to `getFlipMode()`. The other modes read the orientation again on every call.
        switch (this.block.getFlipMode()) {
            case 2:
                // flip vertical
                rectAffineMatrix = new AffineMatrix(1f, 0f, 0f, -1f, 0f, this.block.getBounds().height);
                break;
            case 3:
                // rotated 180 degree
                rectAffineMatrix = new AffineMatrix(-1f, 0f, 0f, -1f, this.block.getBounds().width, this.block.getBounds().height);
                break;
            case 4:
                // mirrored
                rectAffineMatrix = new AffineMatrix(-1f, 0f, 0f, 1f, this.block.getBounds().width, 0f);
                break;
            default:
                // Any orientation other than 2, 3 or 4 leaves the constructor here, so the canvas
                // keeps its current transform and `rectAffineMatrix` is never used unassigned.
                return;
        }
        this.canvas.appendTransform(rectAffineMatrix, 0);
    }

    /**
     * Takes the mode from the caller and adds no canvas transform, since modes 1 to 3 build the
     * orientation into their own point lists. A mode of 0 created here therefore draws its callout
     * without the reflection the other constructor applies.
     */
    public DecoratedShape(AbstractCanvas abstractCanvas, float originX, float originY, Widget element, int mode) {
        super(abstractCanvas, originX, originY, element);
        this.mode = mode;
    }

    @Override
    public final PathBuilder createBounds(Bounds bounds) {
        switch (this.mode) {
            case 1: {
                // rectangle with one corner moved in by a fifth of the height, chosen by the orientation
                float left = bounds.x;
                float top = bounds.y;
                float width = bounds.width;
                float height = bounds.height;
                float right = width + left;
                float bottom = top + height;
                // Which corner moves depends on the orientation: 1 lowers the top-left to 20% of
                // the height, 2 raises the bottom-left to 80%, 3 raises the bottom-right to 80%,
                // and 4 lowers the top-right to 20%. For bounds (0, 0, 100, 50), orientation 1
                // gives (0, 10), (100, 0), (100, 50), (0, 50).
                FloatPoint[] points = new FloatPoint[4];
                switch (this.block.getFlipMode()) {
                    case 1:
                        points[0] = new FloatPoint(left, 0.2F * height + top);
                        points[1] = new FloatPoint(right, top);
                        points[2] = new FloatPoint(right, bottom);
                        points[3] = new FloatPoint(left, bottom);
                        break;
                    case 2:
                        points[0] = new FloatPoint(left, top);
                        points[1] = new FloatPoint(right, top);
                        points[2] = new FloatPoint(right, bottom);
                        points[3] = new FloatPoint(left, height * 0.8F + top);
                        break;
                    case 3:
                        points[0] = new FloatPoint(left, top);
                        points[1] = new FloatPoint(right, top);
                        points[2] = new FloatPoint(right, 0.8F * height + top);
                        points[3] = new FloatPoint(left, bottom);
                        break;
                    case 4:
                        points[0] = new FloatPoint(left, top);
                        points[1] = new FloatPoint(right, 0.2F * height + top);
                        points[2] = new FloatPoint(right, bottom);
                        points[3] = new FloatPoint(left, bottom);
                        break;
                }
                return androidx.appcompat.widget.e_2.polygonPath(points);
            }
            case 2: {
                // zig-zag outline placed at the shape's start point, mirrored or rotated by the orientation
                PathBuilder path = new PathBuilder();
                // The zig-zag is anchored at the shape's `startX` and `startY` rather than at
                // `bounds.x` and `bounds.y`. `bounds` supplies only the width and height, so
                // moving the bounds without moving the start point does not move this outline.
                float originX = this.startX;
                float originY = this.startY;
                float width = bounds.width;
                float height = bounds.height;
                // Eleven vertices given as fractions of width and height. Orientation 2 is
                // orientation 1 flipped top to bottom, with its vertex order reversed and starting
                // at a different vertex. Orientation 4 is orientation 1 mirrored left to right in
                // the same order, and 3 is 2 mirrored left to right. For start (0, 0) and size 100
                // by 50, orientation 1 begins at (0, 9), climbs to (40, 0) and reaches the far
                // corner (100, 50) at the seventh vertex.
                FloatPoint[] points = new FloatPoint[11];
                switch (this.block.getFlipMode()) {
                    case 1:
                        points[0] = new FloatPoint(originX, 0.18F * height + originY);
                        points[1] = new FloatPoint(width * 0.4F + originX, originY);
                        points[2] = new FloatPoint(width * 0.6F + originX, 0.28F * height + originY);
                        points[3] = new FloatPoint(0.51F * width + originX, 0.32F * height + originY);
                        points[4] = new FloatPoint(0.77F * width + originX, 0.56F * height + originY);
                        points[5] = new FloatPoint(0.7F * width + originX, 0.6F * height + originY);
                        points[6] = new FloatPoint(originX + width, originY + height);
                        points[7] = new FloatPoint(0.47F * width + originX, 0.7F * height + originY);
                        points[8] = new FloatPoint(0.59F * width + originX, 0.65F * height + originY);
                        points[9] = new FloatPoint(0.24F * width + originX, height * 0.46F + originY);
                        points[10] = new FloatPoint(width * 0.35F + originX, height * 0.4F + originY);
                        break;
                    case 2:
                        points[0] = new FloatPoint(originX + width, originY);
                        points[1] = new FloatPoint(0.7F * width + originX, height * 0.4F + originY);
                        points[2] = new FloatPoint(0.77F * width + originX, 0.44F * height + originY);
                        points[3] = new FloatPoint(0.51F * width + originX, 0.68F * height + originY);
                        points[4] = new FloatPoint(width * 0.6F + originX, 0.72F * height + originY);
                        points[5] = new FloatPoint(0.4F * width + originX, originY + height);
                        points[6] = new FloatPoint(originX, 0.82F * height + originY);
                        points[7] = new FloatPoint(width * 0.35F + originX, 0.6F * height + originY);
                        points[8] = new FloatPoint(0.24F * width + originX, 0.54F * height + originY);
                        points[9] = new FloatPoint(0.59F * width + originX, 0.35F * height + originY);
                        points[10] = new FloatPoint(width * 0.47F + originX, height * 0.3F + originY);
                        break;
                    case 3:
                        points[0] = new FloatPoint(originX, originY);
                        points[1] = new FloatPoint(width * 0.3F + originX, height * 0.4F + originY);
                        points[2] = new FloatPoint(0.23F * width + originX, 0.44F * height + originY);
                        points[3] = new FloatPoint(0.49F * width + originX, 0.68F * height + originY);
                        points[4] = new FloatPoint(0.4F * width + originX, 0.72F * height + originY);
                        points[5] = new FloatPoint(width * 0.6F + originX, originY + height);
                        points[6] = new FloatPoint(originX + width, 0.82F * height + originY);
                        points[7] = new FloatPoint(0.65F * width + originX, 0.6F * height + originY);
                        points[8] = new FloatPoint(0.76F * width + originX, 0.54F * height + originY);
                        points[9] = new FloatPoint(0.41F * width + originX, 0.35F * height + originY);
                        points[10] = new FloatPoint(width * 0.53F + originX, height * 0.3F + originY);
                        break;
                    case 4:
                        points[0] = new FloatPoint(originX + width, 0.18F * height + originY);
                        points[1] = new FloatPoint(width * 0.6F + originX, originY);
                        points[2] = new FloatPoint(width * 0.4F + originX, 0.28F * height + originY);
                        points[3] = new FloatPoint(0.49F * width + originX, 0.32F * height + originY);
                        points[4] = new FloatPoint(0.23F * width + originX, 0.56F * height + originY);
                        points[5] = new FloatPoint(0.3F * width + originX, 0.6F * height + originY);
                        points[6] = new FloatPoint(originX, originY + height);
                        points[7] = new FloatPoint(0.53F * width + originX, 0.7F * height + originY);
                        points[8] = new FloatPoint(0.41F * width + originX, height * 0.65F + originY);
                        points[9] = new FloatPoint(0.76F * width + originX, height * 0.46F + originY);
                        points[10] = new FloatPoint(width * 0.65F + originX, height * 0.4F + originY);
                        break;
                }
                path.addPolygon(points);
                path.closePath();
                return path;
            }
            case 3: {
                // rectangle with up to two rounded corners; the orientation picks which corners
                FloatPoint[] points = new FloatPoint[6];
                PathBuilder path = new PathBuilder();
                float left = bounds.x;
                float top = bounds.y;
                float right = bounds.width + left;
                float bottom = top + bounds.height;
                // With a non-null `bridge`, the radii come only from its adjust list: index 0
                // gives the first radius and index 1 the second. A list with one entry leaves the
                // second radius at zero. An empty list leaves both at zero, which ends in a plain
                // rectangle rather than the 16% default used when `bridge` is null.
                if (this.block.bridge != null) {
                    float firstRadius;
                    float secondRadius;
                    if (((ArrayList) this.block.bridge.delegate).size() > 0) {
                        float min = Math.min(bounds.width, bounds.height);
                        // `scaledValue` is given the shorter side of the box along with the index
                        // and 100000, so both radii are tied to the smaller dimension; for a 100
                        // by 50 box it receives 50.
                        firstRadius = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, min, 100000.0F);
                        float min1 = Math.min(bounds.width, bounds.height);
                        secondRadius = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, min1, 100000.0F) : 0.0F;
                    } else {
                        firstRadius = 0.0F;
                        secondRadius = 0.0F;
                    }
                    // Within this branch every arc uses the first radius, so the arc square's side
                    // is twice that radius. The second radius is applied only as a straight
                    // diagonal cut between two points on adjacent sides.
                    float diameter = firstRadius * 2.0F;
                    FloatPoint corner = bounds.topLeft();
                    // Both radii set: the first rounds one corner with a 90-degree arc and the
                    // second cuts the neighbouring corner. Orientation 1 rounds top-left and cuts
                    // top-right; 2 rounds bottom-left and cuts bottom-right; 3 rounds bottom-right
                    // and cuts bottom-left; 4 rounds top-right and cuts top-left. Each case adds
                    // only some of its sides before the shared `closePath` below.
                    if (firstRadius != 0.0F && secondRadius != 0.0F) {
                        switch (this.block.getFlipMode()) {
                            case 1:
                                points[0] = new FloatPoint(firstRadius + left, top);
                                points[1] = new FloatPoint(right - secondRadius, top);
                                points[2] = new FloatPoint(right, secondRadius + top);
                                points[3] = new FloatPoint(right, bottom);
                                points[4] = new FloatPoint(left, bottom);
                                points[5] = new FloatPoint(left, firstRadius + top);
                                // The arc square sits at the top-left corner of the bounds; with a
                                // first radius of 8 at left 0 and top 0, it is (0, 0, 16, 16).
                                path.addArc(corner.xCoord, corner.yCoord, diameter, diameter, 180.0F, 90.0F);
                                path.addLine(points[1], points[2]);
                                path.addLine(points[2], points[3]);
                                path.addLine(points[3], points[4]);
                                break;
                            case 2:
                                points[0] = new FloatPoint(left, top);
                                points[1] = new FloatPoint(right, top);
                                points[2] = new FloatPoint(right, bottom - secondRadius);
                                points[3] = new FloatPoint(right - secondRadius, bottom);
                                points[4] = new FloatPoint(firstRadius + left, bottom);
                                points[5] = new FloatPoint(left, bottom - firstRadius);
                                path.addLine(points[0], points[1]);
                                path.addLine(points[1], points[2]);
                                path.addLine(points[2], points[3]);
                                // The arc square sits on the left edge and is lifted by one
                                // diameter so its bottom meets the box bottom; with radius 8 and
                                // bottom 50, it spans y 34 to 50.
                                path.addArc(corner.xCoord, bottom - diameter, diameter, diameter, 90.0F, 90.0F);
                                break;
                            case 3:
                                points[0] = new FloatPoint(left, top);
                                points[1] = new FloatPoint(right, top);
                                points[2] = new FloatPoint(right, bottom - firstRadius);
                                points[3] = new FloatPoint(right - firstRadius, bottom);
                                points[4] = new FloatPoint(secondRadius + left, bottom);
                                points[5] = new FloatPoint(left, bottom - secondRadius);
                                path.addLine(points[0], points[1]);
                                // Here the square is tucked into the bottom-right corner, starting
                                // one diameter in from both the right and the bottom edges.
                                path.addArc(right - diameter, bottom - diameter, diameter, diameter, 0.0F, 90.0F);
                                path.addLine(points[4], points[5]);
                                path.addLine(points[5], points[0]);
                                break;
                            case 4:
                                points[0] = new FloatPoint(secondRadius + left, top);
                                points[1] = new FloatPoint(right - firstRadius, top);
                                points[2] = new FloatPoint(right, firstRadius);
                                points[3] = new FloatPoint(right, bottom);
                                points[4] = new FloatPoint(left, bottom);
                                points[5] = new FloatPoint(left, secondRadius + top);
                                // The square is anchored one diameter in from the right edge at
                                // the top of the box, placing the arc on the top-right corner.
                                path.addArc(right - diameter, corner.yCoord, diameter, diameter, 270.0F, 90.0F);
                                path.addLine(points[3], points[4]);
                                path.addLine(points[4], points[5]);
                                path.addLine(points[5], points[0]);
                                break;
                        }
                    } else if (firstRadius == 0.0F && secondRadius != 0.0F) {
                        // only the second corner is cut, drawn with straight lines
                        switch (this.block.getFlipMode()) {
                            // Orientation 1 cuts the top-right corner, 2 the bottom-right, 3 the
                            // bottom-left and 4 the top-left. Each corner is trimmed by the second
                            // radius along both of its sides, giving a five-point outline.
                            case 1:
                                points[0] = new FloatPoint(left, top);
                                points[1] = new FloatPoint(right - secondRadius, top);
                                points[2] = new FloatPoint(right, secondRadius + top);
                                points[3] = new FloatPoint(right, bottom);
                                points[4] = new FloatPoint(left, bottom);
                                break;
                            case 2:
                                points[0] = new FloatPoint(left, top);
                                points[1] = new FloatPoint(right, top);
                                points[2] = new FloatPoint(right, bottom - secondRadius);
                                points[3] = new FloatPoint(right - secondRadius, bottom);
                                points[4] = new FloatPoint(left, bottom);
                                break;
                            case 3:
                                points[0] = new FloatPoint(left, top);
                                points[1] = new FloatPoint(right, top);
                                points[2] = new FloatPoint(right, bottom);
                                points[3] = new FloatPoint(secondRadius + left, bottom);
                                points[4] = new FloatPoint(left, bottom - secondRadius);
                                break;
                            case 4:
                                points[0] = new FloatPoint(secondRadius + left, top);
                                points[1] = new FloatPoint(right, top);
                                points[2] = new FloatPoint(right, bottom);
                                points[3] = new FloatPoint(left, bottom);
                                points[4] = new FloatPoint(left, secondRadius + top);
                                break;
                        }
                        // Unlike the arc cases, this pentagon is closed explicitly by the fifth
                        // line back to the first point.
                        path.addLine(points[0], points[1]);
                        path.addLine(points[1], points[2]);
                        path.addLine(points[2], points[3]);
                        path.addLine(points[3], points[4]);
                        path.addLine(points[4], points[0]);
                    } else if (firstRadius == 0.0F || secondRadius != 0.0F) {
                        path.addRect(bounds);
                    } else {
                        // only the first corner is rounded
                        switch (this.block.getFlipMode()) {
                            // The rounded corner uses the same arc placement as the two-radius
                            // case: top-left for 1, bottom-left for 2, bottom-right for 3 and
                            // top-right for 4. The neighbouring corner stays square because the
                            // second radius is zero.
                            case 1:
                                points[0] = new FloatPoint(firstRadius + left, top);
                                points[1] = new FloatPoint(right, top);
                                points[2] = new FloatPoint(right, bottom);
                                points[3] = new FloatPoint(left, bottom);
                                points[4] = new FloatPoint(left, firstRadius + top);
                                path.addArc(corner.xCoord, corner.yCoord, diameter, diameter, 180.0F, 90.0F);
                                path.addLine(points[1], points[2]);
                                path.addLine(points[2], points[3]);
                                break;
                            case 2:
                                points[0] = new FloatPoint(left, top);
                                points[1] = new FloatPoint(right, top);
                                points[2] = new FloatPoint(right, bottom);
                                points[3] = new FloatPoint(firstRadius + left, bottom);
                                points[4] = new FloatPoint(left, bottom - firstRadius);
                                path.addLine(points[0], points[1]);
                                path.addLine(points[1], points[2]);
                                path.addArc(corner.xCoord, bottom - diameter, diameter, diameter, 90.0F, 90.0F);
                                break;
                            case 3:
                                points[0] = new FloatPoint(left, top);
                                points[1] = new FloatPoint(right, top);
                                points[2] = new FloatPoint(right, bottom - firstRadius);
                                points[3] = new FloatPoint(right - firstRadius, bottom);
                                points[4] = new FloatPoint(left, bottom);
                                path.addLine(points[0], points[1]);
                                path.addArc(right - diameter, bottom - diameter, diameter, diameter, 0.0F, 90.0F);
                                path.addLine(points[3], points[4]);
                                break;
                            case 4:
                                points[0] = new FloatPoint(left, top);
                                points[1] = new FloatPoint(right - firstRadius, top);
                                points[2] = new FloatPoint(right, firstRadius + top);
                                points[3] = new FloatPoint(right, bottom);
                                points[4] = new FloatPoint(left, bottom);
                                path.addArc(right - diameter, corner.yCoord, diameter, diameter, 270.0F, 90.0F);
                                path.addLine(points[3], points[4]);
                                path.addLine(points[4], points[0]);
                                break;
                        }
                    }
                } else {
                    // no adjust values: both corners use 16% of the shorter side
                    float firstRadius = Math.min(bounds.width, bounds.height) * 0.16F;
                    float secondRadius = Math.min(bounds.width, bounds.height) * 0.16F;
                    float diameter = firstRadius * 2.0F;
                    FloatPoint corner = bounds.topLeft();
                    // Same drawing as the two-radius branch above, with equal radii. For bounds
                    // (0, 0, 100, 50) both radii are 0.16 × 50 = 8. Orientation 1 then rounds the
                    // top-left inside the square (0, 0, 16, 16) and cuts the top-right from (92,
                    // 0) to (100, 8).
                    switch (this.block.getFlipMode()) {
                        case 1:
                            points[0] = new FloatPoint(firstRadius + left, top);
                            points[1] = new FloatPoint(right - secondRadius, top);
                            points[2] = new FloatPoint(right, secondRadius + top);
                            points[3] = new FloatPoint(right, bottom);
                            points[4] = new FloatPoint(left, bottom);
                            points[5] = new FloatPoint(left, firstRadius + top);
                            path.addArc(corner.xCoord, corner.yCoord, diameter, diameter, 180.0F, 90.0F);
                            path.addLine(points[1], points[2]);
                            path.addLine(points[2], points[3]);
                            path.addLine(points[3], points[4]);
                            break;
                        case 2:
                            points[0] = new FloatPoint(left, top);
                            points[1] = new FloatPoint(right, top);
                            points[2] = new FloatPoint(right, bottom - secondRadius);
                            points[3] = new FloatPoint(right - secondRadius, bottom);
                            points[4] = new FloatPoint(firstRadius + left, bottom);
                            points[5] = new FloatPoint(left, bottom - firstRadius);
                            path.addLine(points[0], points[1]);
                            path.addLine(points[1], points[2]);
                            path.addLine(points[2], points[3]);
                            path.addArc(corner.xCoord, bottom - diameter, diameter, diameter, 90.0F, 90.0F);
                            break;
                        case 3:
                            points[0] = new FloatPoint(left, top);
                            points[1] = new FloatPoint(right, top);
                            points[2] = new FloatPoint(right, bottom - firstRadius);
                            points[3] = new FloatPoint(right - firstRadius, bottom);
                            points[4] = new FloatPoint(secondRadius + left, bottom);
                            points[5] = new FloatPoint(left, bottom - secondRadius);
                            path.addLine(points[0], points[1]);
                            path.addArc(right - diameter, bottom - diameter, diameter, diameter, 0.0F, 90.0F);
                            path.addLine(points[4], points[5]);
                            path.addLine(points[5], points[0]);
                            break;
                        case 4:
                            points[0] = new FloatPoint(secondRadius + left, top);
                            points[1] = new FloatPoint(right - firstRadius, top);
                            points[2] = new FloatPoint(right, firstRadius + top);
                            points[3] = new FloatPoint(right, bottom);
                            points[4] = new FloatPoint(left, bottom);
                            points[5] = new FloatPoint(left, secondRadius + top);
                            path.addArc(right - diameter, corner.yCoord, diameter, diameter, 270.0F, 90.0F);
                            path.addLine(points[3], points[4]);
                            path.addLine(points[4], points[5]);
                            path.addLine(points[5], points[0]);
                            break;
                    }
                }
                path.closePath();
                return path;
            }
            default:
                return new PathBuilder();
        }
    }

    /**
     * Returns the text area for the shape. Mode 1 drops the cut fifth of the height. Other modes
     * shrink the box away from the corners using the same radius rules as `createBounds`.
     */
    public final Bounds adjustBounds(Bounds bounds) {
        switch (this.mode) {
            case 1: {
                float x = bounds.x;
                float y = bounds.y;
                int orientation = this.block.getFlipMode();
                // The moved corner is on the top edge for orientations 1 and 4, so the text box
                // starts a fifth of the height lower. For 2, 3 and any other value, it keeps its
                // top and loses only the bottom fifth. For (x, 0, 100, 50), orientation 1 gives
                // (x, 10, 100, 40) and orientation 2 gives (x, 0, 100, 40).
                float top = orientation == 1 || orientation == 4 ? y + bounds.height * 0.2F : y;
                return new Bounds(x, top, bounds.width, bounds.height * 0.8F);
            }
            default: {
                float firstRadius;
                float secondRadius;
                // Every mode other than 1 lands here. The radii follow the same rules as mode 3 of
                // `createBounds`: from the adjust list when `bridge` is set (both zero when the
                // list is empty, second zero with one entry), and 16% of the shorter side when it
                // is null.
                if (this.block.bridge != null) {
                    if (((ArrayList) this.block.bridge.delegate).size() > 0) {
                        float min = Math.min(bounds.width, bounds.height);
                        firstRadius = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, min, 100000.0F);
                        float min1 = Math.min(bounds.width, bounds.height);
                        secondRadius = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, min1, 100000.0F) : 0.0F;
                    } else {
                        firstRadius = 0.0F;
                        secondRadius = 0.0F;
                    }
                } else {
                    firstRadius = Math.min(bounds.width, bounds.height) * 0.16F;
                    secondRadius = 0.16F * Math.min(bounds.width, bounds.height);
                }
                // The inset applies when either radius is positive. When both are zero or
                // negative, the caller's bounds object is returned unchanged.
                if (!(firstRadius <= 0.0F) || !(secondRadius <= 0.0F)) {
                    // keep the text clear of the rounded corners
                    Bounds inset = new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    float thirdOfFirst = firstRadius / 3.0F;
                    float halfOfSecond = secondRadius / 2.0F;
                    // Orientations 1 and 2 take half the second radius off the left and a third of
                    // the first radius off the right; 3 and 4 swap these. The top edge
                    // (orientations 1 and 4) or the bottom edge (2 and 3) gives up the larger of
                    // the two. With both radii 8, a third is about 2.67 and a half is 4, so
                    // orientation 1 turns (0, 0, 100, 50) into (4, 4, about 93.33, 46).
                    float larger = thirdOfFirst > halfOfSecond ? thirdOfFirst : halfOfSecond;
                    float leftInset;
                    float rightInset;
                    float topInset;
                    float bottomInset;
                    switch (this.block.getFlipMode()) {
                        case 1:
                            leftInset = halfOfSecond;
                            rightInset = thirdOfFirst;
                            topInset = larger;
                            bottomInset = 0.0F;
                            break;
                        case 2:
                            leftInset = halfOfSecond;
                            rightInset = thirdOfFirst;
                            topInset = 0.0F;
                            bottomInset = larger;
                            break;
                        case 3:
                            leftInset = thirdOfFirst;
                            rightInset = halfOfSecond;
                            topInset = 0.0F;
                            bottomInset = larger;
                            break;
                        case 4:
                            leftInset = thirdOfFirst;
                            rightInset = halfOfSecond;
                            topInset = larger;
                            bottomInset = 0.0F;
                            break;
                        // Orientations outside 1 to 4 leave the box at full size, even though
                        // radii were computed.
                        default:
                            leftInset = 0.0F;
                            rightInset = 0.0F;
                            topInset = 0.0F;
                            bottomInset = 0.0F;
                            break;
                    }
                    // Left and top insets move the origin and also shrink the size, while right
                    // and bottom insets only shrink it, so opposite edges stay put.
                    inset.x += leftInset;
                    inset.width = inset.width - leftInset - rightInset;
                    inset.y += topInset;
                    inset.height = inset.height - topInset - bottomInset;
                    bounds = inset;
                }
                return bounds;
            }
        }
    }

    @Override
    public final void renderBlock() {
        // Mode 0 lays out the callout label itself. Mode 3 draws text in the box that
        // `adjustBounds` returns for the block's full bounds, and other modes use the superclass.
        switch (this.mode) {
            case 0: {
                Widget element = this.block;
                float x = element.posX;
                float y = element.posY;
                float width = element.width;
                float height = element.height;
                float p1x;
                float p1y;
                float p2x;
                float p2y;
                float p3x;
                float p3y;
                float p4x;
                float p4y;
                // Odd adjust indices 1, 3, 5 and 7 feed the x of points 1 to 4 and are scaled by
                // the block width; even indices 0, 2, 4 and 6 feed the y and are scaled by the
                // height. Index 0 is read whenever the list is non-empty, and each missing higher
                // index falls back to its default fraction. These expressions match `render`, so
                // both methods place the box identically.
                if (element.bridge != null && ((ArrayList) element.bridge.delegate).size() > 0) {
                    p1x = (((ArrayList) element.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) element.bridge.delegate, 1, 100000.0F) : -0.08333F) * this.block.width;
                    p1y = androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 0, 100000.0F) * this.block.height;
                    p2x = (((ArrayList) this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 3, 100000.0F) : -0.16667F) * this.block.width;
                    p2y = (((ArrayList) this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 2, 100000.0F) : 0.1875F) * this.block.height;
                    p3x = (((ArrayList) this.block.bridge.delegate).size() > 5 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 5, 100000.0F) : -0.16667F) * this.block.width;
                    p3y = (((ArrayList) this.block.bridge.delegate).size() > 4 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 4, 100000.0F) : 1.0F) * this.block.height;
                    p4x = (((ArrayList) this.block.bridge.delegate).size() > 7 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 7, 100000.0F) : -0.08333F) * this.block.width;
                    p4y = (((ArrayList) this.block.bridge.delegate).size() > 6 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 6, 100000.0F) : 1.12963F) * this.block.height;
                } else {
                    // No bridge or an empty list gives the default points (-0.08333 w, 0.1875 h),
                    // (-0.16667 w, 0.1875 h), (-0.16667 w, h) and (-0.08333 w, 1.12963 h). For a
                    // positive width, all of them lie left of the box.
                    p1x = -0.08333F * width;
                    p1y = 0.1875F * height;
                    p2x = width * -0.16667F;
                    p3y = height * 1.0F;
                    p4y = 1.12963F * height;
                    // Points 1 and 4 share an x, points 1 and 2 share a y, and points 2 and 3
                    // share an x, so these values are copied rather than recomputed.
                    p4x = p1x;
                    p2y = p1y;
                    p3x = p2x;
                }
                // extent of the callout line, used to shift the label past any overflow
                float lowX = p1x > p2x ? p2x : p1x;
                float minX = p3x > lowX ? lowX : p3x;
                if (!(p4x > minX)) {
                    minX = p4x;
                }
                float highX = p1x < p2x ? p2x : p1x;
                float maxX = p3x < highX ? highX : p3x;
                if (!(p4x < maxX)) {
                    maxX = p4x;
                }
                float lowY = p1y > p2y ? p2y : p1y;
                float minY = p3y > lowY ? lowY : p3y;
                if (!(p4y > minY)) {
                    minY = p4y;
                }
                float highY = p1y < p2y ? p2y : p1y;
                float maxY = p3y < highY ? highY : p3y;
                if (!(p4y < maxY)) {
                    maxY = p4y;
                }
                // Each overflow is how far the line reaches past the box on that side, or zero
                // when it stays within. For width 120 and height 80 with the defaults, the points
                // are about (-10, 15), (-20, 15), (-20, 80) and (-10, 90.37). That gives a left
                // overflow of 20, a bottom overflow of about 10.37, and zero on the right and top.
                float leftOverflow = minX < 0.0F ? -minX : 0.0F;
                float rightOverflow = maxX > width ? maxX - width : 0.0F;
                float bottomOverflow = maxY > height ? maxY - height : 0.0F;
                float topOverflow = minY < 0.0F ? -minY : 0.0F;
                boolean flipped = this.block.flipped;
                // Unflipped, the box moves right by the left overflow and down by the top
                // overflow. Flipped, it uses the right and bottom overflows, matching `render`,
                // which reflects the points in that case. In the example above the box moves right
                // 20 when unflipped, and down about 10.37 with no horizontal shift when flipped.
                float left = flipped ? rightOverflow : leftOverflow;
                float top = !flipped ? topOverflow : bottomOverflow;
                // The label box keeps the block's full width and height; only its origin moves
                // before the stroke and alignment adjustments below.
                Bounds imageHandyman = new Bounds(x + left, y + top, width, height);
                // When `stroke.isSet()` is false, the label box moves up and left by half of
                // `stroke.scale`.
                if (!this.block.stroke.isSet()) {
                    float borderWidth = -(this.block.stroke.scale / 2.0F);
                    imageHandyman.offset(borderWidth, borderWidth);
                }
                // Alignment values 7 and 9 push the box right by the offset that
                // `Clipper.offsetFor` returns for the font. Values 0 and 8 narrow the box by that
                // offset, and any other value leaves it unchanged.
                float textOffset = Clipper.offsetFor(this.block.font);
                int alignment = this.block.gravityH;
                if (alignment != 7 && alignment != 9) {
                    if (alignment == 0 || alignment == 8) {
                        imageHandyman.width -= textOffset;
                    }
                } else {
                    imageHandyman.x += textOffset;
                }
                // A text of exactly one newline draws no label.
                if (!this.block.text.equals("\n")) {
                    Widget labelElement = this.block;
                    DrawUtil.drawLabel(this.canvas, labelElement, imageHandyman, labelElement.text, labelElement.maxLines, labelElement.font, labelElement.color, labelElement.gravityH, labelElement.gravityV);
                }
                return;
            }
            case 3:
                // Mode 3 adjusts the full block bounds here, and `drawText` does not adjust them
                // for mode 3. Calling `super.drawText` skips this class's override, so the
                // adjusted box goes straight to the superclass.
                super.drawText(adjustBounds(this.block.getBounds()));
                return;
            default:
                super.renderBlock();
                return;
        }
    }

    @Override
    public final void render() {
        // Mode 0 draws the callout itself and then its label through `renderBlock`; every other
        // mode uses the superclass.
        switch (this.mode) {
            case 0: {
                PathBuilder shapePath = new PathBuilder();
                Widget element = this.block;
                float startX = element.posX;
                float startY = element.posY;
                float width = element.width;
                float height = element.height;
                float p1x;
                float p1y;
                float p2x;
                float p2y;
                float p3x;
                float p3y;
                float p4x;
                float p4y;
                // Same point rules as `renderBlock`, written as three branches; a null bridge and
                // an empty list both give the defaults.
                if (element.bridge != null) {
                    if (((ArrayList) element.bridge.delegate).size() > 0) {
                        p1x = (((ArrayList) this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 1, 100000.0F) : -0.08333F) * this.block.width;
                        p1y = androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 0, 100000.0F) * this.block.height;
                        p2x = (((ArrayList) this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 3, 100000.0F) : -0.16667F) * this.block.width;
                        p2y = (((ArrayList) this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 2, 100000.0F) : 0.1875F) * this.block.height;
                        p3x = (((ArrayList) this.block.bridge.delegate).size() > 5 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 5, 100000.0F) : -0.16667F) * this.block.width;
                        p3y = (((ArrayList) this.block.bridge.delegate).size() > 4 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 4, 100000.0F) : 1.0F) * this.block.height;
                        p4x = (((ArrayList) this.block.bridge.delegate).size() > 7 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 7, 100000.0F) : -0.08333F) * this.block.width;
                        p4y = (((ArrayList) this.block.bridge.delegate).size() > 6 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 6, 100000.0F) : 1.12963F) * this.block.height;
                    } else {
                        float blockWidth = this.block.width;
                        float blockHeight = this.block.height;
                        p2y = 0.1875F * blockHeight;
                        p2x = -0.16667F * blockWidth;
                        p3y = blockHeight * 1.0F;
                        p4y = blockHeight * 1.12963F;
                        p1y = p2y;
                        p1x = -0.08333F * blockWidth;
                        p4x = p1x;
                        p3x = p2x;
                    }
                } else {
                    p1x = width * -0.08333F;
                    p2y = 0.1875F * height;
                    p2x = -0.16667F * width;
                    p3y = height * 1.0F;
                    p4y = height * 1.12963F;
                    p4x = p1x;
                    p3x = p2x;
                    p1y = p2y;
                }
                // extent of the callout line relative to the box
                float lowX = p1x > p2x ? p2x : p1x;
                float minX = p3x > lowX ? lowX : p3x;
                if (!(p4x > minX)) {
                    minX = p4x;
                }
                float highX = p1x < p2x ? p2x : p1x;
                float maxX = p3x < highX ? highX : p3x;
                if (!(p4x < maxX)) {
                    maxX = p4x;
                }
                float lowY = p1y > p2y ? p2y : p1y;
                float minY = p3y > lowY ? lowY : p3y;
                if (!(p4y > minY)) {
                    minY = p4y;
                }
                float highY = p1y < p2y ? p2y : p1y;
                float maxY = p3y < highY ? highY : p3y;
                if (!(p4y < maxY)) {
                    maxY = p4y;
                }
                // The shifts start as the left and bottom overflows and are switched below
                // according to `flipped`. They are computed from the unreflected points, so they
                // equal the label box shift in `renderBlock`.
                float offsetX = minX < 0.0F ? -minX : 0.0F;
                float rightOverflow = maxX > width ? maxX - width : 0.0F;
                float offsetY = maxY > height ? maxY - height : 0.0F;
                float topOverflow = minY < 0.0F ? -minY : 0.0F;
                boolean flipped = this.block.flipped;
                // When flipped, every point is reflected within the box: x becomes width minus x
                // and y becomes height minus y. The horizontal shift becomes the right overflow
                // and the vertical shift keeps the bottom overflow; unflipped, the vertical shift
                // is the top overflow instead. With width 120 and height 80, default point 1 moves
                // from about (-10, 15) to about (130, 65).
                if (flipped) {
                    p1x = -p1x + width;
                    p2x = -p2x + width;
                    p3x = -p3x + width;
                    p4x = -p4x + width;
                    offsetX = rightOverflow;
                }
                if (flipped) {
                    p1y = -p1y + height;
                    p2y = -p2y + height;
                    p3y = -p3y + height;
                    p4y = -p4y + height;
                } else {
                    offsetY = topOverflow;
                }
                float left = startX + offsetX;
                float top = startY + offsetY;
                PathBuilder fillArea = new PathBuilder();
                // The fill rectangle covers exactly the block's size at the shifted origin, so
                // where the callout line overflows it lies outside this rectangle.
                fillArea.path.moveTo(left, top);
                float right = width + left;
                fillArea.path.lineTo(right, top);
                float bottom = height + top;
                fillArea.path.lineTo(right, bottom);
                fillArea.path.lineTo(left, bottom);
                fillArea.path.close();
                // `fillArea` goes only to `DrawUtil.createFill` with the mask. An identical
                // rectangle is drawn with that fill, and no stroke paint, only when the mask is
                // non-empty; the stroke paint is used for the callout segments alone.
                Fill fill = DrawUtil.createFill(this.block.mask, fillArea);
                Paint2 stroke = Clipper.createStroke(this.block.stroke);
                if (!this.block.mask.isEmpty()) {
                    shapePath.path.moveTo(left, top);
                    shapePath.path.lineTo(right, top);
                    shapePath.path.lineTo(right, bottom);
                    shapePath.path.lineTo(left, bottom);
                    shapePath.path.close();
                    this.canvas.drawPath(null, fill, shapePath);
                }
                // The stroke draws three connected segments, from point 1 to 2, 2 to 3 and 3 to 4.
                // Each point is offset by the start position plus the same shift as the box, so
                // the line keeps its place relative to the shifted rectangle.
                float secondX = startX + p2x + offsetX;
                float secondY = startY + p2y + offsetY;
                this.canvas.drawLine(stroke, startX + p1x + offsetX, startY + p1y + offsetY, secondX, secondY);
                float thirdX = startX + p3x + offsetX;
                float thirdY = startY + p3y + offsetY;
                this.canvas.drawLine(stroke, secondX, secondY, thirdX, thirdY);
                this.canvas.drawLine(stroke, thirdX, thirdY, startX + p4x + offsetX, startY + p4y + offsetY);
                // The label is drawn last, after the fill and the callout line.
                renderBlock();
                return;
            }
            default:
                super.render();
                return;
        }
    }

    @Override
    public final void drawText(Bounds bounds) {
        // Mode 1 drops the fifth of the height cut off by the moved corner, using `adjustBounds`.
        // Mode 3 is adjusted in `renderBlock` instead, and all other modes draw in the bounds
        // given.
        switch (this.mode) {
            case 1:
                super.drawText(adjustBounds(bounds));
                return;
            default:
                super.drawText(bounds);
                return;
        }
    }
}
