/*
 * Builds outlines, text areas and drawings for a set of preset shapes, choosing the variant from
 * the integer kind fixed at construction. createBounds turns a Bounds into a PathBuilder outline
 * for kinds 0, 1 and 4 to 8, and returns an empty builder for any other kind. renderBlock and
 * drawText place the label, unrotatedBounds narrows the text box, and render draws kinds 2 and 3
 * straight onto the canvas. Most variants read optional adjustments from the list behind
 * block.bridge.delegate and fall back to a per-index default when block.bridge is null or the list
 * is too short. Kinds 0 and 1 repeat one shift calculation in createBounds and renderBlock so that
 * the outline and the label move by the same amount, and any kind a switch does not handle gets
 * the BaseShape behaviour.
 */
package app.render;

import app.common.Listener;
import androidx.appcompat.widget.e_2;
import app.render.ResultHelper;
import app.geometry.FloatPoint;
import app.geometry.Bounds;
import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.util.BorderPainter;
import app.math.ArcMath;
import app.util.Angles;
import java.util.ArrayList;

public final class ShapePreset extends BaseShape {

    /**
     * Variant selector read by every override. The switches act on values 0 to 8; any other value
     * gets the BaseShape behaviour or, in createBounds, an empty path.
     */
    public final int kind;

    /**
     * Sets up BaseShape, then appends an orientation transform to the canvas for flip modes 2, 3
     * and 4, so the transform is already in place before any later drawing through this canvas.
     */
    public ShapePreset(final AbstractCanvas canvas, final float baseX, final float baseY, final Widget block,
            final int kind) {
        super(canvas, baseX, baseY, block);
        this.kind = kind;
        // Flip the coordinate system for specific orientations
        final AffineMatrix flip;
        // Each matrix puts -1 in the scale slot of every mirrored axis and uses the block's extent
        // along that axis as the offset: mode 2 pairs the second scale term with the height, mode
        // 4 pairs the first with the width, and mode 3 does both.
        switch (this.block.getFlipMode()) {
            case 2:
                flip = new AffineMatrix(1, 0, 0, -1, 0, this.block.getBounds().height);
                break;
            case 3:
                flip = new AffineMatrix(-1, 0, 0, -1, this.block.getBounds().width, this.block.getBounds().height);
                break;
            case 4:
                flip = new AffineMatrix(-1, 0, 0, 1, this.block.getBounds().width, 0);
                break;
            default:
                // Any other flip mode leaves the constructor here, so no transform is appended and
                // the canvas keeps its current orientation.
                return;
        }
        this.canvas.appendTransform(flip, 0);
    }

    // Same as above, but without the orientation transform; the last argument only selects this constructor.
    public ShapePreset(final AbstractCanvas canvas, final float baseX, final float baseY, final Widget block,
            final int kind, final int unflipped) {
        super(canvas, baseX, baseY, block);
        this.kind = kind;
    }

    /**
     * Builds the outline for the current kind in area's coordinates. Kinds 0 and 1 draw a box plus
     * callout segments, 4 to 6 build point polygons, 7 builds a six-sided bent outline, and 8
     * builds a rectangle with one rounded corner. A new PathBuilder is created on every call.
     */
    @Override
    public final PathBuilder createBounds(final Bounds area) {
        switch (kind) {
            case 0: {
                float diamondMinX;
                float diamondMaxX;
                float diamondMinY;
                float diamondMaxY;

                // Index 0 sets the first point's y and is read whenever the list is non-empty.
                // Index 1 sets its x, and indices 2 and 3 set the second point's y and x. Each
                // missing index from 1 up takes the same default as the branch with no list.
                if (block.bridge != null && ((ArrayList) block.bridge.delegate).size() > 0) {
                    diamondMinX = (((ArrayList) block.bridge.delegate).size() > 1 ? e_2.h((ArrayList) block.bridge.delegate, 1, 100_000f) : -0.08333f) * block.width;
                    diamondMaxX = (((ArrayList) block.bridge.delegate).size() > 3 ? e_2.h((ArrayList) block.bridge.delegate, 3, 100_000f) : -0.38333f) * block.width;
                    diamondMinY = e_2.h((ArrayList) block.bridge.delegate, 0, 100_000f) * block.height;
                    diamondMaxY = (((ArrayList) block.bridge.delegate).size() > 2 ? e_2.h((ArrayList) block.bridge.delegate, 2, 100_000f) : 1.125f) * block.height;
                } else {
                    // Defaults are fractions of the block. For a 120 by 80 block the first point
                    // sits at about (-10, 15) and the second at about (-46, 90), so the callout
                    // reaches left of the box and below its bottom edge.
                    diamondMinX = -0.08333f * block.width;
                    diamondMaxX = -0.38333f * block.width;
                    diamondMinY = 0.1875f * block.height;
                    diamondMaxY = 1.125f * block.height;
                }

                // keep in mind that the values may be larger than the bounds
                // we need to reposition the edges back into the bounds
                float minX = (diamondMinX > diamondMaxX) ? diamondMaxX : diamondMinX;
                // minX to maxY hold the extent of the two callout points. In the 120 by 80
                // example, minX = -46, maxX = -10, minY = 15 and maxY = 90.
                float maxX = (diamondMinX < diamondMaxX) ? diamondMaxX : diamondMinX;

                float minY = (diamondMinY > diamondMaxY) ? diamondMaxY : diamondMinY;
                float maxY = (diamondMinY < diamondMaxY) ? diamondMaxY : diamondMinY;

                // Each pos value measures how far the points stick out past one edge of area:
                // posLeft for negative x, posTop for negative y, and posRight and posBottom for
                // overshoot past area's width and height. With the example and an 80-high area,
                // posLeft = 46 and posBottom = 10, and the others are 0.
                float posLeft = (minX < 0f) ? -minX : 0f;
                float posRight = (maxX > area.width) ? (maxX - area.width) : 0f;
                float posBottom = (maxY > area.height) ? (maxY - area.height) : 0f;
                float posTop = (minY < 0f) ? -minY : 0f;

                // Only one offset per axis is used, picked by the flip flag: unflipped shapes
                // shift by the left and top overshoot, flipped ones by the right and bottom
                // overshoot. The example gives horzPosition 46 and vertPosition 0.
                float horzPosition = block.flipH ? posRight : posLeft;
                float vertPosition = block.flipV ? posBottom : posTop;
                // A flip mirrors the point coordinates inside area, mapping x to width - x, so
                // with width 120 a point at -10 moves to 130. The mirroring happens after the
                // overshoot was measured on the unmirrored values.
                if (block.flipH) {
                    diamondMinX = -diamondMinX + area.width;
                    diamondMaxX = -diamondMaxX + area.width;
                }
                if (block.flipV) {
                    diamondMinY = -diamondMinY + area.height;
                    diamondMaxY = -diamondMaxY + area.height;
                }

                // Set the coordinates to the bounds
                float left = area.x + horzPosition;
                // The box keeps area's size but is moved by the chosen offsets, so in the example
                // its left edge lands 46 units right of area.x.
                float top = area.y + vertPosition;
                float right = area.width + left;
                float bottom = top + area.height;
                final PathBuilder path = new PathBuilder();

                // Draw the rectangle
                path.path.moveTo(left, top);
                // The rectangle forms its own closed subpath; the callout segments below are
                // appended to the same builder after it.
                path.path.lineTo(right, top);
                path.path.lineTo(right, bottom);
                path.path.lineTo(left, bottom);
                path.path.close();

                // Lines through the adjustment points
                float startX = diamondMinX + area.x + horzPosition;
                // Callout coordinates get the same offset as the box, so their position relative
                // to it stays fixed. In the example, start becomes area.x + 36 and end becomes
                // area.x, so the point that caused the shift now touches area's left edge.
                float startY = diamondMinY + area.y + vertPosition;
                float endX = area.x + diamondMaxX + horzPosition;
                float endY = diamondMaxY + area.y + vertPosition;
                path.addLineCoords(startX, startY, endX, endY);
                path.invalidateCache();
                // A vertical segment at the start point's x spans the full box height, from its
                // top to its bottom.
                path.addLineCoords(startX, area.y + vertPosition, startX,
                        area.y + area.height + vertPosition);
                return path;
            }
            // Funnel callout: same scheme as kind 0, but with four points joined in a chain from
            // min to max, then to mid-left, then to mid-right.
            case 1: {
                float funnelMinX;
                float funnelMinY;
                float funnelMaxX;
                float funnelMaxY;
                float funnelMidLeftX;
                float funnelMidLeftY;
                float funnelMidRightX;
                float funnelMidRightY;

                // Default fractions with a 120 by 80 block give min (-10, 15), max (-20, 15),
                // mid-left (-20, 80) and mid-right about (-10.7, 90.4). Max shares min's y and
                // mid-left shares max's x, so the first segment is horizontal and the second
                // vertical.
                if (block.bridge == null || ((ArrayList) block.bridge.delegate).size() <= 0) {
                    funnelMinX = -0.08333f * block.width;
                    funnelMinY = 0.1875f * block.height;

                    funnelMaxX = -0.16667f * block.width;
                    funnelMaxY = funnelMinY;

                    funnelMidLeftX = funnelMaxX;
                    funnelMidLeftY = 1.0f * block.height;

                    funnelMidRightX = -0.08918f * block.width;
                    funnelMidRightY = 1.12963f * block.height;
                } else {
                    // With a list, index 0 is read unconditionally and indices 1 to 7 fall back
                    // one by one. Even indices give y fractions and odd indices give x fractions,
                    // in the order min, max, mid-left, mid-right.
                    funnelMinX = (((ArrayList) block.bridge.delegate).size() > 1 ? e_2.h((ArrayList) block.bridge.delegate, 1, 100_000f) : -0.08333f) * block.width;
                    funnelMinY = e_2.h((ArrayList) block.bridge.delegate, 0, 100_000f) * block.height;

                    funnelMaxX = (((ArrayList) block.bridge.delegate).size() > 3 ? e_2.h((ArrayList) block.bridge.delegate, 3, 100_000f) : -0.16667f) * block.width;
                    funnelMaxY = (((ArrayList) block.bridge.delegate).size() > 2 ? e_2.h((ArrayList) block.bridge.delegate, 2, 100_000f) : 0.1875f) * block.height;

                    funnelMidLeftX = (((ArrayList) block.bridge.delegate).size() > 5 ? e_2.h((ArrayList) block.bridge.delegate, 5, 100_000f) : -0.16667f) * block.width;
                    funnelMidLeftY = (((ArrayList) block.bridge.delegate).size() > 4 ? e_2.h((ArrayList) block.bridge.delegate, 4, 100_000f) : 1.0f) * block.height;

                    funnelMidRightX = (((ArrayList) block.bridge.delegate).size() > 7 ? e_2.h((ArrayList) block.bridge.delegate, 7, 100_000f) : -0.08918f) * block.width;
                    funnelMidRightY = (((ArrayList) block.bridge.delegate).size() > 6 ? e_2.h((ArrayList) block.bridge.delegate, 6, 100_000f) : 1.12963f) * block.height;
                }

                // keep in mind that the values may be larger than the bounds
                // we need to reposition the edges back into the bounds
                float fMinX = (funnelMinX > funnelMaxX) ? funnelMaxX : funnelMinX;
                // The extent is folded over all four points. In the default example fMinX = -20,
                // fMaxX = -10, fMinY = 15 and fMaxY is about 90.4.
                fMinX = (funnelMidLeftX > fMinX) ? fMinX : funnelMidLeftX;
                fMinX = (funnelMidRightX > fMinX) ? fMinX : funnelMidRightX;

                float fMaxX = (funnelMinX < funnelMaxX) ? funnelMaxX : funnelMinX;
                fMaxX = (funnelMidLeftX < fMaxX) ? fMaxX : funnelMidLeftX;
                fMaxX = (funnelMidRightX < fMaxX) ? fMaxX : funnelMidRightX;

                float fMinY = (funnelMinY > funnelMaxY) ? funnelMaxY : funnelMinY;
                fMinY = (funnelMidLeftY > fMinY) ? fMinY : funnelMidLeftY;
                fMinY = (funnelMidRightY > fMinY) ? fMinY : funnelMidRightY;

                float fMaxY = (funnelMinY < funnelMaxY) ? funnelMaxY : funnelMinY;
                fMaxY = (funnelMidLeftY < fMaxY) ? fMaxY : funnelMidLeftY;
                fMaxY = (funnelMidRightY < fMaxY) ? fMaxY : funnelMidRightY;

                // Overshoot per edge works as in kind 0. With an 80-high area, the example gives
                // fPosLeft = 20 and fPosBottom of about 10.4.
                float fPosLeft = (fMinX < 0f) ? -fMinX : 0f;
                float fPosRight = (fMaxX > area.width) ? (fMaxX - area.width) : 0f;
                float fPosBottom = (fMaxY > area.height) ? (fMaxY - area.height) : 0f;
                float fPosTop = (fMinY < 0f) ? -fMinY : 0f;

                // Unflipped funnels shift by the left and top overshoot, flipped ones by the right
                // and bottom overshoot. The example shifts 20 to the right and does not move
                // vertically.
                float fHorzPosition = block.flipH ? fPosRight : fPosLeft;
                float fVertPosition = block.flipV ? fPosBottom : fPosTop;

                // All four points are mirrored inside area after the overshoot was measured,
                // mapping x to width - x and y to height - y.
                if (block.flipH) {
                    funnelMinX = -funnelMinX + area.width;
                    funnelMaxX = -funnelMaxX + area.width;
                    funnelMidLeftX = -funnelMidLeftX + area.width;
                    funnelMidRightX = -funnelMidRightX + area.width;
                }
                if (block.flipV) {
                    funnelMinY = -funnelMinY + area.height;
                    funnelMaxY = -funnelMaxY + area.height;
                    funnelMidLeftY = -funnelMidLeftY + area.height;
                    funnelMidRightY = -funnelMidRightY + area.height;
                }

                // Same box placement as kind 0: area's size, moved by the chosen offsets.
                float left = area.x + fHorzPosition;
                float top = area.y + fVertPosition;
                float right = area.width + left;
                float bottom = top + area.height;

                // Draw the rectangle
                final PathBuilder path4 = new PathBuilder();
                path4.path.moveTo(left, top);
                path4.path.lineTo(right, top);
                path4.path.lineTo(right, bottom);
                path4.path.lineTo(left, bottom);
                path4.path.close();

                // Lines through the adjustment points
                float startX1 = funnelMinX + area.x + fHorzPosition;
                // startX2/startY2 and startX3/startY3 serve as the end of one segment and the
                // start of the next, so the chain stays continuous. startX1 is reused for the
                // closing vertical segment.
                float startX2 = funnelMaxX + area.x + fHorzPosition;
                float startY2 = funnelMaxY + area.y + fVertPosition;
                path4.addLineCoords(startX1, funnelMinY + area.y + fVertPosition, startX2, startY2);
                path4.invalidateCache();

                float startX3 = funnelMidLeftX + area.x + fHorzPosition;
                float startY3 = funnelMidLeftY + area.y + fVertPosition;
                path4.addLineCoords(startX2, startY2, startX3, startY3);
                path4.invalidateCache();
                path4.addLineCoords(startX3, startY3, area.x + funnelMidRightX + fHorzPosition,
                        funnelMidRightY + area.y + fVertPosition);
                path4.invalidateCache();
                // Vertical segment through the first point's x across the full box height, as in
                // kind 0.
                path4.addLineCoords(startX1, area.y + fVertPosition, startX1,
                        area.y + area.height + fVertPosition);
                return path4;
            }
            // Decagon with ten vertices at fixed fractions of area's size; no adjustment list is
            // read.
            case 4: {
                final PathBuilder path11 = new PathBuilder();

                // Draw the decagon
                float x11 = originX;
                // The corner comes from originX and originY rather than area.x and area.y, while
                // the size comes from area.
                float y11 = originY;
                float w11 = area.width;
                float h11 = area.height;
                // Vertices run around the outline starting at the left end of the top edge and
                // moving right. The top edge spans 0.34 to 0.66 of the width, the side tips sit at
                // half height, and the slanted edges meet the box at 0.1 and 0.9 of the width and
                // 0.19 and 0.81 of the height, the same fractions unrotatedBounds trims for text.
                // For 200 by 100 at the origin, vertex 2 is (180, 19).
                FloatPoint[] points = new FloatPoint[10];
                points[0] = new FloatPoint(x11 + 0.34f * w11, y11);
                points[1] = new FloatPoint(x11 + 0.66f * w11, y11);
                points[2] = new FloatPoint(x11 + 0.9f * w11, y11 + 0.19f * h11);
                points[3] = new FloatPoint(x11 + w11, y11 + 0.5f * h11);
                points[4] = new FloatPoint(x11 + 0.9f * w11, y11 + 0.81f * h11);
                points[5] = new FloatPoint(x11 + 0.66f * w11, y11 + h11);
                points[6] = new FloatPoint(x11 + 0.34f * w11, y11 + h11);
                points[7] = new FloatPoint(x11 + 0.1f * w11, y11 + 0.81f * h11);
                points[8] = new FloatPoint(x11, y11 + 0.5f * h11);
                points[9] = new FloatPoint(x11 + 0.1f * w11, y11 + 0.19f * h11);
                // The ten edges are added one at a time, the last running from vertex 9 back to
                // vertex 0, and closeSubpath follows.
                path11.addLine(points[0], points[1]);
                path11.addLine(points[1], points[2]);
                path11.addLine(points[2], points[3]);
                path11.addLine(points[3], points[4]);
                path11.addLine(points[4], points[5]);
                path11.addLine(points[5], points[6]);
                path11.addLine(points[6], points[7]);
                path11.addLine(points[7], points[8]);
                path11.addLine(points[8], points[9]);
                path11.addLine(points[9], points[0]);
                path11.closeSubpath();
                return path11;
            }
            // Double-headed arrow with a centre block: an 18-point polygon whose tips sit on
            // area's left and right edges and whose centre block spans the full height.
            case 5: {
                final PathBuilder path13 = new PathBuilder();
                FloatPoint[] pts = new FloatPoint[18];

                // maxDim is the smaller side. bodyHeight, headExtent and bodyWidth scale with it,
                // while headWidth, which sets the centre block's width, scales with area's width.
                float maxDim = Math.min(area.width, area.height);

                float bodyHeight, headExtent, bodyWidth, headWidth;

                // Index 0 is read whenever the list is non-empty, and indices 1 to 3 fall back to
                // defaults. The default 25_000 of 100_000 is a quarter of maxDim, and 48_123 of
                // 100_000 of the width sizes the centre block: for 200 by 100 that gives 25 units
                // each and about 96.2.
                if (block.bridge != null && ((ArrayList) block.bridge.delegate).size() > 0) {
                    bodyHeight = ComponentFactory.normalizedValue((ArrayList) block.bridge.delegate, 0, 100_000f, maxDim);
                    headExtent = ((ArrayList) block.bridge.delegate).size() > 1 ? ComponentFactory.normalizedValue((ArrayList) block.bridge.delegate, 1, 100_000f, maxDim) : 25_000f * maxDim / 100_000f;
                    bodyWidth = ((ArrayList) block.bridge.delegate).size() > 2 ? ComponentFactory.normalizedValue((ArrayList) block.bridge.delegate, 2, 100_000f, maxDim) : 25_000f * maxDim / 100_000f;
                    headWidth = ((ArrayList) block.bridge.delegate).size() > 3 ? ComponentFactory.normalizedValue((ArrayList) block.bridge.delegate, 3, 100_000f, area.width) : 48_123f * area.width / 100_000f;
                } else {
                    bodyHeight = 0.25f * maxDim;
                    headExtent = 25_000f * maxDim / 100_000f;
                    bodyWidth = 25_000f * maxDim / 100_000f;
                    headWidth = 48_123f * area.width / 100_000f;
                }

                // bodyTop and bodyBottom centre a shaft of height bodyHeight on midY. In the
                // example they lie 37.5 and 62.5 below area.y.
                float startX = area.x;
                float midY = area.y + area.height / 2f;
                float bodyTop = midY - bodyHeight / 2f;
                float bodyBottom = bodyTop + bodyHeight;

                // Points 0 to 2 are the left tip at mid height, then the top of the left head,
                // bodyWidth in from the edge and headExtent above the middle.
                pts[0] = new FloatPoint(startX, midY);
                pts[1] = new FloatPoint(startX + bodyWidth, midY - headExtent);
                pts[2] = new FloatPoint(startX + bodyWidth, bodyTop);

                // rightBodyX is the centre block's left edge. renderBlock makes the same
                // ArcMath.scaleOffset call with the block's width and the same adjustment to place
                // the label column.
                float rightBodyX = ArcMath.scaleOffset(area.width, headWidth, 2, startX);

                // Points 3 to 6 run up the centre block's left side to area's top, across its
                // width, and back down to the shaft.
                pts[3] = new FloatPoint(rightBodyX, bodyTop);
                pts[4] = new FloatPoint(rightBodyX, area.y);
                pts[5] = new FloatPoint(rightBodyX + headWidth, area.y);
                pts[6] = new FloatPoint(rightBodyX + headWidth, bodyTop);
                // Points 7 to 9 form the right head, with its tip on area's right edge at mid
                // height. Points 10 to 17 retrace the upper half below the middle, back toward the
                // start.
                pts[7] = new FloatPoint(area.x + area.width - bodyWidth, bodyTop);
                pts[8] = new FloatPoint(area.x + area.width - bodyWidth, midY - headExtent);
                pts[9] = new FloatPoint(area.x + area.width, midY);
                pts[10] = new FloatPoint(area.x + area.width - bodyWidth, midY + headExtent);
                pts[11] = new FloatPoint(area.x + area.width - bodyWidth, bodyBottom);
                pts[12] = new FloatPoint(rightBodyX + headWidth, bodyBottom);
                pts[13] = new FloatPoint(rightBodyX + headWidth, area.y + area.height);
                pts[14] = new FloatPoint(rightBodyX, area.y + area.height);
                pts[15] = new FloatPoint(rightBodyX, bodyBottom);
                pts[16] = new FloatPoint(startX + bodyWidth, bodyBottom);
                pts[17] = new FloatPoint(startX + bodyWidth, midY + headExtent);

                // The points are passed as one polygon in the order built, so that sequence is the
                // outline's path.
                path13.addPolygon(pts);
                return path13;
            }
            // Single arrow with a notched tail; the flip mode decides which edge the tip is on.
            case 6: {
                float bWidth = area.width;
                float bHeight = area.height;
                // length, the smaller side, is what the shaft thickness and head length scale
                // with.
                float length = Math.min(bWidth, bHeight);

                // lWidth: shaft thickness, l1: head length
                float l1, lWidth;
                if (block.bridge == null || ((ArrayList) block.bridge.delegate).size() <= 0) {
                    // Both default branches give a shaft half the height. For 100 wide and 200
                    // high, length is 100 and 50_000 / (100_000 * 100 / 200) * 100 = 100. For 200
                    // wide and 100 high, 0.5 * 100 = 50.
                    lWidth = bHeight > bWidth
                            ? 50_000f / (100_000f * bWidth / bHeight) * length
                            : length * 0.5f;
                    l1 = length * 0.5f;
                } else {
                    // With a list, index 0 is read unconditionally, and which formula it goes
                    // through depends on which side is longer. Index 1 sets the head length,
                    // defaulting to half of length.
                    lWidth = (bHeight > bWidth
                            ? ResultHelper.toFloat(((ArrayList) block.bridge.delegate).get(0))
                                    / (bWidth * 100_000f / bHeight)
                            : e_2.h((ArrayList) block.bridge.delegate, 0, 100_000f)) * length;
                    l1 = ((ArrayList) block.bridge.delegate).size() > 1 ? ComponentFactory.normalizedValue((ArrayList) block.bridge.delegate, 1, 100_000f, length) : length * 0.5f;
                }

                var path14 = new PathBuilder();
                // gap is the space between each long edge and the shaft, and gap + halfShaft is
                // half the height. l23, the notch depth at the tail, is l1 scaled by halfShaft
                // over half the height. For 100 by 200 with defaults, gap 50, halfShaft 50 and l1
                // 50 give l23 = 25.
                float gap = (bHeight - lWidth) / 2f;
                float halfShaft = lWidth / 2f;
                float l23 = halfShaft / (gap + halfShaft) * l1;
                var points2 = new FloatPoint[8];
                // Flip modes 1 and 2 put the tip on area's right edge, and 3 and 4 put it on the
                // left; the points array is filled only in these cases.
                switch (block.getFlipMode()) {
                    case 1:
                    case 2: {
                        float shaftTop = area.y + gap;
                        float right = bWidth + area.x;
                        float neck = right - l1;
                        // Points go tail top, neck top, head top at area's top, tip at mid height,
                        // head bottom, neck bottom, tail bottom, then the notch point.
                        points2[0] = new FloatPoint(area.x, shaftTop);
                        points2[1] = new FloatPoint(neck, shaftTop);
                        points2[2] = new FloatPoint(neck, area.y);
                        points2[3] = new FloatPoint(right, bHeight / 2f + area.y);
                        float bottom = area.y + bHeight;
                        points2[4] = new FloatPoint(neck, bottom);
                        float shaftBottom = bottom - gap;
                        points2[5] = new FloatPoint(neck, shaftBottom);
                        points2[6] = new FloatPoint(area.x, shaftBottom);
                        // The notch point lies on the centre line, since shaftTop + halfShaft
                        // equals area.y + bHeight / 2, and sits l23 in from the tail edge.
                        points2[7] = new FloatPoint(area.x + l23, shaftTop + halfShaft);
                        break;
                    }
                    case 3:
                    case 4: {
                        float right = bWidth + area.x;
                        float shaftTop = area.y + gap;
                        // Mirror of the case above: the tail sits on the right edge, the neck l1
                        // in from the left, and the notch l23 in from the right.
                        points2[0] = new FloatPoint(right, shaftTop);
                        float neck = l1 + area.x;
                        points2[1] = new FloatPoint(neck, shaftTop);
                        points2[2] = new FloatPoint(neck, area.y);
                        points2[3] = new FloatPoint(area.x, bHeight / 2f + area.y);
                        float bottom = area.y + bHeight;
                        points2[4] = new FloatPoint(neck, bottom);
                        float shaftBottom = bottom - gap;
                        points2[5] = new FloatPoint(neck, shaftBottom);
                        points2[6] = new FloatPoint(right, shaftBottom);
                        points2[7] = new FloatPoint(right - l23, shaftTop + halfShaft);
                        break;
                    }
                }

                path14.addPolygon(points2);
                return path14;
            }
            // Six-sided outline where each side is bent through an inner point lying between two
            // outer vertices.
            case 7: {
                float theHeight = area.height;
                float theWidth = area.width;

                float inset;
                if ((block.bridge != null) && (((ArrayList) block.bridge.delegate).size() > 0)) {
                    // base always works out to the height: when the block is wider than tall it is
                    // the smaller side, otherwise the larger side, and both are the height. The
                    // default 28_868 of 100_000 gives an inset of about 0.289 of the height.
                    float base = theWidth > theHeight
                            ? Math.min(theWidth, theHeight) : Math.max(theWidth, theHeight);
                    inset = ComponentFactory.normalizedValue((ArrayList) block.bridge.delegate, 0, 100_000f, base);
                } else {
                    float base = theWidth > theHeight
                            ? Math.min(theWidth, theHeight) : Math.max(theWidth, theHeight);
                    inset = base * 28_868f / 100_000f;
                }

                // span is the width stretched by 1 / cos 30°, about 1.1547 times, so a width of
                // 200 gives roughly 230.9.
                float span = (float) (theWidth / Math.cos(Angles.toRadians(30.0)));
                float halfHeight = theHeight / 2f;
                // innerHeight reduces to twice the inset, about 0.577 of the height by default.
                // innerWidth scales it by span over height so the inner points keep the outer
                // proportions.
                float innerHeight = theHeight - (halfHeight - inset) * 2f;
                float innerWidth = innerHeight * span / theHeight;
                double spanD = span;
                // This local originX moves the span's start left by (1 - cos 30°) * span / 2,
                // which equals (span - width) / 2. As a result, centerX = span / 2 + originX lands
                // on area's horizontal middle; for width 200 the start is about 15.5 left of
                // area.x.
                float originX = (float) (area.x - (1.0 - Math.cos(Angles.toRadians(30.0))) * spanD / 2.0);

                var path15 = new PathBuilder();
                var vertex = new FloatPoint[3];

                // Each of the six sides runs from an outer vertex through an inner point to the next vertex
                int i = 0;
                // Each pass adds two lines: from the outer vertex at angle - 30°, to the inner
                // point at angle, to the outer vertex at angle + 30°. For i = 0 these are -30°, 0°
                // and 30°.
                while (i < 6) {
                    double centerX = span / 2f + originX;
                    int angle = i * 60;
                    double startAngle = angle - 30;
                    // Coordinates are truncated through int casts, so vertices land on whole
                    // units.
                    float x0 = (int) PolarMath.cosineScale(startAngle, spanD, 2.0, centerX);
                    double centerY = area.y + halfHeight;
                    double heightD = theHeight;
                    float y0 = (int) GeometryUtil.scaleAndOffset(-Math.sin(Angles.toRadians(startAngle)), heightD, 2.0,
                            centerY);
                    vertex[0] = new FloatPoint(x0, y0);
                    // i is advanced in the middle of the body, so endAngle comes from the next
                    // index while angle still holds the current one.
                    i++;
                    double endAngle = i * 60 - 30;
                    float x2 = (int) PolarMath.cosineScale(endAngle, spanD, 2.0, centerX);
                    float y2 = (int) GeometryUtil.scaleAndOffset(-Math.sin(Angles.toRadians(endAngle)), heightD, 2.0,
                            centerY);
                    vertex[2] = new FloatPoint(x2, y2);
                    double midAngle = angle;
                    float x1 = (int) GeometryUtil.scaleAndOffset(Math.cos(Angles.toRadians(midAngle)), innerWidth, 2.0,
                            centerX);
                    float y1 = (int) GeometryUtil.scaleAndOffset(-Math.sin(Angles.toRadians(midAngle)), innerHeight, 2.0,
                            centerY);
                    vertex[1] = new FloatPoint(x1, y1);
                    // Sides are added as separate lines, and no closeSubpath follows, unlike the
                    // decagon.
                    path15.addLine(vertex[0], vertex[1]);
                    path15.addLine(vertex[1], vertex[2]);
                }

                return path15;
            }
            // Rectangle with one corner replaced by a quarter arc of radius l; the flip mode picks
            // the corner.
            case 8: {
                var path17 = new PathBuilder();

                float l;
                if ((block.bridge != null) && (((ArrayList) block.bridge.delegate).size() > 0)) {
                    // The adjustment scales with the smaller side. The default of 0.16 of it gives
                    // l = 16 for a block whose smaller side is 100.
                    float d = Math.min(area.width, area.height);
                    l = ComponentFactory.normalizedValue((ArrayList) block.bridge.delegate, 0, 100_000f, d);
                } else
                    l = Math.min(area.width, area.height) * 0.16f;

                // A non-positive radius gives the plain rectangle, which still ends with
                // closeSubpath below.
                if (l <= 0)
                    path17.addRectangle(area);
                else {
                    // The arc is drawn in a square 2l across, placed flush into the chosen corner;
                    // posX and posY are area's top-left corner.
                    float lx2 = l * 2f;
                    FloatPoint corner = area.getLocation();
                    float posX = corner.xCoord;
                    float posY = corner.yCoord;

                    FloatPoint[] pts2 = new FloatPoint[5];

                    if (l != 0) {
                        switch (block.getFlipMode()) {
                            // Mode 1 rounds the top-right corner: an arc from 270° sweeping 90°,
                            // then the bottom and left edges.
                            case 1: {
                                float right = area.width + area.x;
                                float bottom = area.y + area.height;
                                pts2[0] = new FloatPoint(area.x, area.y);
                                pts2[1] = new FloatPoint(right - l, area.y);
                                pts2[2] = new FloatPoint(right, l + area.y);
                                pts2[3] = new FloatPoint(right, bottom);
                                pts2[4] = new FloatPoint(area.x, bottom);

                                path17.addArc(right - lx2, posY, lx2, lx2, 270, 90);

                                path17.addLine(pts2[3], pts2[4]);

                                path17.addLine(pts2[4], pts2[0]);
                                break;
                            }
                            // Mode 2 rounds the bottom-right corner: the top edge, an arc from 0°
                            // sweeping 90°, then the left edge.
                            case 2: {
                                float right = area.width + area.x;
                                float bottom = area.y + area.height;
                                pts2[0] = new FloatPoint(area.x, area.y);
                                pts2[1] = new FloatPoint(right, area.y);
                                pts2[2] = new FloatPoint(right, bottom - l);
                                pts2[3] = new FloatPoint(right - l, bottom);
                                pts2[4] = new FloatPoint(area.x, bottom);

                                path17.addLine(pts2[0], pts2[1]);
                                path17.addArc(area.x + area.width - lx2, area.y + area.height - lx2, lx2, lx2,
                                        0, 90);

                                path17.addLine(pts2[4], pts2[0]);
                                break;
                            }
                            // Mode 3 rounds the bottom-left corner: the top and right edges, then
                            // an arc from 90° sweeping 90°.
                            case 3: {
                                float right = area.width + area.x;
                                float bottom = area.y + area.height;
                                pts2[0] = new FloatPoint(area.x, area.y);
                                pts2[1] = new FloatPoint(right, area.y);
                                pts2[2] = new FloatPoint(right, bottom);
                                pts2[3] = new FloatPoint(right - l, bottom);
                                pts2[4] = new FloatPoint(area.x, bottom - l);

                                path17.addLine(pts2[0], pts2[1]);

                                path17.addLine(pts2[1], pts2[2]);

                                path17.addArc(area.x, area.y + area.height - lx2, lx2, lx2, 90, 90);
                                break;
                            }
                            // Mode 4 rounds the top-left corner: an arc from 180° sweeping 90°,
                            // then the right and bottom edges.
                            case 4: {
                                float right = area.width + area.x;
                                float bottom = area.height + area.y;
                                pts2[0] = new FloatPoint(l + area.x, area.y);
                                pts2[1] = new FloatPoint(right, area.y);
                                pts2[2] = new FloatPoint(right, bottom);
                                pts2[3] = new FloatPoint(area.x, bottom);
                                pts2[4] = new FloatPoint(area.x, l + area.y);

                                path17.addArc(posX, posY, lx2, lx2, 180, 90);

                                path17.addLine(pts2[1], pts2[2]);

                                path17.addLine(pts2[2], pts2[3]);
                                break;
                            }
                        }
                    }
                }

                // closeSubpath ends the outline on both the rectangle path and the arc path.
                path17.closeSubpath();
                return path17;
            }
        }
        // Kinds without a case here, including 2 and 3, which render draws directly, get an empty
        // builder.
        return new PathBuilder();
    }

    /**
     * Only kind 3 changes the text box, running it through BorderPainter.insetByBorder before the
     * BaseShape drawing; every other kind passes bounds on unchanged.
     */
    @Override
    public final void drawText(final Bounds bounds) {
        switch (kind) {
            case 3:
                // ellipse with crossed diagonals: text inside the border
                super.drawText(BorderPainter.insetByBorder(bounds));
                break;
            default:
                super.drawText(bounds);
                break;
        }
    }

    /**
     * Places the label itself for kinds 0, 1 and 5 and returns early; other kinds use BaseShape.
     * render calls BaseShape's renderBlock directly for kinds 2 and 3.
     */
    @Override
    public final void renderBlock() {

        switch (kind) {
            case 0: {
                // diamond properties
                float diamondPosX = block.posX;
                // The label uses the block's position and size, where createBounds measured
                // against area, so the two shifts agree while area matches the block's size.
                float diamondPosY = block.posY;
                float diamondWidth = block.width;
                float diamondHeight = block.height;

                float diamondMinX;
                float diamondMaxX;
                float diamondMinY;
                float diamondMaxY;

                // Same adjustment reading and defaults as kind 0 in createBounds.
                if (block.bridge != null && ((ArrayList) block.bridge.delegate).size() > 0) {
                    diamondMinX = (((ArrayList) block.bridge.delegate).size() > 1 ? e_2.h((ArrayList) block.bridge.delegate, 1, 100_000f) : -0.08333f) * block.width;
                    diamondMaxX = (((ArrayList) block.bridge.delegate).size() > 3 ? e_2.h((ArrayList) block.bridge.delegate, 3, 100_000f) : -0.38333f) * block.width;
                    diamondMinY = e_2.h((ArrayList) block.bridge.delegate, 0, 100_000f) * block.height;
                    diamondMaxY = (((ArrayList) block.bridge.delegate).size() > 2 ? e_2.h((ArrayList) block.bridge.delegate, 2, 100_000f) : 1.125f) * block.height;
                } else {
                    diamondMinX = -0.08333f * diamondWidth;
                    diamondMaxX = -0.38333f * diamondWidth;
                    diamondMinY = 0.1875f * diamondHeight;
                    diamondMaxY = 1.125f * diamondHeight;
                }

                // keep in mind that the values may be larger than the bounds
                // we need to reposition the edges back into the bounds
                float dMinX = (diamondMinX > diamondMaxX) ? diamondMaxX : diamondMinX;
                // Same extent and overshoot as createBounds, measured against the block's width
                // and height. A 120 by 80 block with defaults again shifts 46 to the right.
                float dMaxX = (diamondMinX < diamondMaxX) ? diamondMaxX : diamondMinX;

                float dMinY = (diamondMinY > diamondMaxY) ? diamondMaxY : diamondMinY;
                float dMaxY = (diamondMinY < diamondMaxY) ? diamondMaxY : diamondMinY;

                float posLeft = (dMinX < 0f) ? -dMinX : 0f;
                float posRight = (dMaxX > diamondWidth) ? (dMaxX - diamondWidth) : 0f;
                float posBottom = (dMaxY > diamondHeight) ? (dMaxY - diamondHeight) : 0f;
                float posTop = (dMinY < 0f) ? -dMinY : 0f;

                float dHorzPosition = block.flipH ? posRight : posLeft;
                float dVertPosition = block.flipV ? posBottom : posTop;

                // The label box keeps the block size and moves by the same offsets as the outline,
                // so the text stays inside the shifted box.
                var boundsD = new Bounds(diamondPosX + dHorzPosition, diamondPosY + dVertPosition,
                        diamondWidth, diamondHeight);

                // When stroke.isSet() returns false, the box moves up and left by half the stroke
                // scale; a scale of 4 moves it by 2 on both axes.
                if (!block.stroke.isSet()) {
                    var halfSize = -(block.stroke.scale / 2f);
                    boundsD.offset(halfSize, halfSize);
                }
                // Horizontal gravity 7 or 9 pushes the box right by the font inset, and 0 or 8
                // shortens it by the same amount; any other gravity leaves it as is.
                var inset = Clipper.offsetFor(block.font);
                switch (block.gravityH) {
                    case 7:
                    case 9:
                        boundsD.x += inset;
                        break;
                    case 0:
                    case 8:
                        boundsD.width -= inset;
                        break;
                }
                // A text of exactly "\n" draws nothing; any other text, including an empty string,
                // goes to DrawUtil.drawLabel.
                if (!block.text.equals("\n"))
                    DrawUtil.drawLabel(canvas, block, boundsD, block.text, block.maxLines,
                            block.font, block.color, block.gravityH, block.gravityV);
                return;
            }
            // Funnel label: same steps as kind 0, using the four-point extent from createBounds.
            case 1: {
                // Funnel properties
                float funnelPosX = block.posX;
                float funnelPosY = block.posY;
                float funnelWidth = block.width;
                float funnelHeight = block.height;

                float funnelMinX;
                float funnelMinY;
                float funnelMaxX;
                float funnelMaxY;
                float funnelMidLeftX;
                float funnelMidLeftY;
                float funnelMidRightX;
                float funnelMidRightY;

                if (block.bridge == null || ((ArrayList) block.bridge.delegate).size() <= 0) {
                    funnelMinX = -0.08333f * funnelWidth;
                    funnelMinY = 0.1875f * funnelHeight;

                    funnelMaxX = -0.16667f * funnelWidth;
                    funnelMaxY = funnelMinY;

                    funnelMidLeftX = funnelMaxX;
                    funnelMidLeftY = 1.0f * funnelHeight;

                    funnelMidRightX = -0.08918f * funnelWidth;
                    funnelMidRightY = 1.12963f * funnelHeight;
                } else {
                    funnelMinX = (((ArrayList) block.bridge.delegate).size() > 1 ? e_2.h((ArrayList) block.bridge.delegate, 1, 100_000f) : -0.08333f) * block.width;
                    funnelMinY = e_2.h((ArrayList) block.bridge.delegate, 0, 100_000f) * block.height;

                    funnelMaxX = (((ArrayList) block.bridge.delegate).size() > 3 ? e_2.h((ArrayList) block.bridge.delegate, 3, 100_000f) : -0.16667f) * block.width;
                    funnelMaxY = (((ArrayList) block.bridge.delegate).size() > 2 ? e_2.h((ArrayList) block.bridge.delegate, 2, 100_000f) : 0.1875f) * block.height;

                    funnelMidLeftX = (((ArrayList) block.bridge.delegate).size() > 5 ? e_2.h((ArrayList) block.bridge.delegate, 5, 100_000f) : -0.16667f) * block.width;
                    funnelMidLeftY = (((ArrayList) block.bridge.delegate).size() > 4 ? e_2.h((ArrayList) block.bridge.delegate, 4, 100_000f) : 1.0f) * block.height;

                    funnelMidRightX = (((ArrayList) block.bridge.delegate).size() > 7 ? e_2.h((ArrayList) block.bridge.delegate, 7, 100_000f) : -0.08918f) * block.width;
                    funnelMidRightY = (((ArrayList) block.bridge.delegate).size() > 6 ? e_2.h((ArrayList) block.bridge.delegate, 6, 100_000f) : 1.12963f) * block.height;
                }

                // keep in mind that the values may be larger than the bounds
                // we need to reposition the edges back into the bounds
                float fMinX = (funnelMinX > funnelMaxX) ? funnelMaxX : funnelMinX;
                fMinX = (funnelMidLeftX > fMinX) ? fMinX : funnelMidLeftX;
                fMinX = (funnelMidRightX > fMinX) ? fMinX : funnelMidRightX;

                float fMaxX = (funnelMinX < funnelMaxX) ? funnelMaxX : funnelMinX;
                fMaxX = (funnelMidLeftX < fMaxX) ? fMaxX : funnelMidLeftX;
                fMaxX = (funnelMidRightX < fMaxX) ? fMaxX : funnelMidRightX;

                float fMinY = (funnelMinY > funnelMaxY) ? funnelMaxY : funnelMinY;
                fMinY = (funnelMidLeftY > fMinY) ? fMinY : funnelMidLeftY;
                fMinY = (funnelMidRightY > fMinY) ? fMinY : funnelMidRightY;

                float fMaxY = (funnelMinY < funnelMaxY) ? funnelMaxY : funnelMinY;
                fMaxY = (funnelMidLeftY < fMaxY) ? fMaxY : funnelMidLeftY;
                fMaxY = (funnelMidRightY < fMaxY) ? fMaxY : funnelMidRightY;

                // The 120 by 80 default block shifts right by 20 and, when unflipped, does not
                // move vertically.
                float fPosLeft = (fMinX < 0f) ? -fMinX : 0f;
                float fPosRight = (fMaxX > funnelWidth) ? (fMaxX - funnelWidth) : 0f;
                float fPosBottom = (fMaxY > funnelHeight) ? (fMaxY - funnelHeight) : 0f;
                float fPosTop = (fMinY < 0f) ? -fMinY : 0f;

                float fHorzPosition = block.flipH ? fPosRight : fPosLeft;
                float fVertPosition = block.flipV ? fPosBottom : fPosTop;

                var boundsF = new Bounds(funnelPosX + fHorzPosition, funnelPosY + fVertPosition, funnelWidth,
                        funnelHeight);

                // Same half-stroke offset and gravity inset as the diamond label.
                if (!block.stroke.isSet()) {
                    var halfSize = -(block.stroke.scale / 2f);
                    boundsF.offset(halfSize, halfSize);
                }
                var inset = Clipper.offsetFor(block.font);
                switch (block.gravityH) {
                    case 7:
                    case 9:
                        boundsF.x += inset;
                        break;
                    case 0:
                    case 8:
                        boundsF.width -= inset;
                        break;
                }
                if (!block.text.equals("\n"))
                    DrawUtil.drawLabel(canvas, block, boundsF, block.text, block.maxLines,
                            block.font, block.color, block.gravityH, block.gravityV);
                return;
            }
            // The label is confined to the double arrow's centre block.
            case 5: {
                // text goes into the centre column
                var bounds5 = new Bounds(block.getBounds().x, block.getBounds().y, block.getBounds().width,
                        block.getBounds().height);
                // Matches headWidth in createBounds, but needs at least four list entries before
                // reading index 3. The default is 48_123 of 100_000 of the width, so 200 wide
                // gives about 96.2.
                float arrowWidth;
                if ((block.bridge != null) && (((ArrayList) block.bridge.delegate).size() > 3))
                    arrowWidth = ComponentFactory.normalizedValue((ArrayList) block.bridge.delegate, 3, 100_000f, bounds5.width);
                else
                    arrowWidth = (bounds5.width * 48_123f / 100_000f);
                // x is moved first by the same ArcMath.scaleOffset call as rightBodyX, and only
                // then is the width replaced; the call still needs the full width, so reversing
                // the two lines would change the result.
                bounds5.x = ArcMath.scaleOffset(bounds5.width, arrowWidth, 2, bounds5.x);
                bounds5.width = arrowWidth;
                // Goes through this class's drawText, which passes the box unchanged for kind 5.
                drawText(bounds5);
                return;
            }
        }
        // Every other kind falls through here to BaseShape.
        super.renderBlock();
    }

    /**
     * Returns the text box for the kind: kinds 4 and 8 narrow it, and all others, including 5,
     * defer to BaseShape.
     */
    @Override
    public final Bounds unrotatedBounds(Bounds obj) {
        switch (kind) {
            case 5:
                return super.unrotatedBounds(obj);
            // Kind 8 works from the block's own bounds and ignores obj.
            case 8: {
                // ribbon
                Bounds rec = block.getBounds();
                float ribbon;

                // Same radius as kind 8 in createBounds: the adjustment scaled by the smaller
                // side, defaulting to 0.16 of it.
                if ((block.bridge != null) && (((ArrayList) block.bridge.delegate).size() > 0)) {
                    float j = Math.min(rec.width, rec.height);
                    ribbon = ComponentFactory.normalizedValue((ArrayList) block.bridge.delegate, 0, 100_000f, j);
                } else
                    ribbon = Math.min(rec.width, rec.height) * 0.16f;

                // A non-positive radius returns the block's bounds as they are.
                if (ribbon <= 0)
                    return rec;
                else {
                    var bounds = new Bounds(rec.x, rec.y, rec.width, rec.height);
                    // A third of the radius is trimmed from the two sides that meet at the rounded
                    // corner of each flip mode, for example top and right for mode 1. A 300 by 150
                    // block with defaults gives a radius of 24 and trims 8 units.
                    float third = ribbon / 3f;
                    float right = 0f;
                    float left = 0f;
                    float bottom = 0f;
                    float top = 0f;

                    switch (block.getFlipMode()) {
                        case 1:
                            right = third;
                            top = third;
                            break;
                        case 2:
                            right = third;
                            bottom = third;
                            break;
                        case 3:
                            left = third;
                            bottom = third;
                            break;
                        case 4:
                            left = third;
                            top = third;
                            break;
                    }

                    // Flip modes outside 1 to 4 leave every trim at zero, so the result matches
                    // the block bounds.
                    bounds.x += left;
                    bounds.width = bounds.width - left - right;

                    bounds.y += top;
                    bounds.height = bounds.height - top - bottom;

                    return bounds;
                }
            }
            // The inset matches the decagon's slanted corners, 0.1 of the width and 0.19 of the
            // height on each side, so 200 by 100 becomes 160 by 62, moved by (20, 19).
            case 4: {
                // Decagon text area
                float xLeft = obj.width * 0.1f;
                float yTop = obj.height * 0.19f;
                // obj itself is changed before it is passed on, so the caller's Bounds is altered
                // too.
                obj.x += xLeft;
                obj.y += yTop;
                obj.width -= xLeft * 2;
                obj.height -= yTop * 2;
                return super.unrotatedBounds(obj);
            }
        }
        return super.unrotatedBounds(obj);
    }

    /**
     * Draws kinds 2 and 3 itself inside a canvas save and restore, adding the label through
     * BaseShape's renderBlock; other kinds go to BaseShape's render.
     */
    @Override
    public final void render() {

        switch (kind) {
            case 2: {
                float x1 = originX;
                float y1 = originY;
                float width = block.getBounds().width;
                float height = block.getBounds().height;

                // If either fixedX or fixedY is set, drawing starts at the shape's origin;
                // otherwise it starts at the negated group offset.
                float posX = (block.fixedX || block.fixedY) ? x1 : -block.groupBounds.x;
                float posY = (block.fixedX || block.fixedY) ? y1 : -block.groupBounds.y;

                long adj1_1;
                long adj2_1;
                long adj3_1;

                // Three adjustments are read as integers through ResultHelper.toInt: index 0
                // whenever the list is non-empty, and indices 1 and 2 each with their own default.
                if ((block.bridge == null) || (((ArrayList) block.bridge.delegate).size() <= 0)) {
                    adj1_1 = -25532L;
                    adj2_1 = -670584L;
                    adj3_1 = 75000L;
                } else {
                    adj1_1 = ResultHelper.toInt(((ArrayList) block.bridge.delegate).get(0));
                    adj2_1 = ((ArrayList) block.bridge.delegate).size() > 1 ? ResultHelper.toInt(((ArrayList) block.bridge.delegate).get(1)) : -670584L;
                    adj3_1 = ((ArrayList) block.bridge.delegate).size() > 2 ? ResultHelper.toInt(((ArrayList) block.bridge.delegate).get(2)) : 75000L;
                }

                // The formula receives the three adjustments by name, six segments and one marker,
                // and the two Listener objects.
                var shape = new ShapeFormula(new Stamp[]{
                        new Stamp("adj1", adj1_1),
                        new Stamp("adj2", adj2_1),
                        new Stamp("adj3", adj3_1)},
                        new Segment[]{
                        new Segment((byte) 0, -27273042329602L, 27273042316901L, 100_000L),
                        new Segment((byte) 0, -27273042329602L, 27273042316903L, 100_000L),
                        new Segment((byte) 2, -27273042329612L, -27273042329613L, 2L),
                        new Segment((byte) 0, -27273042329603L, 27273042316902L, 100_000L),
                        new Segment((byte) 2, -27273042329609L, -27273042329615L, 2L),
                        new Segment((byte) 2, -27273042329611L, -27273042329615L, 2L)},
                        new Marker[]{
                        new Marker(new byte[]{1, 2, 2, 2, 2, 2}, new long[]{
                        -27273042329608L, -27273042329609L, -27273042329612L, -27273042329609L,
                        -27273042329612L, -27273042329615L, -27273042329613L, -27273042329615L,
                        -27273042329613L, -27273042329611L, -27273042329610L, -27273042329611L}, 0L, 0L)
                        }, new Listener(), new Listener());
                // load(0) runs before buildPaths, which receives the start point and the block's
                // width and height.
                shape.load(0);
                var paths = shape.buildPaths(posX, posY, width, height);

                // With no paths, nothing is drawn, not even the label, and the canvas is never
                // saved.
                if (paths.length > 0) {

                    canvas.save();

                    PathBuilder clipPath = new PathBuilder();
                    clipPath.path.moveTo(posX, posY);
                    float right = width + posX;
                    clipPath.path.lineTo(right, posY);
                    float bottom = posY + height;
                    clipPath.path.lineTo(right, bottom);
                    clipPath.path.lineTo(posX, bottom);
                    clipPath.path.close();

                    // The fill is created from block.mask and the box rectangle.
                    Clipper.createFill(block.mask, clipPath);

                    // One paint is created before the loop and shared by every path.
                    var strokeShape = Clipper.createPaint(block.stroke);

                    // Each path is stroked only when stroke.isSet() returns false.
                    for (PathBuilder path : paths) {
                        if (!block.stroke.isSet())
                            canvas.strokePath(strokeShape, path);
                    }

                    // The label is drawn after the strokes, and restore then undoes the save
                    // above.
                    super.renderBlock();
                    canvas.restore();
                }

                return;
            }
            // Ellipse filling the block, with two diagonals crossing at its centre.
            case 3: {
                // ellipse with crossed diagonals
                canvas.save();

                // The origin plus the block size give the ellipse's box.
                float x1 = originX;
                float y1 = originY;
                float width = block.getBounds().width;
                float height = block.getBounds().height;

                var strokeShape = Clipper.createPaint(block.stroke);

                PathBuilder clipPath2 = new PathBuilder();
                clipPath2.path.moveTo(x1, y1);
                float right = width + x1;
                clipPath2.path.lineTo(right, y1);
                float bottom = y1 + height;
                clipPath2.path.lineTo(right, bottom);
                clipPath2.path.lineTo(x1, bottom);
                clipPath2.path.close();

                var clip = Clipper.createFill(block.mask,
                        clipPath2);

                // The fill runs only when the mask is non-empty, through drawEllipse with no paint
                // and the mask fill.
                if (!block.mask.isEmpty())
                    canvas.drawEllipse(null, clip, x1, y1, width, height);

                // The outline and both diagonals share one paint and are drawn only when
                // stroke.isSet() returns false.
                if (!block.stroke.isSet()) {
                    canvas.strokeEllipse(strokeShape, x1, y1, width, height);

                    // Diagonal ends lie on the ellipse at 45° and 225°, then at 135° and 315°,
                    // with y taken as the centre minus the sine term. For a 100 by 60 box at (0,
                    // 0), the first diagonal runs from about (85.4, 8.8) to (14.6, 51.2).
                    float w3 = width / 2f;
                    float centerX = x1 + w3;
                    double halfW = w3;
                    float h3 = height / 2f;
                    float centerY = y1 + h3;
                    double halfH = h3;

                    // Draw the diagonals
                    canvas.drawLine(strokeShape,
                            (float) (Math.cos(Angles.toRadians(45.0)) * halfW) + centerX,
                            centerY - (float) (Math.sin(Angles.toRadians(45.0)) * halfH),
                            (float) (Math.cos(Angles.toRadians(225.0)) * halfW) + centerX,
                            centerY - (float) (Math.sin(Angles.toRadians(225.0)) * halfH));
                    canvas.drawLine(strokeShape,
                            (float) (Math.cos(Angles.toRadians(135.0)) * halfW) + centerX,
                            centerY - (float) (Math.sin(Angles.toRadians(135.0)) * halfH),
                            (float) (Math.cos(Angles.toRadians(315.0)) * halfW) + centerX,
                            centerY - (float) (Math.sin(Angles.toRadians(315.0)) * halfH));

                }

                // The label is drawn while the saved state is still active, so restore below
                // undoes its canvas changes along with the rest.
                super.renderBlock();

                canvas.restore();

                return;
            }
        }
        // Kinds other than 2 and 3 use BaseShape's drawing.
        super.render();

    }

}
