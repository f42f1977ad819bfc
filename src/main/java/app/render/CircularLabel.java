/*
 * Draws a widget as an upright cylinder with its text inside. drawDecorations first sets yShift,
 * the height of the elliptical cap, from the widget's pivot. It then fills and outlines the cap
 * and the body and ends by calling paintAll. paintAll lays the text out in the widget bounds,
 * moved down by yShift, so it depends on drawDecorations having set that value in the same pass.
 * One canvas save and restore bracket the whole drawing.
 */
package app.render;

import app.brush.PathBuilder;
import app.geometry.FloatPoint;
import app.geometry.RectF;
import app.geometry.Bounds;
import app.geometry.Fill;
import pdf.Paint2;

public final class CircularLabel extends ElementRenderer {
    public float yShift = 0.0f;

    @Override
    public final void paintAll() {
        RectF bounds = this.node.getBounds();
        // Grows the box outward by half the stroke scale on each side; for example, scale 4 moves
        // each edge out by 2.
        if (!this.node.stroke.isSet()) {
            bounds.inset(-(this.node.stroke.scale / 2.0f), -(this.node.stroke.scale / 2.0f));
        }
        float height = this.node.font.getFontSize();
        // The padding is a quarter of the font size. It moves the left edge in for gravityH 7 or 9
        // and the right edge in for 0 or 8, but only when the margin on that side truncates to 0.
        float padding = height / 4.0f;
        if (this.node.gravityH == 7 || this.node.gravityH == 9) {
            if (((int) this.node.margins.left) == 0) {
                bounds.x += padding;
            }
        } else if ((this.node.gravityH == 0 || this.node.gravityH == 8) && ((int) this.node.margins.right) == 0) {
            bounds.width -= padding;
        }
        bounds.x += (float) this.node.margins.left;
        // Adds the cap height set by drawDecorations to the top margin, which pushes the text
        // down.
        bounds.y = (float) this.node.margins.top + this.yShift + bounds.y;
        bounds.width -= (float) this.node.margins.right;
        bounds.height -= (float) this.node.margins.bottom;
        int minHeight = (int) this.node.font.lineHeight();
        // A box shorter than one line grows to the line height and stays centred; for example, y
        // 10, height 8 and line height 12 become y 8, height 12.
        if (bounds.height < ((float) minHeight)) {
            bounds = new RectF(bounds.x, bounds.y - ((((float) minHeight) - bounds.height) / 2.0f), bounds.width, (float) minHeight);
        }
        // A text that is a single newline draws nothing.
        if (!this.node.text.equals("\n")) {
            AbstractCanvas abstractCanvas = this.canvas;
            Widget widget = this.node;
            DrawUtil.drawLabel(abstractCanvas, widget, bounds, widget.text, widget.maxLines, widget.font, widget.color, widget.gravityH, widget.gravityV);
        }
    }

    @Override
    public final void drawDecorations() {
        float left = this.startX;
        float top = this.startY;
        float width = this.node.getBounds().width;
        float height = this.node.getBounds().height;
        this.canvas.save();
        // Closed rectangle over the whole widget; the mask fill, and the scaled fill for path
        // masks, are built over this area.
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.path.moveTo(left, top);
        pathBuilder.path.lineTo(left + width, top);
        pathBuilder.path.lineTo(left + width, top + height);
        pathBuilder.path.lineTo(left, top + height);
        pathBuilder.path.closePath();
        Fill createClip = Clipper.createFill(this.node.mask, pathBuilder);
        Paint2 createPaint = Clipper.createPen(this.node.stroke);
        // pivot values are given in 1/21600 of the height
        if (this.node.pivot.items.size() > 0) {
            this.yShift = (((float) this.node.pivot.items.get(0).x) * height) / 21600.0f;
        } else {
            this.yShift = 0.25f * height;
        }
        FloatPoint[] pointFArr = new FloatPoint[4];
        // The body is filled only when the mask is not empty; with yShift 0 there is no cap and
        // the whole box is filled as a rectangle.
        if (!this.node.mask.isEmpty()) {
            if (this.yShift == 0.0f) {
                this.canvas.drawRect(null, createClip, left, top, width, height);
            } else {
                // Scale 1 and 4 put the cap box at the top, 2 and 3 at the bottom; any other value
                // draws no fill.
                switch (this.node.scale) {
                    case 1:
                    case 4:
                        Bounds rectF = new Bounds(left, top, width, this.yShift);
                        // The side points lie on the middle line of each cap. With startY 0,
                        // height 100 and yShift 25, the upper pair is at y 12.5 and the lower pair
                        // at 100 - 50 + 25 + 12.5 = 87.5.
                        pointFArr[0] = new FloatPoint(this.startX, (this.yShift / 2.0f) + this.startY);
                        pointFArr[1] = new FloatPoint(this.startX + width, (this.yShift / 2.0f) + this.startY);
                        pointFArr[2] = new FloatPoint(this.startX + width, height - (this.yShift * 2.0f) + this.yShift + (this.yShift / 2.0f) + this.startY);
                        pointFArr[3] = new FloatPoint(this.startX, height - (this.yShift * 2.0f) + this.yShift + (this.yShift / 2.0f) + this.startY);
                        Fill fillBrush;
                        // A path mask is filled with factor 0.8 over the full rectangle. A white
                        // mask colour keeps the plain mask fill, and any other colour gets a shade
                        // fitted to the cap box.
                        if (this.node.mask.usesPath()) {
                            fillBrush = DrawUtil.createFillScaled(this.node.mask, pathBuilder, 0.8f, 0.0f);
                        } else {
                            fillBrush = ((Color2) this.node.mask.color).argb == Color2.white().argb ? createClip : DrawUtil.createShade(this.node.mask, rectF, 0.8f, 80.0f);
                        }
                        this.canvas.fillEllipseBox(fillBrush, rectF);
                        // The body outline arcs across the top cap box, runs down the left side,
                        // arcs across a box whose bottom edge is the widget bottom, and runs back
                        // up the right side.
                        PathBuilder pathBuilder2 = new PathBuilder();
                        pathBuilder2.addArc(left, top, width, this.yShift, 0.0f, 180.0f);
                        pathBuilder2.addLine(pointFArr[0], pointFArr[3]);
                        pathBuilder2.addArc(left, height - (this.yShift * 2.0f) + this.startY + this.yShift, width, this.yShift, 180.0f, -180.0f);
                        pathBuilder2.addLine(pointFArr[2], pointFArr[1]);
                        pathBuilder2.closeSubpath();
                        this.canvas.drawPath(null, createClip, pathBuilder2);
                        break;
                    case 2:
                    case 3:
                        // This puts the cap box flush with the widget's bottom edge.
                        float bottomTop = top + height - this.yShift;
                        Bounds rectF2 = new Bounds(left, bottomTop, width, this.yShift);
                        pointFArr[0] = new FloatPoint(this.startX, height - (this.yShift / 2.0f) + this.startY);
                        pointFArr[1] = new FloatPoint(this.startX + width, height - (this.yShift / 2.0f) + this.startY);
                        pointFArr[2] = new FloatPoint(this.startX + width, (this.yShift / 2.0f) + this.startY);
                        pointFArr[3] = new FloatPoint(this.startX, (this.yShift / 2.0f) + this.startY);
                        Fill fillBrush2;
                        if (this.node.mask.usesPath()) {
                            fillBrush2 = DrawUtil.createFillScaled(this.node.mask, pathBuilder, 0.8f, 0.0f);
                        } else {
                            // Here a white mask colour passes a null brush to fillEllipseBox.
                            fillBrush2 = ((Color2) this.node.mask.color).argb == Color2.white().argb ? null : DrawUtil.createShade(this.node.mask, rectF2, 0.8f, 80.0f);
                        }
                        this.canvas.fillEllipseBox(fillBrush2, rectF2);
                        PathBuilder pathBuilder3 = new PathBuilder();
                        pathBuilder3.addArc(left, bottomTop, width, this.yShift, 0.0f, -180.0f);
                        pathBuilder3.addLine(pointFArr[0], pointFArr[3]);
                        pathBuilder3.addArc(left, this.startY, width, this.yShift, 180.0f, 180.0f);
                        pathBuilder3.addLine(pointFArr[2], pointFArr[1]);
                        pathBuilder3.closeSubpath();
                        this.canvas.drawPath(null, createClip, pathBuilder3);
                        break;
                }
            }
        }
        // The outline uses the same isSet test that widens the text box in paintAll. With yShift 0
        // it draws a plain rectangle, with its coordinates truncated to int.
        if (!this.node.stroke.isSet()) {
            if (this.yShift == 0.0f) {
                this.canvas.drawRect(createPaint, null, (int) left, (int) top, (int) width, (int) height);
            } else {
                switch (this.node.scale) {
                    case 1:
                    case 4:
                        pointFArr[0] = new FloatPoint(this.startX, (this.yShift / 2.0f) + this.startY);
                        pointFArr[1] = new FloatPoint(this.startX + width, (this.yShift / 2.0f) + this.startY);
                        pointFArr[2] = new FloatPoint(this.startX + width, height - (this.yShift * 2.0f) + this.yShift + (this.yShift / 2.0f) + this.startY);
                        pointFArr[3] = new FloatPoint(this.startX, height - (this.yShift * 2.0f) + this.yShift + (this.yShift / 2.0f) + this.startY);
                        // The full cap ellipse is stroked first, then the arcs and side lines that
                        // trace the filled body path.
                        this.canvas.drawEllipse(createPaint, null, left, top, width, this.yShift);
                        this.canvas.drawArc(createPaint, left, top, width, this.yShift, 0.0f, 180.0f);
                        this.canvas.strokeLine(createPaint, pointFArr[0], pointFArr[3]);
                        this.canvas.drawArc(createPaint, left, height - (2.0f * this.yShift) + this.startY + this.yShift, width, this.yShift, 180.0f, -180.0f);
                        this.canvas.strokeLine(createPaint, pointFArr[2], pointFArr[1]);
                        break;
                    case 2:
                    case 3:
                        pointFArr[0] = new FloatPoint(this.startX, height - (this.yShift / 2.0f) + this.startY);
                        pointFArr[1] = new FloatPoint(this.startX + width, height - (this.yShift / 2.0f) + this.startY);
                        pointFArr[2] = new FloatPoint(this.startX + width, (this.yShift / 2.0f) + this.startY);
                        pointFArr[3] = new FloatPoint(this.startX, (this.yShift / 2.0f) + this.startY);
                        this.canvas.drawEllipse(createPaint, null, left, top + height - this.yShift, width, this.yShift);
                        this.canvas.drawArc(createPaint, left, top + height - this.yShift, width, this.yShift, 0.0f, -180.0f);
                        this.canvas.strokeLine(createPaint, pointFArr[0], pointFArr[3]);
                        this.canvas.drawArc(createPaint, left, this.startY, width, this.yShift, 180.0f, 180.0f);
                        this.canvas.strokeLine(createPaint, pointFArr[2], pointFArr[1]);
                        break;
                    // Other scale values draw no cylinder outline; this early return runs the same
                    // text pass and restore as the normal end of the method.
                    default:
                        paintAll();
                        this.canvas.restore();
                        return;
                }
            }
        }
        // The text is painted last so it lies over the fill and outline; restore pairs with the
        // save at the start of the method.
        paintAll();
        this.canvas.restore();
    }

    public CircularLabel(AbstractCanvas abstractCanvas, float x, float y, Widget widget) {
        super(abstractCanvas, x, y, widget);
    }
}
