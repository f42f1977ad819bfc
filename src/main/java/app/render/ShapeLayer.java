/*
 * Draws and measures several preset shapes, picking behaviour from the variant field: variants 0
 * and 1 stroke paths built by a ShapeFormula, variant 2 draws an arrow made of a shaft and a head,
 * variants 3 to 5 supply their own outline through createBounds, and other values fall back to
 * BaseShape. Shape parameters come from the block's bridge.delegate list and are scaled against
 * 100000, with built-in defaults when that list is absent or empty. Each drawing branch of render
 * wraps its work in canvas.save and canvas.restore and calls renderBlock before restoring.
 * buildCalloutPath and unrotatedBounds compute the same arrow geometry, so a change to one must be
 * mirrored in the other.
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.util.ByteOps;
import app.util.ImageCodecs;
import app.util.PathMetrics;
import pdf.DefaultDpi;
import pdf.Paint2;

public final class ShapeLayer extends BaseShape {
    /**
     * Fixed at construction; each overridden method switches on it, and values no switch handles
     * use the BaseShape behaviour.
     */
    public final int variant;

    public ShapeLayer(AbstractCanvas canvas, float originX, float originY, Widget element, int variant) {
        super(canvas, originX, originY, element);
        this.variant = variant;
    }

    /**
     * Builds the arrow outline inside bounds. cy is the shaft thickness and cx is the distance
     * from the left edge to where the head starts. With defaults and a 200 by 100 box, w2 is 2, so
     * cx = (1 - 50000 / 200000) * 200 = 150 and cy = 50. In a 100 by 200 box the factor is 1, so
     * cx = 50. With pathOnly true the degenerate line-only case returns null, so callers that fill
     * must check for null.
     */
    public static PathBuilder buildCalloutPath(Widget element, Bounds bounds, boolean pathOnly) {
        float cy;
        float cx;
        FloatPoint[] points = new FloatPoint[7];
        PathBuilder path = new PathBuilder();
        float w2 = bounds.width / bounds.height;
        // The second delegate entry is optional; only the first is needed to leave the default
        // branch, and the head length then falls back to 50000.
        if (element.bridge == null || element.bridge.delegate.size() <= 0) {
            cy = bounds.height * 0.5f;
            cx = (1.0f - 50000.0f / (100000.0f * (bounds.width < bounds.height ? 1.0f : w2))) * bounds.width;
        } else {
            cy = ResultHelper.scaledValue(element.bridge.delegate, 0, bounds.height, 100000.0f);
            cx = (1.0f - (element.bridge.delegate.size() > 1 ? ConversionUtils.toFloat(element.bridge.delegate.get(1)) : 50000.0f) / (100000.0f * (bounds.width < bounds.height ? 1.0f : w2))) * bounds.width;
        }
        // A zero shaft with no head length gives a shape without area, so it is drawn as open
        // lines that can be stroked but not filled.
        if (cy <= 0.0f && cx == bounds.width) {
            if (pathOnly) {
                return null;
            }
            points[0] = new FloatPoint(bounds.x, bounds.y + (bounds.height / 2.0f));
            points[1] = new FloatPoint(bounds.x + bounds.width, bounds.y);
            points[2] = new FloatPoint(bounds.x + bounds.width, bounds.y + (bounds.height / 2.0f));
            points[3] = new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height);
            path.addLine(points[0], points[2]);
            path.addLine(points[1], points[3]);
            path.addLine(points[2], points[3]);
            return path;
        } else if (cx <= 0.0f) {
            points[0] = new FloatPoint(bounds.x, bounds.y);
            points[1] = new FloatPoint(bounds.x + bounds.width, bounds.y + (bounds.height / 2.0f));
            points[2] = new FloatPoint(bounds.x, bounds.y + bounds.height);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[0]);
            return path;
        } else {
            // Flip modes 1 and 2 point the arrow right, with the head beginning at x + cx. Modes 3
            // and 4 mirror it, so the head runs from the left edge to x + width - cx. The shaft is
            // centred vertically at a height of cy in both cases.
            switch (element.getFlipMode()) {
                case 1:
                case 2:
                    points[0] = new FloatPoint(bounds.x, ((bounds.height - cy) / 2.0f) + bounds.y);
                    points[1] = new FloatPoint(bounds.x + cx, ((bounds.height - cy) / 2.0f) + bounds.y);
                    points[2] = new FloatPoint(bounds.x + cx, bounds.y);
                    points[3] = new FloatPoint(bounds.x + bounds.width, (bounds.height / 2.0f) + bounds.y);
                    points[4] = new FloatPoint(bounds.x + cx, bounds.y + bounds.height);
                    points[5] = new FloatPoint(bounds.x + cx, ((bounds.height - ((bounds.height - cy) / 2.0f)) + bounds.y));
                    points[6] = new FloatPoint(bounds.x, ((bounds.height - ((bounds.height - cy) / 2.0f)) + bounds.y));
                    break;
                case 3:
                case 4:
                    points[0] = new FloatPoint(bounds.x, (bounds.height / 2.0f) + bounds.y);
                    points[1] = new FloatPoint(bounds.width - cx + bounds.x, bounds.y);
                    points[2] = new FloatPoint(bounds.width - cx + bounds.x, ((bounds.height - cy) / 2.0f) + bounds.y);
                    points[3] = new FloatPoint(bounds.x + bounds.width, ((bounds.height - cy) / 2.0f) + bounds.y);
                    points[4] = new FloatPoint(bounds.x + bounds.width, cy + ((bounds.height - cy) / 2.0f) + bounds.y);
                    points[5] = new FloatPoint(bounds.width - cx + bounds.x, bounds.height - ((bounds.height - cy) / 2.0f) + bounds.y);
                    points[6] = new FloatPoint(bounds.width - cx + bounds.x, bounds.y + bounds.height);
                    break;
            }
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[4]);
            path.addLine(points[4], points[5]);
            path.addLine(points[5], points[6]);
            path.addLine(points[6], points[0]);
            path.closeSubpath();
            return path;
        }
    }

    /**
     * Builds the variant 0 paths from a fixed formula with no adjustment stamps. load(0) must run
     * before buildPaths, which scales the formula to the given box.
     */
    public static PathBuilder[] buildArrowPaths(Bounds bounds) {
        ShapeFormula parser = new ShapeFormula(new Stamp[0],
                new Segment[]{
                        new Segment((byte) 0, -27273042329602L, 1L, 2L),
                        new Segment((byte) 0, -27273042329603L, 1L, 2L)
                },
                new Marker[]{
                        new Marker(new byte[]{1, 5},
                                new long[]{
                                        -27273042329608L,
                                        -27273042329609L,
                                        -27273042329612L,
                                        -27273042329609L,
                                        -27273042329610L,
                                        -27273042329613L,
                                        -27273042329610L,
                                        -27273042329611L
                                }, 0L, 0L)
                }, new app.common.Listener(), new app.common.Listener());
        parser.load(0);
        return parser.buildPaths(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /**
     * Like buildArrowPaths, but the formula takes adj1 from computeAdjustment, and its extent
     * drops to 75000 when the box is at most 1 unit wide.
     */
    public static PathBuilder[] buildDirectionPaths(Widget element, Bounds bounds) {
        long adjVal = computeAdjustment(element);
        int extent = 1.0f >= bounds.width ? 75000 : 100000;
        ShapeFormula parser = new ShapeFormula(
                new Stamp[]{
                        new Stamp("adj1", adjVal)
                },
                new Segment[]{
                        new Segment((byte) 0, -27273042329602L, 27273042316901L, extent)
                },
                new Marker[]{
                        new Marker(new byte[]{1, 2, 2, 2},
                                new long[]{
                                        -27273042329608L,
                                        -27273042329609L,
                                        -27273042329612L,
                                        -27273042329609L,
                                        -27273042329612L,
                                        -27273042329611L,
                                        -27273042329610L,
                                        -27273042329611L
                                }, 0L, 0L)
                }, new app.common.Listener(), new app.common.Listener());
        parser.load(0);
        return parser.buildPaths(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /**
     * Returns the first delegate entry as the adjustment, or 50000 by default. A value whose
     * magnitude is too large for a shape that is at most 1 unit thick on one side is rescaled. For
     * example, 2500000 with sizes 0.5 and 10 gives 2500000 / 100000 = 25 (integer division), which
     * is more than 10, so it becomes 250. It is then multiplied by the document scale, but only
     * when that scale is above 1 and the rotation is within 45 degrees of 0, 180 or 360.
     */
    public static long computeAdjustment(Widget element) {
        long adjVal;
        if (element.bridge == null || element.bridge.delegate.size() <= 0) {
            adjVal = 50000;
        } else {
            adjVal = ConversionUtils.toLong(element.bridge.delegate.get(0));
            if (Math.abs(adjVal) / 100000 > Math.max(element.sizeX, element.sizeY) && (element.sizeX <= 1.0f || element.sizeY <= 1.0f)) {
                adjVal /= 10000;
                int scale = ImageCodecs.computeScale(element.document.getExtentPixels(false), (int) DefaultDpi.getDefaultDpi());
                if (scale > 1) {
                    int deg = Math.abs(element.rotation);
                    if (deg < 45 || Math.abs(180 - deg) < 45 || Math.abs(360 - deg) < 45) {
                        adjVal *= scale;
                    }
                }
            }
        }
        return adjVal;
    }

    /**
     * Returns early without calling renderBlock when a formula yields no paths, so such a block
     * draws nothing at all.
     */
    @Override
    public final void render() {
        PathBuilder[] paths;
        switch (this.variant) {
            case 0:
                Bounds bounds = new Bounds(originX, originY, block.getBounds().width, block.getBounds().height);
                paths = buildArrowPaths(bounds);
                int pathCount = paths.length;
                if (pathCount > 0) {
                    canvas.save();
                    PathBuilder blockClipPath = new PathBuilder();
                    blockClipPath.addRectangle(bounds);
                    // The clip path is the full rectangle of the shape box; the Fill returned here
                    // is not kept.
                    Clipper.createFill(block.mask, blockClipPath);
                    Paint2 strokePaint = Clipper.createPen(block.stroke);
                    for (int idx = 0; idx < pathCount; idx++) {
                        // Paths are stroked only when block.stroke.isSet() returns false; the same
                        // test guards stroking in variants 1 and 2.
                        if (!block.stroke.isSet()) {
                            canvas.strokePath(strokePaint, paths[idx]);
                        }
                    }
                    renderBlock();
                    canvas.restore();
                    return;
                }
                return;
            case 1:
                float ox;
                float oy;
                // Detached blocks that are not in a group are drawn relative to their group box,
                // shifting by the negative group origin instead of using originX and originY.
                if (block.attached || block.inGroup) {
                    ox = originX;
                    oy = originY;
                } else {
                    ox = -block.groupBounds.x;
                    oy = -block.groupBounds.y;
                }
                Bounds bounds2 = new Bounds(ox, oy, block.getBounds().width, block.getBounds().height);
                paths = buildDirectionPaths(block, bounds2);
                int pathCount2 = paths.length;
                if (pathCount2 > 0) {
                    canvas.save();
                    Paint2 dirStrokePaint = Clipper.createPen(block.stroke);
                    long adjVal = computeAdjustment(block);
                    for (int idx2 = 0; idx2 < pathCount2; idx2++) {
                        if (!block.stroke.isSet()) {
                            // adjVal is negative only when a first delegate entry exists, because
                            // the default is 50000. If it differs from that raw entry,
                            // computeAdjustment rescaled it. For a near-horizontal rotation, the
                            // path is then shifted horizontally by its own width times
                            // cos(rotation). At rotation 0 and width 100 it moves -100, or +100
                            // when the block is both flipped and flipApplied.
                            if (adjVal < 0 && adjVal != ConversionUtils.toLong(block.bridge.delegate.get(0))) {
                                int deg2 = Math.abs(block.rotation);
                                if (deg2 < 45 || Math.abs(180 - deg2) < 45 || Math.abs(360 - deg2) < 45) {
                                    Bounds pathBounds = PathMetrics.getBounds(paths[idx2]);
                                    AffineMatrix rot180 = new AffineMatrix();
                                    double angle = ByteOps.toRadians(block.rotation);
                                    rot180.translate(pathBounds.width * ((float) Math.cos(angle)) * (block.flipped && block.flipApplied ? 1 : -1), 0.0f);
                                    paths[idx2].transformPath(rot180);
                                }
                            }
                            canvas.strokePath(dirStrokePaint, paths[idx2]);
                        }
                    }
                    renderBlock();
                    canvas.restore();
                    return;
                }
                return;
            case 2:
                Bounds bounds3 = new Bounds(originX, originY, block.getBounds().width, block.getBounds().height);
                canvas.save();
                if (!block.mask.isEmpty()) {
                    // pathOnly is true, so a degenerate arrow returns null and the fill is skipped
                    // while the outline below is still drawn.
                    PathBuilder fillPath = buildCalloutPath(block, bounds3, true);
                    if (fillPath != null) {
                        // Only type 0 fills whose gradient does not rotate with the shape need
                        // correcting. For those, on a rotated shape the gradient angle is offset
                        // by the block rotation, so the gradient keeps its angle on the page while
                        // the shape turns.
                        boolean useWeight = (block.mask.isEmpty() || block.mask.getFillInfo().type != 0 || block.mask.getFillInfo().getGradient().rotateWithShape) ? false : true;
                        // The gradient object belongs to the block and is changed in place, so its
                        // angle is saved here and restored right after createFill. Leaving it
                        // changed would compound on every redraw.
                        float prevWeight = block.mask.getFillInfo().getGradient().angle;
                        if (this.rotated && useWeight) {
                            block.mask.getFillInfo().getGradient().angle = block.mask.getFillInfo().getGradient().angle - block.rotation;
                        }
                        Fill fill = Clipper.createFill(block.mask, fillPath);
                        canvas.drawPath(null, fill, fillPath);
                        if (this.rotated && useWeight) {
                            block.mask.getFillInfo().getGradient().angle = prevWeight;
                        }
                    }
                }
                if (!block.stroke.isSet()) {
                    PathBuilder outlinePath = buildCalloutPath(block, bounds3, false);
                    Paint2 outlinePaint = Clipper.createPen(block.stroke);
                    canvas.strokePath(outlinePaint, outlinePath);
                }
                // The link image is drawn over the block bounds only when the block is attached
                // and the run carries a target.
                HyperlinkInfo borderInfo = block.document.getTextRun();
                if (!(borderInfo == null || borderInfo.target == null || !block.attached)) {
                    canvas.drawImageFromPath(block.getBounds(), borderInfo.target);
                }
                renderBlock();
                canvas.restore();
                return;
            default:
                super.render();
                return;
        }
    }

    /**
     * Returns the outline for the variants that define their own shape; other variants get an
     * empty path.
     */
    @Override
    public final PathBuilder createBounds(Bounds bounds) {
        float innerHeight;
        switch (this.variant) {
            case 3:
                // The corners are passed in the order top-left, top-right, bottom-left,
                // bottom-right rather than around the rectangle.
                return androidx.appcompat.widget.e_2.polygonPath(new FloatPoint[]{new FloatPoint(bounds.x, bounds.y), new FloatPoint(bounds.x + bounds.width, bounds.y), new FloatPoint(bounds.x, bounds.y + bounds.height), new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height)});
            case 4:
                // Both arms of this conditional reduce to bounds.height, because the minimum of a
                // wider box and the maximum of a taller one are both its height. The default inner
                // offset is therefore 0.38542 of the height.
                float worstCaseHeight = (bounds.width > bounds.height ? Math.min(bounds.width, bounds.height) : Math.max(bounds.width, bounds.height)) * 38542.0f / 100000.0f;
                if (block.bridge != null && block.bridge.delegate.size() > 0) {
                    worstCaseHeight = ResultHelper.scaledValue(block.bridge.delegate, 0, bounds.width > bounds.height ? Math.min(bounds.width, bounds.height) : Math.max(bounds.width, bounds.height), 100000.0f);
                }
                // This simplifies to 2 * worstCaseHeight. For a 200 by 100 box with defaults,
                // innerHeight is 77.084 and innerWidth is 154.168, which keeps the box's aspect
                // ratio.
                innerHeight = bounds.height - (2.0f * ((bounds.height / 2.0f) - worstCaseHeight));
                float innerWidth = (bounds.width * innerHeight) / bounds.height;
                PathBuilder path = new PathBuilder();
                FloatPoint[] points = new FloatPoint[3];
                // 24 outer points every 15 degrees, each pair joined through an inner point at the half step
                int i = 0;
                for (int steps = 24; i < steps; i++) {
                    // Coordinates are cast to int, so each point is truncated to whole units.
                    points[0] = new FloatPoint((int) GeometryUtil.scaleAndOffset(Math.cos(ByteOps.toRadians(((double) i) * 15.0d)), (double) bounds.width, 2.0d, bounds.x + (bounds.width / 2.0f)),
                            (int) GeometryUtil.scaleAndOffset(-Math.sin(ByteOps.toRadians(((double) i) * 15.0d)), (double) bounds.height, 2.0d, bounds.y + (bounds.height / 2.0f)));
                    points[2] = new FloatPoint((int) WorkbookUtils.cosineScale(((double) (i + 1)) * 15.0d, (double) bounds.width, 2.0d, bounds.x + (bounds.width / 2.0f)),
                            (int) GeometryUtil.scaleAndOffset((-Math.sin(ByteOps.toRadians(((double) (i + 1)) * 15.0d))), (double) bounds.height, 2.0d, bounds.y + (bounds.height / 2.0f)));
                    points[1] = new FloatPoint((int) GeometryUtil.scaleAndOffset(Math.cos(ByteOps.toRadians(((double) i) * 15.0d + 7.5d)), (double) innerWidth, 2.0d, bounds.x + (bounds.width / 2.0f)),
                            (int) GeometryUtil.scaleAndOffset((-Math.sin(ByteOps.toRadians(((double) i) * 15.0d + 7.5d))), (double) innerHeight, 2.0d, bounds.y + (bounds.height / 2.0f)));
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                }
                return path;
            case 5:
                PathBuilder builder = new PathBuilder();
                // The inset is taken from computeCornerRadius, so it is at most half the width and
                // the two slanted sides never cross.
                float adj = computeCornerRadius(bounds);
                if (adj <= 0.0f) {
                    builder.addRectangle(bounds);
                } else {
                    FloatPoint[] floatPoints = new FloatPoint[4];
                    // Flip modes 1 and 4 narrow the top edge, and modes 2 and 3 narrow the bottom
                    // edge. Any other mode adds no lines. For a 100 by 40 box with the default
                    // inset of 10, the narrow edge runs from 10 to 90.
                    boolean isLeft = block.getFlipMode() == 1 || block.getFlipMode() == 4;
                    boolean isRight = block.getFlipMode() == 2 || block.getFlipMode() == 3;

                    if (isLeft) {
                        // Points use originX and originY rather than bounds.x and bounds.y. Only
                        // the size is taken from bounds.
                        floatPoints[0] = new FloatPoint(originX + adj, originY);
                        floatPoints[1] = new FloatPoint(bounds.width - adj + originX, originY);
                        floatPoints[2] = new FloatPoint(originX + bounds.width, originY + bounds.height);
                        floatPoints[3] = new FloatPoint(originX, originY + bounds.height);
                        builder.addLine(floatPoints[0], floatPoints[1]);
                        builder.addLine(floatPoints[1], floatPoints[2]);
                        builder.addLine(floatPoints[2], floatPoints[3]);
                        builder.addLine(floatPoints[3], floatPoints[0]);
                    }

                    if (isRight) {
                        floatPoints[0] = new FloatPoint(originX, originY);
                        floatPoints[1] = new FloatPoint(originX + bounds.width, originY);
                        floatPoints[2] = new FloatPoint(bounds.width - adj + originX, originY + bounds.height);
                        floatPoints[3] = new FloatPoint(originX + adj, originY + bounds.height);
                        builder.addLine(floatPoints[0], floatPoints[1]);
                        builder.addLine(floatPoints[1], floatPoints[2]);
                        builder.addLine(floatPoints[2], floatPoints[3]);
                        builder.addLine(floatPoints[3], floatPoints[0]);
                    }
                }
                builder.closeSubpath();
                return builder;
            default:
                return new PathBuilder();
        }
    }

    /**
     * Variant 3 lays its text out in the centred box of half the size. For 100 by 60 that is 50 by
     * 30, offset by 25 and 15.
     */
    @Override
    public final void drawText(Bounds bounds) {
        switch (this.variant) {
            case 3:
                super.drawText(new Bounds(bounds.x + (bounds.width / 4.0f), bounds.y + (bounds.height / 4.0f), bounds.width / 2.0f, bounds.height / 2.0f));
                return;
            default:
                super.drawText(bounds);
                return;
        }
    }

    /**
     * The default inset is a quarter of the shorter side. Otherwise the first delegate entry is
     * normalized against 100000 and that side. The result is then capped at half the width: in a
     * 40 by 200 box, 10 stays 10 but 30 becomes 20.
     */
    public final float computeCornerRadius(Bounds bounds) {
        float cornerRadius;
        if (block.bridge == null || block.bridge.delegate.size() <= 0) {
            cornerRadius = Math.min(bounds.width, bounds.height) * 0.25f;
        } else {
            cornerRadius = ComponentFactory.normalizedValue(block.bridge.delegate, 0, 100000.0f, Math.min(bounds.width, bounds.height));
        }
        return cornerRadius > bounds.width / 2.0f ? bounds.width / 2.0f : cornerRadius;
    }

    /**
     * Returns the rectangle used for text before rotation. Variant 2 changes the passed bounds
     * object in place rather than copying it.
     */
    @Override
    public final Bounds unrotatedBounds(Bounds bounds) {
        float cornerRadius;
        Bounds result;
        switch (this.variant) {
            case 2:
                float width = block.getBounds().width;
                float height = block.getBounds().height;
                float ar = width / height;
                float cy;
                float cx;
                // This repeats the cy and cx derivation in buildCalloutPath, but uses the block's
                // own size instead of the box passed in.
                if (block.bridge == null || block.bridge.delegate.size() <= 0) {
                    cy = height * 0.5f;
                    cx = (1.0f - 50000.0f / (100000.0f * (width < height ? 1.0f : ar))) * width;
                } else {
                    cy = ResultHelper.scaledValue(block.bridge.delegate, 0, height, 100000.0f);
                    cx = (1.0f - (block.bridge.delegate.size() > 1 ? ConversionUtils.toFloat(block.bridge.delegate.get(1)) : 50000.0f) / (100000.0f * (width < height ? 1.0f : ar))) * width;
                }
                result = bounds;
                // Arrows with no shaft get an empty text box. Flip modes other than 1 return the
                // passed bounds unchanged.
                if ((cy <= 0.0f && cx == width) || (cy <= 0.0f && cx <= 0.0f)) {
                    result = Bounds.empty();
                } else if (block.getFlipMode() == 1) {
                    // The box covers the shaft height and extends into the head up to where the
                    // head's slanted edge meets the top of the shaft. For a 200 by 100 box with
                    // defaults: y offset 25, xPadding 50, width 150 + 50 * 25 / 50 = 175, height
                    // 50.
                    result.x = originX;
                    result.y = ((height - cy) / 2.0f) + originY;
                    float xPadding = (width + originX) - (cx + originX);
                    result.width = (cx + originX) - originX + ((xPadding * (result.y - originY)) / ((originY + (height / 2.0f)) - originY));
                    result.height = (originY + (height - ((height - cy) / 2.0f))) - result.y;
                }
                return result;
            case 5:
                result = super.unrotatedBounds(bounds);
                Bounds eb = block.getBounds();
                cornerRadius = computeCornerRadius(eb);
                if (!(cornerRadius < 1.0E-5d)) {
                    // The horizontal inset combines 0.8 times the width with the corner radius as
                    // a product over sum, so it is smaller than either. For width 100, height 40
                    // and radius 10: dx = 800 / 90 ≈ 8.89 and dy ≈ 3.56. The vertical inset
                    // follows the box's aspect ratio.
                    float dx = (eb.width * 0.8f * cornerRadius) / ((eb.width * 0.8f) + cornerRadius);
                    float dy = (eb.height / eb.width) * dx;
                    result.x += dx;
                    result.y += dy;
                    result.width -= 2.0f * dx;
                    result.height -= 2.0f * dy;
                    break;
                }
                break;
            default:
                return super.unrotatedBounds(bounds);
        }
        return result;
    }
}
