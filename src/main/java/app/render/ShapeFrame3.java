/*
 * Draws a shape whose outline, text box and rendering depend on a variant fixed at construction.
 * Variant 1 outlines a trapezoid whose narrow edge block.kind selects and confines text to the
 * middle 60 percent of the width. Variant 2 converts its unrotated bounds to border bounds and
 * outlines a closed arc whose angles come from the block's adjustment list. Variant 0 replaces
 * render with its own drawing of a bar and two dots between a canvas save and restore; other
 * variants fall back to the base class, and createBounds then returns an empty path.
 */
package app.render;

import app.model.AdjustmentSet;
import app.brush.PathBuilder;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.Fill;
import app.geometry.FloatPoint;
import java.util.ArrayList;
import mathutil.ArcMath;
import pdf.Paint2;

public final class ShapeFrame3 extends BaseShape {
    public final int variant;

    @Override
    public final Bounds unrotatedBounds(Bounds bounds) {
        switch (this.variant) {
            case 2:
                return ListUtil.BorderPainter.toBorderBounds(super.unrotatedBounds(bounds));
            default:
                return super.unrotatedBounds(bounds);
        }
    }

    @Override
    public final void drawText(Bounds bounds) {
        switch (this.variant) {
            case 1:
                // Example: width 100 gives a text box from x+20 to x+80, the same span as the
                // trapezoid's narrow edge.
                super.drawText(new Bounds(bounds.x + (bounds.width / 5.0f), bounds.y, bounds.width * 0.6f, bounds.height));
                return;
            default:
                super.drawText(bounds);
                return;
        }
    }

    @Override
    public final PathBuilder createBounds(Bounds bounds) {
        switch (this.variant) {
            case 1:
                float left = bounds.x;
                float top = bounds.y;
                float width = bounds.width;
                float height = bounds.height;
                FloatPoint[] points = new FloatPoint[4];
                // Kind 1 skips this branch and falls through to the bottom-narrowed quad below, as
                // kind 4 does.
                int i = this.block.kind;
                if (i != 1) {
                    // kinds 2 and 3 narrow the top edge, kinds 1 and 4 narrow the bottom edge
                    if (i == 2 || i == 3) {
                        points[0] = new FloatPoint(left + (width * 0.2f), top);
                        points[1] = new FloatPoint(left + (width * 0.8f), top);
                        points[2] = new FloatPoint(left + width, height + top);
                        points[3] = new FloatPoint(left, height + top);
                        return androidx.appcompat.widget.e_2.polygonPath(points);
                    }
                    if (i != 4) {
                        return androidx.appcompat.widget.e_2.polygonPath(points);
                    }
                }
                // Full-width top and a bottom from 20 to 80 percent of the width, so left 0 and
                // width 100 put the bottom corners at 20 and 80.
                points[0] = new FloatPoint(left, top);
                points[1] = new FloatPoint(left + width, top);
                points[2] = new FloatPoint(left + (width * 0.8f), height + top);
                points[3] = new FloatPoint(left + (width * 0.2f), height + top);
                return androidx.appcompat.widget.e_2.polygonPath(points);
            case 2:
                float sgRef = this.originX;
                float syRef = this.originY;
                float wRef = bounds.width;
                float hRef = bounds.height;
                PathBuilder cpRef = new PathBuilder();
                // The default angles give a 232-degree sweep; adjustment 0 replaces the start and
                // adjustment 1 the end, each read through e_2.h with 60000, and with only one
                // adjustment the end stays 270.
                float start = 38.0f;
                float end = 270.0f;
                AdjustmentSet dbRef = this.block.bridge;
                if (dbRef != null && ((ArrayList) dbRef.delegate).size() > 0) {
                    start = androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 0, 60000.0f);
                    end = ((ArrayList) this.block.bridge.delegate).size() > 1 ? androidx.appcompat.widget.e_2.h((ArrayList) this.block.bridge.delegate, 1, 60000.0f) : 270.0f;
                }
                // The arc box starts at originX/originY rather than bounds.x/bounds.y; only the
                // width and height come from bounds.
                cpRef.addArc(sgRef, syRef, wRef, hRef, start, end - start);
                cpRef.closeSubpath();
                return cpRef;
            default:
                return new PathBuilder();
        }
    }

    @Override
    public final void render() {
        switch (this.variant) {
            case 0:
                // a horizontal bar with one dot above and one below
                float barHeight;
                float gap;
                this.canvas.save();
                float dotRadius;
                // A null or empty adjustment list uses the defaults of 23.52, 2.93 and 11.76
                // percent of the smaller side, so a smaller side of 100 gives bar 23.52, gap 2.93
                // and dot radius 11.76.
                if (this.block.bridge == null || ((ArrayList) this.block.bridge.delegate).size() <= 0) {
                    barHeight = 23520.0f * Math.min(this.block.width, this.block.height);
                    barHeight /= 100000.0f;
                    float min = (Math.min(this.block.width, this.block.height) * 2930.0f) / 100000.0f;
                    dotRadius = (Math.min(this.block.width, this.block.height) * 11760.0f) / 100000.0f;
                    gap = min;
                } else {
                    barHeight = ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 0, Math.min(this.block.width, this.block.height), 100000.0f);
                    // The gap and the dot radius read adjustments 1 and 2, falling back to their
                    // defaults when the adjustment list is shorter.
                    gap = ((ArrayList) this.block.bridge.delegate).size() > 1
                            ? ((ConversionUtils.toFloat(((ArrayList) this.block.bridge.delegate).get(1)) * Math.min(this.block.width, this.block.height)) / 100000.0f) * 1.0f
                            : (Math.min(this.block.width, this.block.height) * 2930.0f) / 100000.0f;
                    dotRadius = ((ArrayList) this.block.bridge.delegate).size() > 2
                            ? ResultHelper.scaledValue((ArrayList) this.block.bridge.delegate, 2, Math.min(this.block.width, this.block.height), 100000.0f)
                            : (Math.min(this.block.width, this.block.height) * 11760.0f) / 100000.0f;
                }
                float dotDiameter = dotRadius * 2.0f;
                // The bar spans from 13.5 to 86.5 percent of the width; its y comes from
                // ArcMath.centerOffset over the block height and the bar height.
                float x = this.originX + (this.block.getBounds().width * 0.135f);
                Bounds rect = new Bounds(x, ArcMath.centerOffset(this.block.getBounds().height, barHeight, 2.0f, this.originY), this.block.getBounds().width * 0.73f, barHeight);
                PathBuilder pathBuilder = new PathBuilder();
                pathBuilder.addRectangle(rect);
                // The same fill and pen serve the bar and both dots.
                Fill g2 = DrawUtil.createFill(this.block.mask, pathBuilder);
                Paint2 pdfPaint = Clipper.createPen(this.block.stroke);
                this.canvas.fillBox(g2, rect);
                this.canvas.strokeRect(pdfPaint, this.originX + (this.block.getBounds().width * 0.135f), ArcMath.centerOffset(this.block.getBounds().height, barHeight, 2.0f, this.originY), this.block.getBounds().width * 0.73f, barHeight);
                // Total height of dot, gap, bar, gap, dot; with the defaults above, 2*2.93 +
                // 2*23.52 + 23.52 = 76.42.
                float stackHeight = gap * 2.0f + (dotDiameter * 2.0f + barHeight);
                // Both dots are centred horizontally; the top one starts half the leftover height
                // below originY and the bottom one ends the same distance above the bottom, so
                // height 100 leaves 11.79 above and below.
                this.canvas.fillEllipse(g2, (this.originX + (this.block.getBounds().width / 2.0f)) - dotRadius, this.originY + ((this.block.getBounds().height - stackHeight) / 2.0f), dotDiameter, dotDiameter);
                this.canvas.strokeEllipse(pdfPaint, (this.originX + (this.block.getBounds().width / 2.0f)) - dotRadius, this.originY + ((this.block.getBounds().height - stackHeight) / 2.0f), dotDiameter, dotDiameter);
                this.canvas.fillEllipse(g2, (this.originX + (this.block.getBounds().width / 2.0f)) - dotRadius, ((this.originY + this.block.getBounds().height) - dotDiameter) - ((this.block.getBounds().height - stackHeight) / 2.0f), dotDiameter, dotDiameter);
                this.canvas.strokeEllipse(pdfPaint, (this.originX + (this.block.getBounds().width / 2.0f)) - dotRadius, ((this.originY + this.block.getBounds().height) - dotDiameter) - ((this.block.getBounds().height - stackHeight) / 2.0f), dotDiameter, dotDiameter);
                // Text is laid out in the bar rectangle, and restore then undoes the save taken
                // before drawing.
                super.drawText(rect);
                this.canvas.restore();
                return;
            default:
                super.render();
                return;
        }
    }

    public ShapeFrame3(AbstractCanvas xRef, float ox, float oy, Widget elementModel, int variant) {
        super(xRef, ox, oy, elementModel);
        this.variant = variant;
    }
}
