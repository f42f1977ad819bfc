/*
 * Draws one of several preset shapes, picked by the kind value given at construction: a frame with
 * a leader line (0), a notched pointed band (1), a rectangle with trimmed corners (2) and, in
 * createBounds, a wavy band for any other value. createBounds turns the geometry, the flip flags,
 * the visibility code and the optional adjustment list in block.bridge.delegate into a new
 * PathBuilder outline. renderBlock reads the same adjustments to place a text box inside the shape
 * and then draws the label. unrotatedBounds narrows the text box for kind 3 only. Absent or short
 * adjustment lists fall back to built-in values, except that an empty list gives kind 2 zero cuts.
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.util.ShapeMath;
import java.util.ArrayList;

public final class ShapeDrawable2 extends BaseShape {
    /**
     * Chooses the branch in all three overrides. Values 0 to 2 have their own branches in
     * createBounds and renderBlock. Any other value draws the wave band in createBounds and falls
     * back to BaseShape in renderBlock. unrotatedBounds changes the box only for exactly 3.
     */
    public final int kind;

    /**
     * Returns a new PathBuilder for the shape. Kinds 0 to 2 place the outline on the passed
     * bounds, with kind 0 scaling its line from the block size. The wave branch ignores the bounds
     * argument and reads block.posX, posY, width and height instead.
     */
    @Override
    public final PathBuilder createBounds(Bounds bounds) {
        switch (this.kind) {
            case 0: {
                // Frame with a leader line; the frame is shifted by how far the line sticks out.
                PathBuilder path2 = new PathBuilder();
                float oldX = bounds.x;
                float oldY = bounds.y;
                float newWith = bounds.width;
                float newHeight = bounds.height;
                float lineY1;
                float lineX1;
                float lineY2;
                float lineX2;
                // The default set applies when there is no adjustment list or the list is empty.
                // Otherwise only entry 0 is required, and entries 1 to 3 each fall back to their
                // default fraction. Y values are scaled by block.width and X values by
                // block.height, each after e_2.h reads the entry with 100000.
                if (this.block.bridge == null || ((ArrayList) this.block.bridge.delegate).size() <= 0) {
                    lineY2 = this.block.width * 1.125f;
                    lineX1 = -0.08333f * this.block.height;
                    lineX2 = this.block.height * -0.38333f;
                    lineY1 = 0.1875f * this.block.width;
                } else {
                    lineY1 = androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 0, 100000.0f) * this.block.width;
                    lineX1 = (((ArrayList) this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 1, 100000.0f) : -0.08333f) * this.block.height;
                    lineY2 = (((ArrayList) this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 2, 100000.0f) : 1.125f) * this.block.width;
                    lineX2 = (((ArrayList) this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 3, 100000.0f) : -0.38333f) * this.block.height;
                }
                // These are the extremes of the leader line in the frame's own coordinates, used
                // to see how far the line reaches past each edge of the box.
                float minX = lineX1 > lineX2 ? lineX2 : lineX1;
                float maxX = lineX1 < lineX2 ? lineX2 : lineX1;
                float minY = lineY1 > lineY2 ? lineY2 : lineY1;
                float maxY = lineY1 < lineY2 ? lineY2 : lineY1;
                // offsetX and underflowY hold the overshoot past the left and top edges, and
                // overflowX and offsetY the overshoot past the right and bottom. With block.height
                // 120 and the default fractions, lineX1 is about -10 and lineX2 about -46, so
                // offsetX is 46.
                float offsetX = minX < 0.0f ? -minX : 0.0f;
                float overflowX = maxX > newWith ? maxX - newWith : 0.0f;
                float offsetY = maxY > newHeight ? maxY - newHeight : 0.0f;
                float underflowY = minY < 0.0f ? -minY : 0.0f;
                // A horizontal flip mirrors both X values across the width. The overshoot that
                // then lands on the left is the one that was past the right edge before mirroring,
                // which is why offsetX switches to overflowX.
                if (this.block.flipH) {
                    lineX1 = -lineX1 + newWith;
                    lineX2 = -lineX2 + newWith;
                    offsetX = overflowX;
                }
                // A vertical flip mirrors the Y values across the height and keeps offsetY as the
                // bottom overshoot, measured before mirroring. Without the flip, offsetY becomes
                // the top overshoot.
                if (this.block.flipV) {
                    lineY1 = -lineY1 + newHeight;
                    lineY2 = -lineY2 + newHeight;
                } else {
                    offsetY = underflowY;
                }
                float startX;
                float startY;
                float endX;
                float endY;
                // A fixed block keeps the frame exactly on the bounds and lets the line stick out.
                // Otherwise the frame and the line move together by the offsets, so the line's
                // most negative point lands on oldX or oldY. In the example above, endX = oldX -
                // 46 + 46 = oldX.
                if (this.block.fixed) {
                    path2.path.moveTo(oldX, oldY);
                    float right = newWith + oldX;
                    path2.path.lineTo(right, oldY);
                    float bottom = newHeight + oldY;
                    path2.path.lineTo(right, bottom);
                    path2.path.lineTo(oldX, bottom);
                    path2.path.closePath();
                    startX = lineX1 + oldX;
                    startY = lineY1 + oldY;
                    endX = oldX + lineX2;
                    endY = oldY + lineY2;
                } else {
                    float left = oldX + offsetX;
                    float top = oldY + offsetY;
                    path2.path.moveTo(left, top);
                    float right = newWith + left;
                    path2.path.lineTo(right, top);
                    float bottom = top + newHeight;
                    path2.path.lineTo(right, bottom);
                    path2.path.lineTo(left, bottom);
                    path2.path.closePath();
                    startX = lineX1 + oldX + offsetX;
                    startY = lineY1 + oldY + offsetY;
                    endX = oldX + lineX2 + offsetX;
                    endY = oldY + lineY2 + offsetY;
                }
                path2.addLineCoords(startX, startY, endX, endY);
                path2.invalidateCache();
                path2.addLineCoords(startX, startY, endX, endY);
                return path2;
            }
            case 1: {
                float realX = bounds.x;
                float realY = bounds.y;
                float realWidth = bounds.width;
                float realHeight = bounds.height;
                // The inset is measured against the shorter side and defaults to half of it. For a
                // 100 by 40 box, size is 40 and the inset is 20.
                float size = Math.min(realWidth, realHeight);
                float inset;
                // Any non-empty adjustment list supplies entry 0 through
                // ComponentFactory.normalizedValue. An empty or absent list uses the half-size
                // default.
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    inset = ComponentFactory.normalizedValue((ArrayList) this.block.bridge.delegate, 0, 100000.0f, size);
                } else {
                    inset = size * 0.5f;
                }
                PathBuilder path2 = new PathBuilder();
                FloatPoint[] floatPointArray = new FloatPoint[6];
                // visibility picks the direction. Values 3 and 4 put the tip on the left edge and
                // the notch on the right; 1 and 2 do the reverse. Any other value sets no points
                // and adds nothing to the path.
                switch (this.block.visibility) {
                    case 3:
                    case 4: {
                        float right = realWidth + realX;
                        float innerLeft = realX + inset;
                        float midY = realHeight / 2.0f + realY;
                        float bottom = realY + realHeight;
                        floatPointArray[0] = new FloatPoint(right, realY);
                        floatPointArray[1] = new FloatPoint(innerLeft, realY);
                        floatPointArray[2] = new FloatPoint(realX, midY);
                        floatPointArray[3] = new FloatPoint(innerLeft, bottom);
                        floatPointArray[4] = new FloatPoint(right, bottom);
                        floatPointArray[5] = new FloatPoint(right - inset, midY);
                        // The six edges go from point to point, and the last one returns to point
                        // 0, closing the outline. The other direction hands the same array to
                        // addPolygon instead.
                        path2.addLine(floatPointArray[0], floatPointArray[1]);
                        path2.addLine(floatPointArray[1], floatPointArray[2]);
                        path2.addLine(floatPointArray[2], floatPointArray[3]);
                        path2.addLine(floatPointArray[3], floatPointArray[4]);
                        path2.addLine(floatPointArray[4], floatPointArray[5]);
                        path2.addLine(floatPointArray[5], floatPointArray[0]);
                        break;
                    }
                    case 1:
                    case 2: {
                        float right = realWidth + realX;
                        float innerRight = right - inset;
                        float midY = realHeight / 2.0f + realY;
                        float bottom = realY + realHeight;
                        // With the box at 0,0 and size 100 by 40, the points are (0,0), (80,0),
                        // (100,20), (80,40) and (0,40), with the notch at (20,20).
                        floatPointArray[0] = new FloatPoint(realX, realY);
                        floatPointArray[1] = new FloatPoint(innerRight, realY);
                        floatPointArray[2] = new FloatPoint(right, midY);
                        floatPointArray[3] = new FloatPoint(innerRight, bottom);
                        floatPointArray[4] = new FloatPoint(realX, bottom);
                        floatPointArray[5] = new FloatPoint(realX + inset, midY);
                        path2.addPolygon(floatPointArray);
                        break;
                    }
                }
                return path2;
            }
            // A nonzero cut trims both corners of one edge by the same length along each side. One
            // cut gives a hexagon, and two cuts give an octagon.
            case 2: {
                FloatPoint[] hexagon = new FloatPoint[6];
                FloatPoint[] octagon = new FloatPoint[8];
                PathBuilder path2 = new PathBuilder();
                // With an adjustment object, the cuts come from entries 0 and 1, scaled against
                // the shorter side; a missing entry 1 gives a zero second cut. An empty list makes
                // both cuts zero, which gives a plain rectangle. With no object, the default cut
                // in the last branch applies.
                if (this.block.bridge != null) {
                    float firstCut;
                    float secondCut;
                    if (((ArrayList) this.block.bridge.delegate).size() > 0) {
                        firstCut = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, Math.min(bounds.width, bounds.height), 100000.0f);
                        secondCut = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, Math.min(bounds.width, bounds.height), 100000.0f) : 0.0f;
                    } else {
                        secondCut = 0.0f;
                        firstCut = 0.0f;
                    }
                    // Exactly one of the four tests below matches: only the first cut, only the
                    // second, both zero, or both nonzero. The third test is reached only when both
                    // are zero, because the cases with one zero cut are taken first.
                    if (firstCut != 0.0f && secondCut == 0.0f) {
                        // For visibility 1 and 4 the first cut trims the top corners; for 2 and 3
                        // it trims the bottom ones.
                        switch (this.block.visibility) {
                            case 1:
                            case 4: {
                                float left = bounds.x;
                                float top = bounds.y;
                                float right = bounds.width + left;
                                float cutY = firstCut + top;
                                float bottom = top + bounds.height;
                                hexagon[0] = new FloatPoint(firstCut + left, top);
                                hexagon[1] = new FloatPoint(right - firstCut, top);
                                hexagon[2] = new FloatPoint(right, cutY);
                                hexagon[3] = new FloatPoint(right, bottom);
                                hexagon[4] = new FloatPoint(left, bottom);
                                hexagon[5] = new FloatPoint(left, cutY);
                                break;
                            }
                            case 2:
                            case 3: {
                                float left = bounds.x;
                                float top = bounds.y;
                                float right = bounds.width + left;
                                float bottom = top + bounds.height;
                                float cutY = bottom - firstCut;
                                hexagon[0] = new FloatPoint(left, top);
                                hexagon[1] = new FloatPoint(right, top);
                                hexagon[2] = new FloatPoint(right, cutY);
                                hexagon[3] = new FloatPoint(right - firstCut, bottom);
                                hexagon[4] = new FloatPoint(firstCut + left, bottom);
                                hexagon[5] = new FloatPoint(left, cutY);
                                break;
                            }
                        }
                        path2.addLine(hexagon[0], hexagon[1]);
                        path2.addLine(hexagon[1], hexagon[2]);
                        path2.addLine(hexagon[2], hexagon[3]);
                        path2.addLine(hexagon[3], hexagon[4]);
                        path2.addLine(hexagon[4], hexagon[5]);
                        path2.addLine(hexagon[5], hexagon[0]);
                    } else if (firstCut == 0.0f && secondCut != 0.0f) {
                        // The second cut goes to the edge opposite the first: the bottom for
                        // visibility 1 and 4, the top for 2 and 3.
                        switch (this.block.visibility) {
                            case 1:
                            case 4: {
                                float left = bounds.x;
                                float top = bounds.y;
                                float right = bounds.width + left;
                                float bottom = top + bounds.height;
                                float cutY = bottom - secondCut;
                                hexagon[0] = new FloatPoint(left, top);
                                hexagon[1] = new FloatPoint(right, top);
                                hexagon[2] = new FloatPoint(right, cutY);
                                hexagon[3] = new FloatPoint(right - secondCut, bottom);
                                hexagon[4] = new FloatPoint(secondCut + left, bottom);
                                hexagon[5] = new FloatPoint(left, cutY);
                                break;
                            }
                            case 2:
                            case 3: {
                                float left = bounds.x;
                                float top = bounds.y;
                                float right = bounds.width + left;
                                float cutY = secondCut + top;
                                float bottom = top + bounds.height;
                                hexagon[0] = new FloatPoint(secondCut + left, top);
                                hexagon[1] = new FloatPoint(right - secondCut, top);
                                hexagon[2] = new FloatPoint(right, cutY);
                                hexagon[3] = new FloatPoint(right, bottom);
                                hexagon[4] = new FloatPoint(left, bottom);
                                hexagon[5] = new FloatPoint(left, cutY);
                                break;
                            }
                        }
                        path2.addLine(hexagon[0], hexagon[1]);
                        path2.addLine(hexagon[1], hexagon[2]);
                        path2.addLine(hexagon[2], hexagon[3]);
                        path2.addLine(hexagon[3], hexagon[4]);
                        path2.addLine(hexagon[4], hexagon[5]);
                        path2.addLine(hexagon[5], hexagon[0]);
                    } else if (firstCut == 0.0f || secondCut == 0.0f) {
                        path2.addRectangle(bounds);
                    } else {
                        // With both cuts, visibility 1 and 4 trim the top with the first cut and
                        // the bottom with the second, and 2 and 3 swap them. In both cases the
                        // points go around the outline starting on the top edge.
                        switch (this.block.visibility) {
                            case 1:
                            case 4: {
                                float left = bounds.x;
                                float top = bounds.y;
                                float right = bounds.width + left;
                                float topCutY = firstCut + top;
                                float bottom = top + bounds.height;
                                float bottomCutY = bottom - secondCut;
                                octagon[0] = new FloatPoint(firstCut + left, top);
                                octagon[1] = new FloatPoint(right - firstCut, top);
                                octagon[2] = new FloatPoint(right, topCutY);
                                octagon[3] = new FloatPoint(right, bottomCutY);
                                octagon[4] = new FloatPoint(right - secondCut, bottom);
                                octagon[5] = new FloatPoint(secondCut + left, bottom);
                                octagon[6] = new FloatPoint(left, bottomCutY);
                                octagon[7] = new FloatPoint(left, topCutY);
                                break;
                            }
                            case 2:
                            case 3: {
                                float left = bounds.x;
                                float top = bounds.y;
                                float right = bounds.width + left;
                                float topCutY = secondCut + top;
                                float bottom = top + bounds.height;
                                float bottomCutY = bottom - firstCut;
                                octagon[0] = new FloatPoint(secondCut + left, top);
                                octagon[1] = new FloatPoint(right - secondCut, top);
                                octagon[2] = new FloatPoint(right, topCutY);
                                octagon[3] = new FloatPoint(right, bottomCutY);
                                octagon[4] = new FloatPoint(right - firstCut, bottom);
                                octagon[5] = new FloatPoint(firstCut + left, bottom);
                                octagon[6] = new FloatPoint(left, bottomCutY);
                                octagon[7] = new FloatPoint(left, topCutY);
                                break;
                            }
                        }
                        path2.addLine(octagon[0], octagon[1]);
                        path2.addLine(octagon[1], octagon[2]);
                        path2.addLine(octagon[2], octagon[3]);
                        path2.addLine(octagon[3], octagon[4]);
                        path2.addLine(octagon[4], octagon[5]);
                        path2.addLine(octagon[5], octagon[6]);
                        path2.addLine(octagon[6], octagon[7]);
                        path2.addLine(octagon[7], octagon[0]);
                    }
                } else {
                    // The default cut is 16 percent of the shorter side. A 200 by 100 box
                    // therefore loses 16 at each top corner for visibility 1 and 4, or at each
                    // bottom corner for 2 and 3.
                    float cut = Math.min(bounds.width, bounds.height) * 0.16f;
                    switch (this.block.visibility) {
                        case 1:
                        case 4: {
                            float left = bounds.x;
                            float top = bounds.y;
                            float right = bounds.width + left;
                            float cutY = cut + top;
                            float bottom = top + bounds.height;
                            hexagon[0] = new FloatPoint(cut + left, top);
                            hexagon[1] = new FloatPoint(right - cut, top);
                            hexagon[2] = new FloatPoint(right, cutY);
                            hexagon[3] = new FloatPoint(right, bottom);
                            hexagon[4] = new FloatPoint(left, bottom);
                            hexagon[5] = new FloatPoint(left, cutY);
                            break;
                        }
                        case 2:
                        case 3: {
                            float left = bounds.x;
                            float top = bounds.y;
                            float right = bounds.width + left;
                            float bottom = top + bounds.height;
                            float cutY = bottom - cut;
                            hexagon[0] = new FloatPoint(left, top);
                            hexagon[1] = new FloatPoint(right, top);
                            hexagon[2] = new FloatPoint(right, cutY);
                            hexagon[3] = new FloatPoint(right - cut, bottom);
                            hexagon[4] = new FloatPoint(cut + left, bottom);
                            hexagon[5] = new FloatPoint(left, cutY);
                            break;
                        }
                    }
                    path2.addLine(hexagon[0], hexagon[1]);
                    path2.addLine(hexagon[1], hexagon[2]);
                    path2.addLine(hexagon[2], hexagon[3]);
                    path2.addLine(hexagon[3], hexagon[4]);
                    path2.addLine(hexagon[4], hexagon[5]);
                    path2.addLine(hexagon[5], hexagon[0]);
                }
                // closeSubpath runs after every branch, including the plain rectangle.
                path2.closeSubpath();
                return path2;
            }
            default: {
                // This branch takes position and size from the block, not from the bounds
                // argument. Throughout, blockHeight serves as the horizontal span and blockWidth
                // as the vertical one.
                float x = this.block.posX;
                float y = this.block.posY;
                float blockHeight = this.block.height;
                float blockWidth = this.block.width;
                PathBuilder path2 = new PathBuilder();
                float amplitude;
                float rawShift;
                // Entry 0 gives the wave amplitude through ResultHelper.scaledValue against
                // blockWidth. Entry 1 is converted with ConversionUtils.toFloat, multiplied by
                // blockHeight and divided by 100000 below. The defaults are an amplitude of 12.5
                // percent of blockWidth and no shift.
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    amplitude = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, blockWidth, 100000.0f);
                    rawShift = (((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) : 0.0f) * blockHeight;
                } else {
                    amplitude = 12500.0f * blockWidth / 100000.0f;
                    rawShift = blockHeight * 0.0f;
                }
                // Each wave is shortened by twice the size of the shift, so the offset waves fit
                // the span. For example, blockWidth 80 gives amplitude 10, and blockHeight 200
                // with entry 1 at 10000 gives shift 20 and waveWidth 160.
                float shift = rawShift / 100000.0f;
                float waveWidth = blockHeight - Math.abs(shift) * 2.0f;
                // The band is the same turned half a turn, so flips on both axes leave it as it is;
                // a flip on one axis only mirrors it left to right after it is built.
                {
                    float bottomWaveY;
                    float bottomEndX;
                    float bottomControl2Y;
                    float bottomStartX;
                    float bottomControl1X;
                    float bottomControl2X;
                    float bottomControl1Y;
                    // For a non-negative shift, the top wave starts at the left end x and the
                    // bottom wave starts at the right end x + blockHeight. For a negative shift,
                    // the top wave ends at the right end and the bottom wave ends at x.
                    if (shift >= 0.0f) {
                        float topWaveY = y + amplitude;
                        float halfWave = waveWidth / 2.0f;
                        float doubleAmplitude = amplitude * 2.0f;
                        float control2Offset = 1.0f * waveWidth / 2.0f;
                        float quadAmplitude = 4.0f * amplitude;
                        // Both control points share the middle X, one two amplitudes above y and
                        // one four amplitudes below it, while the ends sit one amplitude below y.
                        // With amplitude 10, the ends are at y+10 and the controls at y-20 and
                        // y+40.
                        path2.addCubic(x, topWaveY, x + halfWave, y - doubleAmplitude, x + control2Offset, y + quadAmplitude, x + waveWidth, topWaveY);
                        float bottomY = y + blockWidth;
                        bottomControl1X = WorkbookUtils.absSum(shift, 2.0f, x, control2Offset);
                        bottomControl2X = WorkbookUtils.absSum(shift, 2.0f, x, halfWave);
                        bottomEndX = ShapeMath.offset(shift, 2.0f, x);
                        // The bottom wave mirrors the top one vertically. Its ends sit one
                        // amplitude above bottomY, with one control two amplitudes below that line
                        // and the other four above it.
                        bottomWaveY = bottomY - amplitude;
                        bottomControl2Y = bottomY - quadAmplitude;
                        bottomStartX = blockHeight + x;
                        bottomControl1Y = doubleAmplitude + bottomY;
                    } else {
                        float topStartX = ShapeMath.offset(shift, 2.0f, x);
                        float topWaveY = y + amplitude;
                        float shiftedX = ShapeMath.offset(shift, 2.0f, x);
                        float halfWave = waveWidth / 2.0f;
                        float doubleAmplitude = amplitude * 2.0f;
                        float topControl2X = WorkbookUtils.absSum(shift, 2.0f, x, halfWave);
                        float quadAmplitude = 4.0f * amplitude;
                        path2.addCubic(topStartX, topWaveY, shiftedX + halfWave, y - doubleAmplitude, topControl2X, y + quadAmplitude, x + blockHeight, topWaveY);
                        float bottomY = y + blockWidth;
                        bottomWaveY = bottomY - amplitude;
                        bottomEndX = x;
                        bottomControl2Y = bottomY - quadAmplitude;
                        bottomControl1Y = doubleAmplitude + bottomY;
                        bottomStartX = waveWidth + x;
                        bottomControl1X = halfWave + x;
                        bottomControl2X = bottomControl1X;
                    }
                    // The bottom curve is added after the top one and starts from bottomStartX, on
                    // the right side: x + blockHeight for a non-negative shift, x + waveWidth
                    // otherwise. closeSubpath then closes the band.
                    path2.addCubic(bottomStartX, bottomWaveY, bottomControl1X, bottomControl1Y, bottomControl2X, bottomControl2Y, bottomEndX, bottomWaveY);
                    path2.closeSubpath();
                }
                // Flipping on exactly one axis mirrors the finished outline. The translation 2x +
                // blockHeight puts the mirror line at x + blockHeight / 2, so a point at x lands
                // at x + blockHeight and the band keeps its place.
                if (this.block.flipH != this.block.flipV) {
                    path2.transform(new AffineMatrix(-1.0f, 0.0f, 0.0f, 1.0f, x * 2.0f + blockHeight, 0.0f));
                }
                return path2;
            }
        }
    }

    /**
     * Places the label box for each kind and draws it. Kinds 0 and 1 call Clipper.drawLabel
     * directly, kind 2 goes through drawText, and any other kind defers to BaseShape.
     */
    @Override
    public final void renderBlock() {
        switch (this.kind) {
            case 0: {
                float x = this.block.posX;
                float y = this.block.posY;
                float blockHeight = this.block.height;
                float blockWidth = this.block.width;
                float lineY1;
                float lineX1;
                float lineY2;
                float lineX2;
                // The adjustments are read the same way as in createBounds, so the text box
                // follows the frame's shift.
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    lineY1 = androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 0, 100000.0f) * this.block.width;
                    lineX1 = (((ArrayList) this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 1, 100000.0f) : -0.08333f) * this.block.height;
                    lineY2 = (((ArrayList) this.block.bridge.delegate).size() > 2 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 2, 100000.0f) : 1.125f) * this.block.width;
                    lineX2 = (((ArrayList) this.block.bridge.delegate).size() > 3 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 3, 100000.0f) : -0.38333f) * this.block.height;
                } else {
                    lineY1 = 0.1875f * blockWidth;
                    lineX1 = -0.08333f * blockHeight;
                    lineY2 = blockWidth * 1.125f;
                    lineX2 = -0.38333f * blockHeight;
                }
                float minX = lineX1 > lineX2 ? lineX2 : lineX1;
                float maxX = lineX1 < lineX2 ? lineX2 : lineX1;
                float minY = lineY1 > lineY2 ? lineY2 : lineY1;
                float maxY = lineY1 < lineY2 ? lineY2 : lineY1;
                float offsetX = minX < 0.0f ? -minX : 0.0f;
                // The overshoot tests compare X values with blockHeight and Y values with
                // blockWidth, the same axes the line values were scaled by.
                float overflowX = maxX > blockHeight ? maxX - blockHeight : 0.0f;
                float offsetY = maxY > blockWidth ? maxY - blockWidth : 0.0f;
                float underflowY = minY < 0.0f ? -minY : 0.0f;
                // Only the offsets respond to the flips here, since the text box needs no line
                // coordinates.
                if (this.block.flipH) {
                    offsetX = overflowX;
                }
                if (!this.block.flipV) {
                    offsetY = underflowY;
                }
                new Bounds();
                Bounds textBounds;
                // The text box follows the frame. It sits at the block position when the block is
                // fixed, and is otherwise moved by the same offsets as the frame.
                if (this.block.fixed) {
                    textBounds = new Bounds(x, y, blockHeight, blockWidth);
                } else {
                    textBounds = new Bounds(x + offsetX, y + offsetY, blockHeight, blockWidth);
                }
                // When stroke.isSet() is false, the box is passed to inset with minus half the
                // stroke scale. A scale of 4 gives inset(-2, -2).
                if (!this.block.stroke.isSet()) {
                    float inset = -(this.block.stroke.scale / 2.0f);
                    textBounds.inset(inset, inset);
                }
                float lineWidth = this.block.stroke.scale;
                // gravityH 0 and 8 trim one stroke width from both the width and the height. 7 and
                // 9 move the origin by one stroke width instead. Other values leave the box as it
                // is.
                switch (this.block.gravityH) {
                    case 0:
                    case 8:
                        textBounds.width -= lineWidth;
                        textBounds.height -= lineWidth;
                        break;
                    case 7:
                    case 9:
                        textBounds.x += lineWidth;
                        textBounds.y += lineWidth;
                        break;
                }
                // A label whose text is exactly one newline is not drawn.
                if (!this.block.text.equals("\n")) {
                    Clipper.drawLabel(this.canvas, this.block, textBounds, this.block.text, this.block.font, this.block.stroke, this.block.mask, this.block.gravityH, this.block.spacing, this.block.gravityV);
                }
                return;
            }
            case 1: {
                Bounds tBounds = this.block.getBounds();
                if (!this.block.stroke.isSet()) {
                    float inset = -(this.block.stroke.scale / 2.0f);
                    tBounds.inset(inset, inset);
                }
                // tipWidth is a third of the width from a fresh getBounds call. A block 90 wide
                // gives 30, so with stroke scale 2 the text loses 32 of width for gravityH 0 and
                // 8, or moves 32 right for 7 and 9.
                float tipWidth = this.block.getBounds().width / 3.0f;
                float lineWidth = this.block.stroke.scale;
                switch (this.block.gravityH) {
                    case 0:
                    case 8:
                        tBounds.width -= lineWidth + tipWidth;
                        break;
                    case 7:
                    case 9:
                        tBounds.x = lineWidth + tipWidth + tBounds.x;
                        break;
                }
                if (!this.block.text.equals("\n")) {
                    Bounds rotate = this.block.getBounds();
                    // DrawUtil.transformBounds takes the block transform, the block bounds and the
                    // adjusted box, and its result is the box that gets drawn.
                    Bounds rotate2 = DrawUtil.transformBounds(this.block.transform, rotate, tBounds);
                    Clipper.drawLabel(this.canvas, this.block, rotate2, this.block.text, this.block.font, this.block.stroke, this.block.mask, this.block.gravityH, this.block.spacing, this.block.gravityV);
                }
                return;
            }
            case 2: {
                Bounds bounds = this.block.getBounds();
                float firstCut;
                float secondCut;
                // Here the default cut goes into firstCut. With no source, the inset step below
                // still runs.
                if (this.block.bridge != null) {
                    if (((ArrayList) this.block.bridge.delegate).size() > 0) {
                        firstCut = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, Math.min(bounds.width, bounds.height), 100000.0f);
                        secondCut = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, Math.min(bounds.width, bounds.height), 100000.0f) : 0.0f;
                    } else {
                        firstCut = 0.0f;
                        secondCut = 0.0f;
                    }
                } else {
                    firstCut = 0.16f * Math.min(bounds.width, bounds.height);
                    secondCut = 0.0f;
                }
                // Insets apply when either cut is positive. With both cuts at zero or below, the
                // bounds from getBounds go straight to drawText.
                if (!(firstCut <= 0.0f) || !(secondCut <= 0.0f)) {
                    // The edits below land on a new Bounds rather than on the object getBounds
                    // returned.
                    bounds = new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    float halfFirst = firstCut / 2.0f;
                    float halfSecond = secondCut / 2.0f;
                    float insetLeft;
                    float insetRight;
                    float insetTop;
                    float insetBottom;
                    // Each side is inset by half the cut that trims it. For any visibility other
                    // than 1 and 4, the first cut sits at the bottom and the second at the top, as
                    // in createBounds for 2 and 3. Left and right both take the larger half.
                    if (this.block.visibility != 1 && this.block.visibility != 4) {
                        insetLeft = halfFirst > halfSecond ? halfFirst : halfSecond;
                        insetBottom = halfFirst;
                        insetRight = halfFirst > halfSecond ? halfFirst : halfSecond;
                        insetTop = halfSecond;
                    } else {
                        // For 1 and 4, the first cut is at the top and the second at the bottom,
                        // and both inner branches set insetRight to the larger half. With the
                        // default cut on a 200 by 100 box, halfFirst is 8, so the box moves to
                        // x+8, y+8 and shrinks to 184 by 92.
                        insetLeft = halfFirst > halfSecond ? halfFirst : halfSecond;
                        if (halfFirst > halfSecond) {
                            insetBottom = halfSecond;
                            insetTop = halfFirst;
                            insetRight = halfFirst;
                        } else {
                            insetBottom = halfSecond;
                            insetTop = halfFirst;
                            insetRight = halfSecond;
                        }
                    }
                    bounds.x += insetLeft;
                    bounds.width = bounds.width - insetLeft - insetRight;
                    bounds.y += insetTop;
                    bounds.height = bounds.height - insetTop - insetBottom;
                }
                drawText(bounds);
                return;
            }
            default:
                super.renderBlock();
                return;
        }
    }

    /**
     * Only kind 3 changes the box. It edits the passed Bounds in place and returns the same
     * object. Other kinds return whatever BaseShape.unrotatedBounds gives.
     */
    @Override
    public final Bounds unrotatedBounds(Bounds bounds) {
        switch (this.kind) {
            case 3: {
                float w = this.block.getBounds().width;
                float h = this.block.getBounds().height;
                float amplitude;
                float shift;
                // Here the amplitude scales against the block height h and the shift against the
                // width w. The defaults are the same 12.5 percent and zero as in the wave outline.
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    amplitude = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, h, 100000.0f);
                    shift = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 1, w, 100000.0f) : 0.0f;
                } else {
                    amplitude = h * 12500.0f / 100000.0f;
                    shift = w * 0.0f / 100000.0f;
                }
                // Horizontally, the box moves in by twice the shift and loses four shifts of
                // width. The stroke is then added back: the box moves one more stroke width right
                // and gains two stroke widths.
                float left = shift * 2.0f + bounds.x;
                float borderWidth = this.block.stroke.scale;
                bounds.x = left + borderWidth;
                float narrowed = bounds.width - shift * 4.0f;
                float doubleBorder = borderWidth * 2.0f;
                bounds.width = narrowed + doubleBorder;
                bounds.y = ComponentFactory.linearCombine(amplitude, 2.0f, bounds.y, borderWidth);
                // Vertically, the box loses four amplitudes and gains two stroke widths. With h
                // 80, amplitude 10, height 80 and stroke 1, the result is 80 - 40 + 2 = 42. The
                // new y comes from ComponentFactory.linearCombine.
                bounds.height = bounds.height - amplitude * 4.0f + doubleBorder;
                return bounds;
            }
            default:
                return super.unrotatedBounds(bounds);
        }
    }

    /**
     * Passes the canvas, the two floats and the element model to BaseShape, then fixes kind, which
     * selects every per-shape branch above.
     */
    public ShapeDrawable2(AbstractCanvas abstractCanvas, float f, float f2, Widget elementModel, int n) {
        super(abstractCanvas, f, f2, elementModel);
        this.kind = n;
    }

}
