package app.shapes;

import app.brush.AffineMatrix;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.FloatPoint;
import app.render.AbstractCanvas;
import app.render.Clipper;
import app.render.Color2;
import app.render.DrawUtil;
import app.render.Offset;
import app.render.SheetShape;
import app.render.SystemColors;
import app.render.Widget;
import pdf.Paint2;

/**
 * A box copy and the pieces of the form controls Widget.paint draws.
 */
public final class StringUtil {

    /** A new box with the same position and size, so changing it leaves the original alone. */
    public static Bounds copyBounds(Bounds bounds) {
        return new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /**
     * The transform of a group (its drawing's rotation and flips) about the centre of the widget's
     * bounds, appended before its children are painted: turned by the angle, then mirrored
     * horizontally and/or vertically.
     */
    public static AffineMatrix transformOf(Widget widget) {
        SheetShape shape = widget.document;
        float angle = shape != null ? (float) shape.getNormalizedAngle() : widget.rotation;
        boolean flipH = shape != null ? shape.isFilled() : widget.flipH;
        boolean flipV = shape != null ? shape.isDrawable() : widget.flipV;
        Bounds bounds = widget.getBounds();
        float cx = bounds.x + bounds.width / 2.0F;
        float cy = bounds.y + bounds.height / 2.0F;
        AffineMatrix matrix = new AffineMatrix();
        matrix.translate(cx, cy);
        matrix.rotate(angle);
        matrix.scale(flipH ? -1.0F : 1.0F, flipV ? -1.0F : 1.0F);
        matrix.translate(-cx, -cy);
        return matrix;
    }

    /**
     * The raised 3D edge of a control button: a white highlight inside the top and left edges, the
     * control shadow colour inside the bottom and right edges, and black on the bottom and right
     * edges themselves (as the list box draws its up button).
     */
    public static void paintFrame(AbstractCanvas canvas, Bounds bounds) {
        float left = bounds.x;
        float top = bounds.y;
        float right = bounds.x + bounds.width;
        float bottom = bounds.y + bounds.height;
        Paint2 highlight = new Paint2(Color2.white());
        canvas.drawLine(highlight, left + 1.0F, top + 1.0F, right - 2.0F, top + 1.0F);
        canvas.drawLine(highlight, left + 1.0F, top + 1.0F, left + 1.0F, bottom - 2.0F);
        Paint2 shadow = new Paint2(SystemColors.controlDarkColor);
        canvas.drawLine(shadow, left + 1.0F, bottom - 2.0F, right - 2.0F, bottom - 2.0F);
        canvas.drawLine(shadow, right - 2.0F, top + 1.0F, right - 2.0F, bottom - 2.0F);
        Paint2 edge = new Paint2(Color2.black());
        canvas.drawLine(edge, left, bottom - 1.0F, right - 1.0F, bottom - 1.0F);
        canvas.drawLine(edge, right - 1.0F, top, right - 1.0F, bottom - 1.0F);
    }

    /** A small raised box (a scroll button or thumb): filled with the control colour, with paintFrame's edge. */
    public static void paintSmallBox(AbstractCanvas canvas, Bounds bounds) {
        canvas.fillRectCoords(new EmptyShader(SystemColors.controlColor), bounds.x, bounds.y, bounds.width, bounds.height);
        paintFrame(canvas, bounds);
    }

    /**
     * A line (kind 1, and the line and straight-connector presets): from the widget's position over
     * its width and height, mirrored by its flips, in the widget's stroke (drawn when the stroke
     * is not switched off, as the ellipse of Widget.paint tests it).
     */
    public static void renderKind1(AbstractCanvas canvas, Widget widget) {
        if (widget.stroke == null || widget.stroke.isSet()) {
            return;
        }
        float x1 = widget.posX;
        float y1 = widget.posY;
        float x2 = widget.posX + widget.width;
        float y2 = widget.posY + widget.height;
        if (widget.flipH) {
            float x = x1;
            x1 = x2;
            x2 = x;
        }
        if (widget.flipV) {
            float y = y1;
            y1 = y2;
            y2 = y;
        }
        canvas.drawLine(Clipper.createPen(widget.stroke), x1, y1, x2, y2);
    }

    /**
     * A text box (kind 6, and the text-box preset): the fill over the bounds, the frame in the
     * stroke, then the text inside the margins (grown to one line when shorter, about its middle).
     */
    public static void renderKind6(AbstractCanvas canvas, Widget widget) {
        Bounds bounds = widget.getBounds();
        if (bounds.width <= 0.0F || bounds.height <= 0.0F) {
            return;
        }
        boolean framed = fillAndFrame(canvas, widget, bounds);
        Bounds textBounds = copyBounds(bounds);
        if (framed) {
            float strokeInset = -(widget.stroke.scale / 2.0F);
            textBounds.inset(strokeInset, strokeInset);
        }
        Offset margins = widget.margins;
        if (margins != null) {
            textBounds.x += (float) margins.left;
            textBounds.width -= (float) (margins.left + margins.right);
            textBounds.y += (float) margins.top;
            textBounds.height -= (float) (margins.top + margins.bottom);
        }
        float lineHeight = (int) widget.font.lineHeight();
        if (textBounds.height < lineHeight) {
            textBounds = new Bounds(textBounds.x, textBounds.y - (lineHeight - textBounds.height) / 2.0F, textBounds.width, lineHeight);
        }
        DrawUtil.drawLabel(canvas, widget, textBounds, widget.text, widget.maxLines, widget.font, widget.color,
                widget.gravityH, widget.gravityV);
    }

    /**
     * The background of a check box or option button: its fill over the bounds and its frame in the
     * stroke (the box and the label are drawn over it by Widget.paint).
     */
    public static void drawOptionBackground(AbstractCanvas canvas, Widget widget) {
        fillAndFrame(canvas, widget, widget.getBounds());
    }

    /** Fills bounds with the widget's fill and frames them in its stroke; true when a frame was drawn. */
    private static boolean fillAndFrame(AbstractCanvas canvas, Widget widget, Bounds bounds) {
        if (widget.mask != null && !widget.mask.isEmpty()) {
            canvas.fillRect(DrawUtil.createShade(widget.mask, bounds, 1F, 0F), bounds);
        }
        boolean framed = widget.stroke != null && !widget.stroke.isSet();
        if (framed) {
            canvas.strokeRect(Clipper.createPen(widget.stroke), bounds.x, bounds.y, bounds.width, bounds.height);
        }
        return framed;
    }

    /**
     * A drop-down (combo) box, kind 20: a white field framed in black, a 14 unit button with a down
     * arrow on its right, and the selected line (the first index in items) or the widget's text.
     */
    public static void renderKind20(AbstractCanvas canvas, Widget widget) {
        Bounds bounds = widget.getBounds();
        if (bounds.width <= 0.0F || bounds.height <= 0.0F) {
            return;
        }
        canvas.fillRectCoords(new EmptyShader(Color2.white()), bounds.x, bounds.y, bounds.width, bounds.height);
        canvas.drawRect(new Paint2(Color2.black()), null, bounds.x, bounds.y, bounds.width, bounds.height);
        float buttonWidth = Math.min(14.0F, bounds.width);
        Bounds button = new Bounds(bounds.x + bounds.width - buttonWidth, bounds.y, buttonWidth, bounds.height);
        paintSmallBox(canvas, button);
        float size = Math.min(button.width, button.height) / 4.0F;
        float cx = button.x + button.width / 2.0F;
        float cy = button.y + button.height / 2.0F;
        canvas.fillPolygon(new EmptyShader(Color2.black()), new FloatPoint[]{
                new FloatPoint(cx - size, cy - size / 2.0F), new FloatPoint(cx + size, cy - size / 2.0F),
                new FloatPoint(cx, cy + size / 2.0F)});
        String text = widget.text;
        if (widget.items != null && !widget.items.isEmpty() && widget.lines != null) {
            int index = app.convert.ConversionUtils.toInt(widget.items.get(0));
            if (index >= 0 && index < widget.lines.size()) {
                text = app.convert.ConversionUtils.toStringValue(widget.lines.get(index));
            }
        }
        Bounds textBounds = new Bounds(bounds.x + 2.0F, bounds.y, bounds.width - buttonWidth - 4.0F, bounds.height);
        DrawUtil.drawLabel(canvas, widget, textBounds, text, 1, widget.font, widget.color, 7, 1);
    }

    /**
     * A note (comment) box, kind 25: its fill and frame, and its text inside the margins, as a text
     * box (renderKind6).
     */
    public static void renderKind25(AbstractCanvas canvas, Widget widget) {
        renderKind6(canvas, widget);
    }

    /**
     * A scroll bar (kind 17): raised arrow buttons at both ends (square, the bar's thickness) and a
     * raised thumb at the start of the track, across the longer side of the bounds.
     */
    public static void renderKind17(AbstractCanvas canvas, Widget widget) {
        Bounds bounds = widget.getBounds();
        if (bounds.width <= 0.0F || bounds.height <= 0.0F) {
            return;
        }
        canvas.fillRectCoords(new EmptyShader(SystemColors.controlColor), bounds.x, bounds.y, bounds.width, bounds.height);
        boolean horizontal = bounds.width > bounds.height;
        float side = horizontal ? bounds.height : bounds.width;
        Bounds first;
        Bounds last;
        Bounds thumb;
        if (horizontal) {
            first = new Bounds(bounds.x, bounds.y, side, side);
            last = new Bounds(bounds.x + bounds.width - side, bounds.y, side, side);
            thumb = new Bounds(bounds.x + side, bounds.y, Math.min(side, Math.max(0.0F, bounds.width - 2.0F * side)), side);
        } else {
            first = new Bounds(bounds.x, bounds.y, side, side);
            last = new Bounds(bounds.x, bounds.y + bounds.height - side, side, side);
            thumb = new Bounds(bounds.x, bounds.y + side, side, Math.min(side, Math.max(0.0F, bounds.height - 2.0F * side)));
        }
        paintSmallBox(canvas, first);
        paintSmallBox(canvas, last);
        if (thumb.width > 0.0F && thumb.height > 0.0F) {
            paintSmallBox(canvas, thumb);
        }
        float arrow = side / 4.0F;
        EmptyShader black = new EmptyShader(Color2.black());
        float cx1 = first.x + side / 2.0F;
        float cy1 = first.y + side / 2.0F;
        float cx2 = last.x + side / 2.0F;
        float cy2 = last.y + side / 2.0F;
        if (horizontal) {
            canvas.fillPolygon(black, new FloatPoint[]{new FloatPoint(cx1 - arrow / 2.0F, cy1),
                    new FloatPoint(cx1 + arrow / 2.0F, cy1 - arrow), new FloatPoint(cx1 + arrow / 2.0F, cy1 + arrow)});
            canvas.fillPolygon(black, new FloatPoint[]{new FloatPoint(cx2 + arrow / 2.0F, cy2),
                    new FloatPoint(cx2 - arrow / 2.0F, cy2 - arrow), new FloatPoint(cx2 - arrow / 2.0F, cy2 + arrow)});
        } else {
            canvas.fillPolygon(black, new FloatPoint[]{new FloatPoint(cx1, cy1 - arrow / 2.0F),
                    new FloatPoint(cx1 - arrow, cy1 + arrow / 2.0F), new FloatPoint(cx1 + arrow, cy1 + arrow / 2.0F)});
            canvas.fillPolygon(black, new FloatPoint[]{new FloatPoint(cx2, cy2 + arrow / 2.0F),
                    new FloatPoint(cx2 - arrow, cy2 - arrow / 2.0F), new FloatPoint(cx2 + arrow, cy2 - arrow / 2.0F)});
        }
    }

    /**
     * An embedded (OLE) object (kind 24), which has no picture of its own here: its fill over the
     * bounds and its frame in the stroke.
     */
    public static void renderKind24(AbstractCanvas canvas, Widget widget) {
        Bounds bounds = widget.getBounds();
        if (bounds.width <= 0.0F || bounds.height <= 0.0F) {
            return;
        }
        fillAndFrame(canvas, widget, bounds);
    }

    /**
     * A freeform (kind 9 polygon, and custom geometry): the points of widget.queue (FloatPoints
     * from the widget's top-left corner) joined in order and closed, filled with the widget's fill
     * and outlined in its stroke.
     */
    public static void renderGeometry(AbstractCanvas canvas, Widget widget) {
        if (widget.queue == null) {
            return;
        }
        java.util.ArrayList entries = widget.queue.entries;
        app.brush.PathBuilder path = new app.brush.PathBuilder();
        int count = 0;
        for (Object entry : entries) {
            if (!(entry instanceof FloatPoint)) {
                continue;
            }
            FloatPoint point = (FloatPoint) entry;
            float x = widget.posX + point.xCoord;
            float y = widget.posY + point.yCoord;
            if (count == 0) {
                path.path.moveTo(x, y);
            } else {
                path.path.lineTo(x, y);
            }
            count++;
        }
        if (count < 2) {
            return;
        }
        path.path.close();
        app.geometry.Fill fill = widget.mask != null && !widget.mask.isEmpty() ? Clipper.createFill(widget.mask, path) : null;
        Paint2 pen = widget.stroke != null && !widget.stroke.isSet() ? Clipper.createPen(widget.stroke) : null;
        if (fill != null || pen != null) {
            canvas.drawPath(pen, fill, path);
        }
    }
}
