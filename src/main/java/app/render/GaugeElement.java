/*
 * Draws one of several shape variants, chosen by kind. The first constructor applies a flip
 * transform based on the block's flip mode. render draws kind 0 from a built-in ShapeFormula,
 * createBounds builds an arc band for kind 1 and a band with rounded ends for kind 3, and drawText
 * narrows the text box for kind 3. Kinds that a switch does not handle fall through to BaseShape,
 * and the second constructor sets kind without any transform.
 */
package app.render;

import app.model.AdjustmentSet;
import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.codec.ImageCodecs;
import app.common.Listener;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import java.util.ArrayList;
import pdf.DefaultDpi;
import pdf.Paint2;

public final class GaugeElement extends BaseShape {
    /**
     * Fixed at construction; it picks the branch taken in the constructor, render, createBounds
     * and drawText, and each of these handles a different set of kinds.
     */
    public final int kind;

    public GaugeElement(AbstractCanvas canvas, float x, float y, Widget element, int kind) {
        super(canvas, x, y, element);
        this.kind = kind;
        // Kind 1 handles flip modes 2, 3 and 4 by negating one or both axes and shifting by the
        // block's height, width or both, so the mirrored shape stays inside its bounds; other
        // kinds handle only mode 4.
        switch (kind) {
        case 1:
            if (this.block.getFlipMode() == 2) {
                this.canvas.appendTransform(new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.block.getBounds().height), 0);
            } else if (this.block.getFlipMode() == 3) {
                this.canvas.appendTransform(new AffineMatrix(-1.0F, 0.0F, 0.0F, -1.0F, this.block.getBounds().width, this.block.getBounds().height), 0);
            } else if (this.block.getFlipMode() == 4) {
                this.canvas.appendTransform(new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, this.block.getBounds().width, 0.0F), 0);
            }
            break;
        default:
            if (this.block.getFlipMode() == 4) {
                this.canvas.appendTransform(new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, this.block.getBounds().width, 0.0F), 0);
            }
        }
    }

    @Override
    public final void render() {
        switch (this.kind) {
        case 0: {
            AdjustmentSet adjustments = this.block.bridge;
            // 8333 is used when there are no adjustments, and a stored 0 is changed to 1, so the
            // stamp value is never zero.
            long stampValue = 8333L;
            if (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0) {
                stampValue = ConversionUtils.toLong(((ArrayList) this.block.bridge.delegate).get(0));
                if (stampValue == 0L) {
                    stampValue = 1L;
                }
            }

            ShapeFormula formula = new ShapeFormula(new Stamp[]{new Stamp("", stampValue)}, new Segment[]{new Segment((byte)0, 50000L, -27273042329603L, -27273042329604L), new Segment((byte)11, 0L, 27273042316901L, -27273042329612L), new Segment((byte)0, -27273042329604L, -27273042329613L, 100000L), new Segment((byte)1, -27273042329611L, 0L, -27273042329614L), new Segment((byte)7, -27273042329602L, 2700000L, 0L), new Segment((byte)13, -27273042329614L, 2700000L, 0L), new Segment((byte)1, -27273042329608L, -27273042329616L, 0L), new Segment((byte)1, -27273042329614L, 0L, -27273042329617L), new Segment((byte)1, -27273042329611L, -27273042329617L, -27273042329614L), new Segment((byte)0, -27273042329601L, 1L, 4L), new Segment((byte)0, -27273042329601L, 3L, 4L), new Segment((byte)0, -27273042329601L, 1L, 2L)}, new Marker[0], new Listener(), new Listener());
            formula.load(0);
            float left = this.startX;
            float top = this.startY;
            float width = this.block.getBounds().width;
            float height = this.block.getBounds().height;
            Paint2 strokePaint = Clipper.createPen(this.block.stroke);
            PathBuilder[] paths = formula.buildPaths(left, top, width, height);
            // Only the path at index 1 is filled and stroked; an empty result skips the whole
            // drawing, renderBlock included.
            if (paths.length != 0) {
                // save and restore wrap the fill, the stroke and renderBlock, so any canvas state
                // they change is undone afterwards.
                this.canvas.save();
                Fill fill = Clipper.createFill(this.block.mask, paths[1]);
                if (!this.block.mask.isEmpty()) {
                    this.canvas.drawPath(null, fill, paths[1]);
                }

                // The stroke is drawn only when stroke.isSet() returns false.
                if (!this.block.stroke.isSet()) {
                    this.canvas.strokePath(strokePaint, paths[1]);
                }

                this.renderBlock();
                this.canvas.restore();
            }
            return;
        }
        case 2: {
            SheetShape anchor = this.block.document;
            if (anchor.getShapeType() == 31) {
                SimpleOptions options = ((ExtendedLayoutNode) anchor).tag;
                if (options != null) {
                    ImageCodecs.convertPixels(anchor.getExtentPixels(true), (int) DefaultDpi.getDefaultDpi());
                    options.getClass();
                    throw null;
                }
            }
            return;
        }
        default:
            super.render();
        }
    }

    @Override
    public final PathBuilder createBounds(Bounds bounds) {
        switch (this.kind) {
        case 1: {
            // With no adjustments the start angle is 180, the end angle is 0 and the thickness is
            // a quarter of the shorter side. With adjustments, slots 0 and 1 give the angles
            // through a helper scaled by 60000, and slot 2, when present, gives the thickness
            // scaled by the shorter side.
            float minSide = Math.min(bounds.width, bounds.height);
            AdjustmentSet adjustments = this.block.bridge;
            float endAngle = 0.0F;
            float startAngle;
            float thickness;
            if (adjustments != null && ((ArrayList) adjustments.delegate).size() > 0) {
                startAngle = androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 0, 60000.0F);
                endAngle = ((ArrayList) this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 1, 60000.0F) : 0.0F;
                thickness = ((ArrayList) this.block.bridge.delegate).size() > 2 ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 2, minSide, 100000.0F) : minSide * 25000.0F / 100000.0F;
            } else {
                thickness = minSide * 25000.0F / 100000.0F;
                startAngle = 180.0F;
            }

            // The arcs use startX, startY and the block's bounds; the bounds argument only sets
            // minSide.
            PathBuilder path = new PathBuilder();
            float left = this.startX;
            float top = this.startY;
            float width = this.block.getBounds().width;
            float height = this.block.getBounds().height;
            // The sweep depends on the end angle: an end angle in (180, 360] sweeps end - start,
            // and any other sweeps 360 - start + end. For example, start 180 and end 0 give 180,
            // while start 180 and end 270 give 90.
            path.addArc(left, top, width, height, startAngle, endAngle > 180.0F && endAngle <= 360.0F ? endAngle - startAngle : 360.0F - startAngle + endAngle);
            float innerLeft;
            float innerTop;
            float innerWidth;
            float innerHeight;
            float sweep;
            // Both branches inset the rectangle by the thickness on every side and differ only in
            // the sweep, which matches the outer arc.
            if (endAngle > 180.0F && endAngle <= 360.0F) {
                innerLeft = left + thickness;
                innerTop = top + thickness;
                float inset = thickness * 2.0F;
                innerWidth = width - inset;
                innerHeight = height - inset;
                sweep = endAngle - startAngle;
            } else {
                innerLeft = left + thickness;
                innerTop = top + thickness;
                float inset = thickness * 2.0F;
                innerWidth = width - inset;
                innerHeight = height - inset;
                sweep = 360.0F - startAngle + endAngle;
            }

            // The inner arc runs backward from the end angle by the same sweep, so the outline
            // goes out along the outer edge and back along the inner one before closing.
            path.addArc(innerLeft, innerTop, innerWidth, innerHeight, endAngle, -sweep);
            path.closeSubpath();
            return path;
        }
        case 3: {
            float left = bounds.x;
            float top = bounds.y;
            float width = bounds.width;
            float height = bounds.height;
            PathBuilder path = new PathBuilder();
            int flipMode = this.block.getFlipMode();
            // Flip modes 1 and 2 draw a left arc, a top line, a right arc and a bottom line; modes
            // 3 and 4 use a mirrored layout; any other mode returns an empty path.
            if (flipMode != 1 && flipMode != 2) {
                if (flipMode == 3 || flipMode == 4) {
                    float cap = 0.15F * width;
                    path.addLineCoords(left, top, left + cap, top);
                    float arcLeft = bounds.width * 0.7F + left;
                    float arcWidth = width * 0.3F;
                    path.addArc(arcLeft, top, arcWidth, height, 270.0F, 180.0F);
                    float bottom = top + height;
                    path.addLineCoords(width * 0.85F + left, bottom, left, bottom);
                    path.addArc(left - cap, top, arcWidth, height, 90.0F, -180.0F);
                }
            } else {
                // Each arc is 0.3 of the width wide, and the straight edges run from 0.15 to 0.85
                // of the width, so a width of 100 at x 0 gives lines from 15 to 85.
                float arcWidth = width * 0.3F;
                path.addArc(left, top, arcWidth, height, 90.0F, 180.0F);
                float lineStart = 0.15F * width + left;
                float lineEnd = width * 0.85F + left;
                path.addLineCoords(lineStart, top, lineEnd, top);
                path.addArc(lineEnd, top, arcWidth, height, 270.0F, -180.0F);
                float bottom = top + height;
                path.addLineCoords(lineEnd, bottom, lineStart, bottom);
            }

            return path;
        }
        default:
            return new PathBuilder();
        }
    }

    @Override
    public final void drawText(Bounds bounds) {
        switch (this.kind) {
        case 3: {
            // For a width of 120 at x 0, the text box starts at 20 and is 80 wide.
            float left = bounds.x;
            float width = bounds.width;
            float top = bounds.y;
            // Text goes into the middle two thirds, between the rounded ends
            super.drawText(new Bounds(width / 6.0F + left, top, width * 2.0F / 3.0F, bounds.height));
            return;
        }
        default:
            super.drawText(bounds);
        }
    }

    /**
     * This constructor stores kind but applies no flip transform.
     */
    public GaugeElement(AbstractCanvas canvas, float x, float y, Widget element, int kind, int unused) {
        super(canvas, x, y, element);
        this.kind = kind;
    }
}
