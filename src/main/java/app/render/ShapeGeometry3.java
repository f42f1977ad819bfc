/*
 * Draws several preset shape geometries, choosing the drawing code by the integer `variant` and
 * falling back to `BaseShape` for any value a method does not handle. `render` fills and strokes
 * the outline: variant 0 takes its arrow-like outline from `buildOutline`, and variant 1 takes its
 * paths from a `ShapeFormula` built from fixed tables. `renderBlock`, `unrotatedBounds` and
 * `createBounds` then place the label and build the text or boundary rectangle and paths for the
 * other variants. Every method reads the shared `block` (bounds, adjustment list `bridge`, fill
 * `mask`, `stroke`, flip mode) and draws through `canvas`, with positions taken from
 * `startX`/`startY` or `originX`/`originY`.
 */
package app.render;

import app.model.AdjustmentSet;
import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.common.Listener;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import java.util.ArrayList;
import pdf.Paint2;

public final class ShapeGeometry3 extends BaseShape {
    /**
     * Chooses the branch taken in `render`, `renderBlock`, `unrotatedBounds` and `createBounds`;
     * it is final, so a shape keeps one geometry for its whole life.
     */
    public final int variant;

    public ShapeGeometry3(AbstractCanvas renderContext, float x, float y, Widget shapeProps, int variant) {
        super(renderContext, x, y, shapeProps);
        this.variant = variant;
    }

    /**
     * This constructor always sets variant 1 and may also mirror the canvas, so every later
     * drawing call for this shape is affected by the appended transform.
     */
    public ShapeGeometry3(AbstractCanvas renderContext, float x, float y, Widget element) {
        super(renderContext, x, y, element);
        this.variant = 1;
        AffineMatrix transform;
        // Mirror the shape according to its orientation kind
        switch (this.block.getFlipMode()) {
            case 2:
                transform = new AffineMatrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.block.getBounds().height);
                break;
            case 3:
                transform = new AffineMatrix(-1.0f, 0.0f, 0.0f, -1.0f, this.block.getBounds().width, this.block.getBounds().height);
                break;
            case 4:
                transform = new AffineMatrix(-1.0f, 0.0f, 0.0f, 1.0f, this.block.getBounds().width, 0.0f);
                break;
            default:
                // Any other flip mode returns here before `appendTransform`, so no matrix is added
                // at all.
                return;
        }
        this.canvas.appendTransform(transform, 0);
    }

    /**
     * Gives the corner-notch size used by variant 2 in `unrotatedBounds` and `createBounds`, based
     * on the shorter side of `bounds`.
     */
    public final float computeRadius(Bounds bounds) {
        float radius;
        if (this.block.bridge == null || ((ArrayList) this.block.bridge.delegate).size() <= 0) {
            // With no adjustment values the radius is 24% of the shorter side, e.g. a 200×100 box
            // gives 0.24 × 100 = 24.
            radius = Math.min(bounds.width, bounds.height) * 0.24f;
        } else {
            // Otherwise the first adjustment value, the shorter side and 100000 are passed to
            // `MathUtil.scaledValue`.
            radius = MathUtil.scaledValue((ArrayList) this.block.bridge.delegate, 0, Math.min(bounds.width, bounds.height), 100000.0f);
        }
        return radius;
    }

    /**
     * Builds the arrow outline used by variant 0 and returns it; with `measureOnly` true it
     * returns null for the degenerate line shape, which lets `render` skip filling it.
     */
    public static PathBuilder buildOutline(Widget element, Bounds bounds, boolean measureOnly) {
        // Seven slots cover the largest outline (shaft plus head); the special cases below use
        // only the first three or four.
        FloatPoint[] path = new FloatPoint[7];
        PathBuilder bezierPath = new PathBuilder();
        AdjustmentSet bridge = element.bridge;
        // `cutAmount` is the shaft width, `topOffset` the distance from the top edge to the head's
        // shoulder line, and `aspect` the height-to-width ratio when the box is taller than wide,
        // else 1.
        float cutAmount;
        float topOffset;
        float aspect;
        if (bridge != null && ((ArrayList) bridge.delegate).size() > 0) {
            // The first adjustment value is scaled against the width to give the shaft width.
            cutAmount = MathUtil.scaledValue((ArrayList) element.bridge.delegate, 0, bounds.width, 100000.0f);
            aspect = bounds.height > bounds.width ? bounds.height / bounds.width : 1.0f;
            // A second adjustment value, if present, replaces the default 50000 when setting the
            // head depth; dividing by `aspect` keeps the head shorter relative to the height on
            // tall boxes.
            topOffset = (1.0f - (((ArrayList) element.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) element.bridge.delegate).get(1)) : 50000.0f) / (aspect * 100000.0f)) * bounds.height;
        } else {
            // Defaults: the shaft is half the width, e.g. 50 for a 100×200 box; there aspect = 2
            // and topOffset = (1 − 50000/200000) × 200 = 150.
            cutAmount = 0.5f * bounds.width;
            aspect = bounds.height > bounds.width ? bounds.height / bounds.width : 1.0f;
            topOffset = (1.0f - 50000.0f / (aspect * 100000.0f)) * bounds.height;
        }
        // A zero shaft together with a zero head depth (topOffset equal to the full height) leaves
        // no area, so only open lines are drawn.
        if (cutAmount <= 0.0f && topOffset == bounds.height) {
            if (measureOnly) {
                return null;
            }
            float x = bounds.x;
            float y = bounds.y;
            path[0] = new FloatPoint(x, y);
            float width = bounds.width;
            // `midX` is the horizontal centre; the three lines form the top edge plus a vertical
            // centre line down to the bottom.
            float midX = width / 2.0f + x;
            path[1] = new FloatPoint(midX, y);
            path[2] = new FloatPoint(width + x, y);
            path[3] = new FloatPoint(midX, bounds.height + y);
            bezierPath.addLine(path[0], path[1]);
            bezierPath.addLine(path[1], path[2]);
            bezierPath.addLine(path[1], path[3]);
            return bezierPath;
        }
        // If the head depth reaches or passes the full height (e.g. a square box with second
        // adjustment 100000 gives topOffset 0), the outline is just a triangle with its apex at
        // top centre.
        if (topOffset <= 0.0f) {
            float width = bounds.width;
            float x = bounds.x;
            float y = bounds.y;
            path[0] = new FloatPoint(width / 2.0f + x, y);
            float bottom = bounds.height + y;
            path[1] = new FloatPoint(width + x, bottom);
            path[2] = new FloatPoint(x, bottom);
            bezierPath.addLine(path[0], path[1]);
            bezierPath.addLine(path[1], path[2]);
            bezierPath.addLine(path[2], path[0]);
            return bezierPath;
        }
        // Element kinds 1 and 4 place the head at the bottom; kinds 2 and 3 place it at the top
        // with the shaft below.
        switch (element.kind) {
            case 1:
            case 4: {
                float width = bounds.width;
                // `margin` centres the shaft; with the 100×200 defaults it is (100 − 50)/2 = 25,
                // so the shaft runs from x+25 to x+75 and the shoulder sits at y+150.
                float margin = (width - cutAmount) / 2.0f;
                float x = bounds.x;
                float left = margin + x;
                float y = bounds.y;
                path[0] = new FloatPoint(left, y);
                float right = margin + cutAmount + x;
                path[1] = new FloatPoint(right, y);
                float shoulderY = topOffset + y;
                path[2] = new FloatPoint(right, shoulderY);
                path[3] = new FloatPoint(width + x, shoulderY);
                // The head tip is the bottom centre; the two shoulder corners at full width give
                // the head its triangular sides.
                path[4] = new FloatPoint(width / 2.0f + x, bounds.height + y);
                path[5] = new FloatPoint(x, shoulderY);
                path[6] = new FloatPoint(left, shoulderY);
                break;
            }
            case 2:
            case 3: {
                float x = bounds.x;
                float height = bounds.height;
                float y = bounds.y;
                // The shoulder is measured up from the bottom, so with the 100×200 defaults it
                // sits at y+50 and the head tip is at top centre.
                float shoulderY = height - topOffset + y;
                path[0] = new FloatPoint(x, shoulderY);
                float width = bounds.width;
                path[1] = new FloatPoint(width / 2.0f + x, y);
                path[2] = new FloatPoint(width + x, shoulderY);
                float margin = (width - cutAmount) / 2.0f;
                float right = cutAmount + margin + x;
                path[3] = new FloatPoint(right, shoulderY);
                float bottom = height + y;
                path[4] = new FloatPoint(right, bottom);
                float left = margin + x;
                path[5] = new FloatPoint(left, bottom);
                path[6] = new FloatPoint(left, shoulderY);
                break;
            }
            default:
                break;
        }
        // The seven points are joined in order and closed, whichever head direction was chosen.
        bezierPath.addLine(path[0], path[1]);
        bezierPath.addLine(path[1], path[2]);
        bezierPath.addLine(path[2], path[3]);
        bezierPath.addLine(path[3], path[4]);
        bezierPath.addLine(path[4], path[5]);
        bezierPath.addLine(path[5], path[6]);
        bezierPath.addLine(path[6], path[0]);
        bezierPath.closeSubpath();
        return bezierPath;
    }

    @Override
    public final void render() {
        // Variants other than 0 and 1 use the base class drawing.
        switch (this.variant) {
            case 0: {
                // The outline is laid out from `originX`/`originY`, not from the block's own x and
                // y.
                Bounds rectangleBounds = new Bounds(this.originX, this.originY, this.block.getBounds().width, this.block.getBounds().height);
                // The canvas state is saved before any drawing and restored after the label, so
                // clipping or transform changes made while drawing stay inside this shape.
                this.canvas.save();
                if (!this.block.mask.isEmpty()) {
                    // Passing true makes `buildOutline` return null for the line-only case, so
                    // there is nothing to fill.
                    PathBuilder pathBuilder = buildOutline(this.block, rectangleBounds, true);
                    if (pathBuilder != null) {
                        // Only an unhidden first mask entry of type 0 has its stroke width
                        // adjusted.
                        boolean removeFirst = !this.block.mask.isEmpty() && this.block.mask.first().type == 0 && !this.block.mask.first().properties().hidden;
                        float originalFirstStrokeWidth = this.block.mask.first().properties().width;
                        // When the shape has already been drawn, the first mask width is reduced
                        // by `strokeAdjust` just while the fill is created.
                        if (this.drawn && removeFirst) {
                            this.block.mask.first().properties().width -= this.block.strokeAdjust;
                        }
                        Fill paintStyle = Clipper.createFill(this.block.mask, pathBuilder);
                        this.canvas.drawPath(null, paintStyle, pathBuilder);
                        if (this.drawn && removeFirst) {
                            // The saved width is put back after the fill is made, so the block's
                            // mask is left as it was for later calls.
                            this.block.mask.first().properties().width = originalFirstStrokeWidth;
                        }
                    }
                }
                // The stroke is drawn only when `isSet()` reports false; it uses a fresh outline
                // built with `measureOnly` false, so the line-only case is stroked too.
                if (!this.block.stroke.isSet()) {
                    PathBuilder pathBuilder2 = buildOutline(this.block, rectangleBounds, false);
                    Paint2 paint2 = Clipper.createStroke(this.block.stroke);
                    this.canvas.strokePath(paint2, pathBuilder2);
                }
                renderBlock();
                this.canvas.restore();
                return;
            }
            case 1: {
                AdjustmentSet bridge = this.block.bridge;
                // The first adjustment value is passed to the formula as "adj"; without one it
                // defaults to 100000.
                long defaultAdj = bridge != null && ((ArrayList) bridge.delegate).size() > 0
                        ? ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(0))
                        : 100000L;
                Stamp[] stamps = new Stamp[]{new Stamp("adj", defaultAdj)};
                Segment[] formulas = new Segment[]{new Segment((byte) 11, 0L, 27273042316901L, 200000L), new Segment((byte) 14, 2L, 0L, 0L), new Segment((byte) 0, -27273042329630L, -27273042329613L, 1L), new Segment((byte) 0, -27273042329631L, -27273042329613L, 1L), new Segment((byte) 0, -27273042329614L, -27273042329612L, 100000L), new Segment((byte) 0, -27273042329615L, -27273042329612L, 100000L), new Segment((byte) 7, -27273042329616L, 2700000L, 0L), new Segment((byte) 13, -27273042329617L, 2700000L, 0L), new Segment((byte) 1, -27273042329606L, -27273042329618L, 0L), new Segment((byte) 1, -27273042329607L, 0L, -27273042329619L), new Segment((byte) 2, -27273042329606L, -27273042329620L, 2L), new Segment((byte) 2, -27273042329607L, -27273042329621L, 2L), new Segment((byte) 7, -27273042329630L, 2700000L, 0L), new Segment((byte) 13, -27273042329631L, 2700000L, 0L), new Segment((byte) 1, -27273042329606L, 0L, -27273042329624L), new Segment((byte) 1, -27273042329606L, -27273042329624L, 0L), new Segment((byte) 1, -27273042329607L, 0L, -27273042329625L), new Segment((byte) 1, -27273042329607L, -27273042329625L, 0L), new Segment((byte) 0, -27273042329602L, 1L, 2L), new Segment((byte) 0, -27273042329603L, 1L, 2L), new Segment((byte) 0, -27273042329601L, 1L, 4L), new Segment((byte) 0, -27273042329601L, 1L, 2L), new Segment((byte) 0, -27273042329601L, 3L, 4L)};
                byte[] commands = new byte[]{(byte) 1, (byte) 3, (byte) 4, (byte) 4, (byte) 3, (byte) 3, (byte) 0};
                Marker[] markers = new Marker[]{new Marker(commands, new long[]{-27273042329608L, -27273042329607L, -27273042329630L, -27273042329631L, -27273042329633L, -27273042329632L, -27273042329622L, -27273042329609L, -27273042329620L, -27273042329621L, -27273042329610L, -27273042329623L, -27273042329610L, -27273042329607L, -27273042329630L, -27273042329631L, 0L, -27273042329632L, -27273042329630L, -27273042329631L, -27273042329632L, -27273042329632L}, 0L, 0L)};
                // Preset geometry evaluated by the formula engine
                ShapeFormula formula = new ShapeFormula(stamps, formulas, markers, new Listener(), new Listener());
                // `load(0)` is called before `buildPaths`, so the formula is set up before any
                // path is built.
                formula.load(0);
                float startX = this.startX;
                float startY = this.startY;
                float shapeWidth = this.block.getBounds().width;
                float shapeHeight = this.block.getBounds().height;
                this.canvas.save();
                // One stroke paint is created up front and shared by every path the formula
                // returns.
                Paint2 strokePaint = Clipper.createStroke(this.block.stroke);
                PathBuilder[] paths = formula.buildPaths(startX, startY, shapeWidth, shapeHeight);
                // `renderBlock` and `restore` run only when at least one path came back.
                if (paths.length != 0) {
                    for (PathBuilder path : paths) {
                        // Each path is filled when the mask has entries, then stroked under the
                        // same `isSet()` rule as variant 0.
                        if (!this.block.mask.isEmpty()) {
                            Fill shader = Clipper.createFill(this.block.mask, path);
                            this.canvas.drawPath(null, shader, path);
                        }
                        if (!this.block.stroke.isSet()) {
                            this.canvas.strokePath(strokePaint, path);
                        }
                    }
                    super.renderBlock();
                    this.canvas.restore();
                }
                return;
            }
            default:
                super.render();
                return;
        }
    }

    @Override
    public final void renderBlock() {
        switch (this.variant) {
            // Variant 4 draws its label in a centred box; the rest use the base label drawing.
            case 4: {
                float x = this.block.getBounds().x;
                float left = this.block.getBounds().width * 0.26f + x;
                float y = this.block.getBounds().y;
                // The text box starts 26% in from the left and 27% down, and spans 48% of each
                // side; for a 200×100 block at the origin that is (52, 27, 96, 48).
                float top = this.block.getBounds().height * 0.27f + y;
                float width = this.block.getBounds().width * 0.48f;
                float height = this.block.getBounds().height * 0.48f;
                Bounds rectangleBounds = new Bounds(left, top, width, height);
                if (!this.block.stroke.isSet()) {
                    // When `isSet()` reports false, the box is inset by minus half the stroke
                    // scale on each axis.
                    float inset = -(this.block.stroke.scale / 2.0f);
                    rectangleBounds.inset(inset, inset);
                }
                // The font-dependent offset narrows the box for horizontal gravities 0 and 8, and
                // shifts it right for 7 and 9; other gravities leave it unchanged.
                float leftInset = Clipper.offsetFor(this.block.font);
                Widget element = this.block;
                switch (element.gravityH) {
                    case 0:
                    case 8:
                        rectangleBounds.width -= leftInset;
                        break;
                    case 7:
                    case 9:
                        rectangleBounds.x += leftInset;
                        break;
                }
                Offset offset = element.margins;
                // The element's margin offsets then move the box without resizing it.
                rectangleBounds.x += (float) offset.dx;
                rectangleBounds.y += (float) offset.dy;
                // A label made of exactly one newline is not drawn.
                if (!element.text.equals("\n")) {
                    Widget block = this.block;
                    DrawUtil.drawLabel(this.canvas, block, rectangleBounds, block.text, block.maxLines, block.font, block.color, block.gravityH, block.gravityV);
                }
                return;
            }
            default:
                super.renderBlock();
                return;
        }
    }

    @Override
    public final Bounds unrotatedBounds(Bounds rect) {
        switch (this.variant) {
            // Variant 0 repeats the outline geometry of `buildOutline` here so the text rectangle
            // can match the arrow's shaft.
            case 0: {
                float startX = this.originX;
                float startY = this.originY;
                float shapeWidth = this.block.getBounds().width;
                float shapeHeight = this.block.getBounds().height;
                // This `PathBuilder` is created and not used; the result depends only on the
                // numbers computed below.
                new PathBuilder();
                AdjustmentSet bridge = this.block.bridge;
                float adjust = 50000.0f;
                float cutAmount;
                float aspect;
                if (bridge != null && ((ArrayList) bridge.delegate).size() > 0) {
                    cutAmount = MathUtil.scaledValue((ArrayList) this.block.bridge.delegate, 0, shapeWidth, 100000.0f);
                    aspect = shapeHeight > shapeWidth ? shapeHeight / shapeWidth : 1.0f;
                    // Unlike `buildOutline`, the second adjustment value is kept in `adjust` and
                    // the head depth is computed once after the branch.
                    adjust = ((ArrayList) this.block.bridge.delegate).size() > 1 ? ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) : 50000.0f;
                } else {
                    cutAmount = 0.5f * shapeWidth;
                    aspect = shapeHeight > shapeWidth ? shapeHeight / shapeWidth : 1.0f;
                }
                float topOffset = (1.0f - adjust / (aspect * 100000.0f)) * shapeHeight;
                // Degenerate outlines give an empty rectangle; only flip mode 1 changes `rect`,
                // and other modes return it as passed in.
                if (cutAmount <= 0.0f && topOffset == shapeHeight || cutAmount <= 0.0f && topOffset <= 0.0f) {
                    rect = Bounds.empty();
                } else if (this.block.getFlipMode() == 1) {
                    float margin = (shapeWidth - cutAmount) / 2.0f;
                    float left = margin + startX;
                    float shoulderY = topOffset + startY;
                    rect.x = left;
                    rect.y = startY;
                    // The width equals the shaft width `cutAmount`, since the left edge cancels
                    // out.
                    rect.width = margin + cutAmount + startX - left;
                    // The height runs to where the shaft's side line meets the head's slanted
                    // edge: topOffset + (height − topOffset) × margin / (width/2); the 100×200
                    // defaults give 150 + 50 × 25/50 = 175.
                    rect.height = shoulderY - startY + (shapeHeight + startY - shoulderY) * (left - startX) / (shapeWidth / 2.0f + startX - startX);
                }
                return rect;
            }
            case 1: {
                // 0.5 − √2/4 ≈ 0.1464, so each side is inset about 14.64% and a 100×100 box leaves
                // a 70.7×70.7 centre square, the square inscribed in a circle across the box.
                float percent = 0.5f - (((float) Math.sqrt(2.0d)) / 4.0f);
                float insetHorizontal = this.block.getBounds().width * percent;
                float insetVertical = this.block.getBounds().height * percent;
                rect.x += insetHorizontal;
                rect.y += insetVertical;
                rect.width -= insetHorizontal * 2.0f;
                rect.height -= insetVertical * 2.0f;
                return super.unrotatedBounds(rect);
            }
            case 2: {
                Bounds frame = this.block.getBounds();
                float radius = computeRadius(frame);
                // The radius is removed from both ends along the shorter axis, e.g. a 200×100
                // block with radius 24 loses 24 at top and bottom, leaving height 52.
                if (frame.width > frame.height) {
                    rect.y += radius;
                    rect.height -= radius * 2.0f;
                } else {
                    rect.x += radius;
                    rect.width -= radius * 2.0f;
                }
                return super.unrotatedBounds(rect);
            }
            case 5: {
                // Variant 5 trims 20% of the width from each side but 24% of the height from the
                // top only; a 100×100 block becomes x+20, y+24, 60×76.
                float horizontalMargin = this.block.getBounds().width * 0.2f;
                float verticalMargin = this.block.getBounds().height * 0.24f;
                rect.x += horizontalMargin;
                rect.y += verticalMargin;
                rect.width -= horizontalMargin * 2.0f;
                rect.height -= verticalMargin;
                return super.unrotatedBounds(rect);
            }
            default:
                return super.unrotatedBounds(rect);
        }
    }

    @Override
    public final PathBuilder createBounds(Bounds rect) {
        switch (this.variant) {
            // Variant 2 traces a plus-shaped outline by cutting a radius-sized square from each
            // corner.
            case 2: {
                PathBuilder bezierPath = new PathBuilder();
                FloatPoint[] path = new FloatPoint[12];
                float radius = computeRadius(rect);
                // A zero or negative radius falls back to the plain rectangle.
                if (radius <= 0.0f) {
                    bezierPath.addRectangle(rect);
                } else {
                    // Points are placed from `startX`/`startY` while the size comes from `rect`;
                    // for a 100×100 rect with radius 24 the inner lines sit at 24 and 76.
                    float left = this.startX;
                    float top = this.startY;
                    float innerTop = radius + top;
                    path[0] = new FloatPoint(left, innerTop);
                    float innerLeft = radius + left;
                    path[1] = new FloatPoint(innerLeft, innerTop);
                    path[2] = new FloatPoint(innerLeft, top);
                    float width = rect.width;
                    float innerRight = width - radius + left;
                    path[3] = new FloatPoint(innerRight, top);
                    path[4] = new FloatPoint(innerRight, innerTop);
                    float right = width + left;
                    path[5] = new FloatPoint(right, innerTop);
                    float height = rect.height;
                    float innerBottom = height - radius + top;
                    path[6] = new FloatPoint(right, innerBottom);
                    path[7] = new FloatPoint(innerRight, innerBottom);
                    float bottom = height + top;
                    path[8] = new FloatPoint(innerRight, bottom);
                    path[9] = new FloatPoint(innerLeft, bottom);
                    path[10] = new FloatPoint(innerLeft, innerBottom);
                    path[11] = new FloatPoint(left, innerBottom);
                    // The twelve points are joined clockwise starting from the upper-left arm,
                    // then the subpath is closed after the branch.
                    bezierPath.addLine(path[0], path[1]);
                    bezierPath.addLine(path[1], path[2]);
                    bezierPath.addLine(path[2], path[3]);
                    bezierPath.addLine(path[3], path[4]);
                    bezierPath.addLine(path[4], path[5]);
                    bezierPath.addLine(path[5], path[6]);
                    bezierPath.addLine(path[6], path[7]);
                    bezierPath.addLine(path[7], path[8]);
                    bezierPath.addLine(path[8], path[9]);
                    bezierPath.addLine(path[9], path[10]);
                    bezierPath.addLine(path[10], path[11]);
                    bezierPath.addLine(path[11], path[0]);
                }
                bezierPath.closeSubpath();
                return bezierPath;
            }
            case 3: {
                PathBuilder directionPath = new PathBuilder();
                FloatPoint[] points = new FloatPoint[12];
                float radius;
                // Same rule as `computeRadius`, but with a default factor of 0.24153 instead of
                // 0.24.
                if (this.block.bridge == null || ((ArrayList) this.block.bridge.delegate).size() <= 0) {
                    radius = Math.min(rect.width, rect.height) * 0.24153f;
                } else {
                    radius = MathUtil.scaledValue((ArrayList) this.block.bridge.delegate, 0, Math.min(rect.width, rect.height), 100000.0f);
                }
                // With no thickness, only a single horizontal line at mid-height is drawn, from
                // 13.5% to 86.5% of the width, and the subpath is not closed.
                if (radius <= 0.0f) {
                    float width = rect.width;
                    float centreY = rect.height / 2.0f + this.startY;
                    points[0] = new FloatPoint(0.135f * width + this.startX, centreY);
                    points[2] = new FloatPoint(width * 0.865f + this.startX, centreY);
                    directionPath.addLine(points[0], points[2]);
                    directionPath.invalidateCache();
                } else {
                    float width = rect.width;
                    float xLeft = 0.135f * width + this.startX;
                    // Otherwise a band `radius` tall is centred vertically; for a 100×50 rect the
                    // default radius is 12.08 and `halfGap` is 18.96.
                    float halfGap = (rect.height - radius) / 2.0f;
                    float startYTop = halfGap + this.startY;
                    points[0] = new FloatPoint(xLeft, startYTop);
                    float xRight = width * 0.865f + this.startX;
                    points[5] = new FloatPoint(xRight, startYTop);
                    float startYBottom = halfGap + radius + this.startY;
                    points[6] = new FloatPoint(xRight, startYBottom);
                    points[11] = new FloatPoint(xLeft, startYBottom);
                    directionPath.addLine(points[0], points[5]);
                    directionPath.addLine(points[5], points[6]);
                    directionPath.addLine(points[6], points[11]);
                    directionPath.addLine(points[11], points[0]);
                    directionPath.closeSubpath();
                }
                return directionPath;
            }
            case 4: {
                float left = rect.x;
                float top = rect.y;
                float width = rect.width;
                float height = rect.height;
                // Both branches give the height: when wider, min is the height, and otherwise max
                // is the height.
                float side = width > height ? Math.min(width, height) : Math.max(width, height);
                float depth;
                if (this.block.bridge != null && ((ArrayList) this.block.bridge.delegate).size() > 0) {
                    depth = MathUtil.scaledValue((ArrayList) this.block.bridge.delegate, 0, side, 100000.0f);
                } else {
                    // The default depth is 38541/100000 of the height, e.g. 38.541 for height 100.
                    depth = side * 38541.0f / 100000.0f;
                }
                // This reduces to twice the depth (77.082 for height 100), and the inner width
                // keeps the box's width-to-height ratio.
                float innerHeight = height - (rect.height / 2.0f - depth) * 2.0f;
                float innerWidth = innerHeight * width / height;
                PathBuilder directionPath = new PathBuilder();
                FloatPoint[] arcs = new FloatPoint[3];
                int i = 0;
                // Twelve spikes: outer points every 30 degrees, inner points halfway between
                while (i < 12) {
                    // Each pass draws one spike: from the outer point at i×30 degrees in to the
                    // inner point at +15 degrees and back out to the next outer point.
                    int angle = i * 30;
                    double startAngle = angle;
                    double cos = Math.cos(Math.toRadians(startAngle));
                    double outerWidth = width;
                    double centerX = width / 2.0f + left;
                    // Each coordinate is truncated to a whole number by the int cast before it
                    // becomes a point.
                    float x0 = (int) ExportHelper.scaleAndOffset(cos, outerWidth, 2.0d, centerX);
                    double centerY = height / 2.0f + top;
                    // The sine is negated, so y values decrease as the angle grows from 0 towards
                    // 90 degrees.
                    double sin = -Math.sin(Math.toRadians(startAngle));
                    double outerHeight = height;
                    float y0 = (int) ExportHelper.scaleAndOffset(sin, outerHeight, 2.0d, centerY);
                    arcs[0] = new FloatPoint(x0, y0);
                    // `i` is advanced mid-loop, so `endAngle` is the next outer angle and the last
                    // pass ends back at 360 degrees.
                    i++;
                    double endAngle = i * 30;
                    float x2 = (int) WorkbookUtils.cosineScale(endAngle, outerWidth, 2.0d, centerX);
                    float y2 = (int) ExportHelper.scaleAndOffset(-Math.sin(Math.toRadians(endAngle)), outerHeight, 2.0d, centerY);
                    arcs[2] = new FloatPoint(x2, y2);
                    double midAngle = angle + 15;
                    float x1 = (int) ExportHelper.scaleAndOffset(Math.cos(Math.toRadians(midAngle)), innerWidth, 2.0d, centerX);
                    float y1 = (int) ExportHelper.scaleAndOffset(-Math.sin(Math.toRadians(midAngle)), innerHeight, 2.0d, centerY);
                    arcs[1] = new FloatPoint(x1, y1);
                    directionPath.addLine(arcs[0], arcs[1]);
                    directionPath.addLine(arcs[1], arcs[2]);
                }
                return directionPath;
            }
            case 5: {
                PathBuilder sectionPath = new PathBuilder();
                FloatPoint[] pentagon = new FloatPoint[5];
                // Flip modes 2 and 3 build a pentagon with a flat top edge and a point at bottom
                // centre; modes 1 and 4 put the point at top centre and the flat edge at the
                // bottom.
                switch (this.block.getFlipMode()) {
                    case 2:
                    case 3: {
                        float left = this.startX;
                        float width = rect.width;
                        float halfWidth = width / 2.0f;
                        float top = this.startY;
                        // The top edge starts 38% of the half-width in from the left; the side
                        // corners are found from 0.62 and 0.24 factors through
                        // `FloatMath.scaleAdd`.
                        pentagon[0] = new FloatPoint(0.38f * halfWidth + left, top);
                        float rightTopX = FloatMath.scaleAdd(0.62f, halfWidth, halfWidth, left);
                        pentagon[1] = new FloatPoint(rightTopX, top);
                        float height = rect.height;
                        float halfHeight = height / 2.0f;
                        float sideY = FloatMath.scaleAdd(0.24f, halfHeight, halfHeight, top);
                        pentagon[2] = new FloatPoint(width + left, sideY);
                        pentagon[3] = new FloatPoint(halfWidth + left, top + height);
                        pentagon[4] = new FloatPoint(left, sideY);
                        break;
                    }
                    case 1:
                    case 4: {
                        float width = rect.width;
                        float halfWidth = width / 2.0f;
                        float left = this.startX;
                        float top = this.startY;
                        pentagon[0] = new FloatPoint(halfWidth + left, top);
                        float height = rect.height;
                        float halfHeight = height / 2.0f;
                        // The side corners sit 24% of the half-height above mid-height, e.g. y+38
                        // for height 100.
                        float sideY = halfHeight - 0.24f * halfHeight + top;
                        pentagon[1] = new FloatPoint(width + left, sideY);
                        float baseOffset = 0.62f * halfWidth;
                        float bottom = height + top;
                        // The bottom corners lie 62% of the half-width either side of centre, e.g.
                        // 19 and 81 for width 100.
                        pentagon[2] = new FloatPoint(baseOffset + halfWidth + left, bottom);
                        pentagon[3] = new FloatPoint(halfWidth - baseOffset + left, bottom);
                        pentagon[4] = new FloatPoint(left, sideY);
                        break;
                    }
                    default:
                        break;
                }
                // The five corners are joined in order and closed, whichever flip branch filled
                // them.
                sectionPath.addLine(pentagon[0], pentagon[1]);
                sectionPath.addLine(pentagon[1], pentagon[2]);
                sectionPath.addLine(pentagon[2], pentagon[3]);
                sectionPath.addLine(pentagon[3], pentagon[4]);
                sectionPath.addLine(pentagon[4], pentagon[0]);
                sectionPath.closeSubpath();
                return sectionPath;
            }
            default:
                // Variants without their own outline get an empty path.
                return new PathBuilder();
        }
    }
}
