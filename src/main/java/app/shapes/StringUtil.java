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
import app.render.AdjustableShape;
import app.render.AdjustedShapeRenderer;
import app.render.AngleShape;
import app.render.ArcLayoutStep;
import app.render.ArcPainter;
import app.render.ArcShape;
import app.render.AccentCallout90Shape;
import app.render.BlockArcShape;
import app.render.ArcTableShape;
import app.render.ArrowShape;
import app.render.RightBracketShape;
import app.render.BevelShape;
import app.render.BracketShape;
import app.render.LeftRightArrowShape;
import app.render.EllipseRibbon2Shape;
import app.render.CalloutShape5;
import app.render.ChartGlyph;
import app.render.BentArrowShape;
import app.render.CurvedUpArrowShape;
import app.render.AccentBorderCallout90Shape;
import app.render.ChartRenderer;
import app.render.ChartShape;
import app.render.CircularLabel;
import app.render.CloudShape;
import app.render.CornerPathShape;
import app.render.CurvedLabel;
import app.render.CustomShapeDrawable;
import app.render.DataGraphShape;
import app.render.DecoratedShape;
import app.render.DefaultShape;
import app.render.DialLayout;
import app.render.DualAdjustShape;
import app.render.GaugeElement;
import app.render.GeometryShape;
import app.render.HouseRingRenderer;
import app.render.IconShape;
import app.render.RightArrowCalloutShape;
import app.render.LayoutBuilder;
import app.render.LayoutShape;
import app.render.MapLayoutTask;
import app.render.MetaRenderer;
import app.render.OctaAdjustShape;
import app.render.PanelShape;
import app.render.PathShape;
import app.render.BentConnector2Shape;
import app.render.PathShape4;
import app.render.PieLabelShape;
import app.render.PlanetChartRenderer;
import app.render.PolarLayout;
import app.render.Callout2Shape;
import app.render.Preset3Painter;
import app.render.PresetShape;
import app.render.PresetShape2;
import app.render.SunShape;
import app.render.PresetShape5;
import app.render.FlowChartInputOutputShape;
import app.render.ShadowDrawer;
import app.render.ShapeAdjustable;
import app.render.ShapeDrawable;
import app.render.ShapeDrawer;
import app.render.ShapeElement2;
import app.render.ShapeElement3;
import app.render.FlowChartMultidocumentShape;
import app.render.ShapeFrame3;
import app.render.ShapeGeometry2;
import app.render.ShapeGeometry3;
import app.render.ShapeLayout;
import app.render.ShapePainter;
import app.render.ShapePathBuilder;
import app.render.ShapePathBuilder2;
import app.render.ShapePreset;
import app.render.ShapeRenderer3;
import app.render.NoSmokingShape;
import app.render.ShapeStyle;
import app.render.ShapeView;
import app.render.ShapeWriter;
import app.render.SignRingRenderer;
import app.render.BaseShape;
import app.render.ThreePartArcLayoutStep;
import app.render.TripleAdjustShape;
import app.render.WheelRenderer;
import app.render.WheelShape;
import app.render.ZoneFormatRules;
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

    // The preset painters Widget.paint calls by preset number (the widget's kind).

    public static void renderPreset1(AbstractCanvas canvas, Widget widget) {
        new ShapeElement3(canvas, widget.posX, widget.posY, widget, 2).drawDecorations();
    }

    public static void renderPreset6(AbstractCanvas canvas, Widget widget) {
        new PathShape(canvas, widget.posX, widget.posY, widget, 2).drawDecorations();
    }

    public static void renderPreset7(AbstractCanvas canvas, Widget widget) {
        new ShapeStyle(canvas, widget.posX, widget.posY, widget, 4).render();
    }

    public static void renderPreset8(AbstractCanvas canvas, Widget widget) {
        // trapezoid: Preset3Painter's default kind (narrow bottom edge unflipped)
        new Preset3Painter(canvas, widget.posX, widget.posY, widget, 3).drawDecorations();
    }

    public static void renderPreset9(AbstractCanvas canvas, Widget widget) {
        new BevelShape(canvas, widget.posX, widget.posY, widget).render();
    }

    public static void renderPreset10(AbstractCanvas canvas, Widget widget) {
        new ShapePathBuilder(canvas, widget.posX, widget.posY, widget, 3).drawDecorations();
    }

    public static void renderPreset11(AbstractCanvas canvas, Widget widget) {
        new ShapeGeometry3(canvas, widget.posX, widget.posY, widget, 2).render();
    }

    public static void renderPreset12(AbstractCanvas canvas, Widget widget) {
        new IconShape(canvas, widget.posX, widget.posY, widget, 2).drawDecorations();
    }

    public static void renderPreset13(AbstractCanvas canvas, Widget widget) {
        // PathShape4's arrow points left unflipped: the right arrow is drawn
        // with the horizontal flip it expects for that
        widget.flipH = !widget.flipH;
        try {
            new PathShape4(canvas, widget.posX, widget.posY, widget, 3).drawDecorations();
        } finally {
            widget.flipH = !widget.flipH;
        }
    }

    public static void renderPreset15(AbstractCanvas canvas, Widget widget) {
        new ArrowShape(canvas, widget.posX, widget.posY, widget, 2).drawDecorations();
    }

    public static void renderPreset16(AbstractCanvas canvas, Widget widget) {
        new ShadowDrawer(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset19(AbstractCanvas canvas, Widget widget) {
        new ArcLayoutStep(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset21(AbstractCanvas canvas, Widget widget) {
        // plaque: no painter draws its concave corners; plain rectangle
        new ShapeElement3(canvas, widget.posX, widget.posY, widget, 2).drawDecorations();
    }

    public static void renderPreset22(AbstractCanvas canvas, Widget widget) {
        new CircularLabel(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset23(AbstractCanvas canvas, Widget widget) {
        // donut: no painter has the ring; its outer ellipse (kind 3)
        paintAsKind(canvas, widget, 3);
    }

    public static void renderPreset33(AbstractCanvas canvas, Widget widget) {
        new BentConnector2Shape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset34(AbstractCanvas canvas, Widget widget) {
        new WheelRenderer(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset35(AbstractCanvas canvas, Widget widget) {
        new MapLayoutTask(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset36(AbstractCanvas canvas, Widget widget) {
        new ShapeWriter(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset37(AbstractCanvas canvas, Widget widget) {
        new AngleShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset38(AbstractCanvas canvas, Widget widget) {
        new MetaRenderer(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset39(AbstractCanvas canvas, Widget widget) {
        new ChartRenderer(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset40(AbstractCanvas canvas, Widget widget) {
        new ShapeView(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset41(AbstractCanvas canvas, Widget widget) {
        new CustomShapeDrawable(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset42(AbstractCanvas canvas, Widget widget) {
        new Callout2Shape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset43(AbstractCanvas canvas, Widget widget) {
        // callout 3: DecoratedShape mode 0 (box and three-segment leader,
        // callout 3's default adjusts); widget constructor applies the flip
        new DecoratedShape(canvas, widget.posX, widget.posY, widget).render();
    }

    public static void renderPreset44(AbstractCanvas canvas, Widget widget) {
        new GeometryShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset45(AbstractCanvas canvas, Widget widget) {
        new PlanetChartRenderer(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset46(AbstractCanvas canvas, Widget widget) {
        new OctaAdjustShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset47(AbstractCanvas canvas, Widget widget) {
        new AdjustedShapeRenderer(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset48(AbstractCanvas canvas, Widget widget) {
        new AdjustableShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset49(AbstractCanvas canvas, Widget widget) {
        new DataGraphShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset50(AbstractCanvas canvas, Widget widget) {
        new BracketShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset51(AbstractCanvas canvas, Widget widget) {
        new HouseRingRenderer(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset52(AbstractCanvas canvas, Widget widget) {
        new ShapeLayout(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset53(AbstractCanvas canvas, Widget widget) {
        new WheelShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset54(AbstractCanvas canvas, Widget widget) {
        new WheelShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset55(AbstractCanvas canvas, Widget widget) {
        new ChartGlyph(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset56(AbstractCanvas canvas, Widget widget) {
        new CornerPathShape(canvas, widget.posX, widget.posY, widget, 2).drawDecorations();
    }

    public static void renderPreset57(AbstractCanvas canvas, Widget widget) {
        new NoSmokingShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset58(AbstractCanvas canvas, Widget widget) {
        new CloudShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset59(AbstractCanvas canvas, Widget widget) {
        new CornerPathShape(canvas, widget.posX, widget.posY, widget, 3).drawDecorations();
    }

    public static void renderPreset60(AbstractCanvas canvas, Widget widget) {
        new ShapePainter(canvas, widget.posX, widget.posY, widget, 2).drawDecorations();
    }

    public static void renderPreset61(AbstractCanvas canvas, Widget widget) {
        new CalloutShape5(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset62(AbstractCanvas canvas, Widget widget) {
        new ShapeElement3(canvas, widget.posX, widget.posY, widget, 1).drawDecorations();
    }

    public static void renderPreset63(AbstractCanvas canvas, Widget widget) {
        new DualAdjustShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset64(AbstractCanvas canvas, Widget widget) {
        new ChartGlyph(canvas, widget.posX, widget.posY, widget, 2).drawDecorations();
    }

    public static void renderPreset65(AbstractCanvas canvas, Widget widget) {
        new PresetShape2(canvas, widget.posX, widget.posY, widget, 0).render();
    }

    public static void renderPreset66(AbstractCanvas canvas, Widget widget) {
        // left arrow: PathShape4's arrow points left unflipped
        new PathShape4(canvas, widget.posX, widget.posY, widget, 3).drawDecorations();
    }

    public static void renderPreset67(AbstractCanvas canvas, Widget widget) {
        // down arrow: ShapeGeometry3 variant 0 points down unflipped
        new ShapeGeometry3(canvas, widget.posX, widget.posY, widget, 0).render();
    }

    public static void renderPreset68(AbstractCanvas canvas, Widget widget) {
        // up arrow: the same painter with the vertical flip it expects
        widget.flipV = !widget.flipV;
        try {
            new ShapeGeometry3(canvas, widget.posX, widget.posY, widget, 0).render();
        } finally {
            widget.flipV = !widget.flipV;
        }
    }

    public static void renderPreset69(AbstractCanvas canvas, Widget widget) {
        new ShapePathBuilder(canvas, widget.posX, widget.posY, widget, 2).drawDecorations();
    }

    public static void renderPreset70(AbstractCanvas canvas, Widget widget) {
        new ShapeElement3(canvas, widget.posX, widget.posY, widget, 3).drawDecorations();
    }

    public static void renderPreset71(AbstractCanvas canvas, Widget widget) {
        new PieLabelShape(canvas, widget.posX, widget.posY, widget, 1).render();
    }

    public static void renderPreset72(AbstractCanvas canvas, Widget widget) {
        new ShapeDrawable(canvas, widget.posX, widget.posY, widget, 1).drawDecorations();
    }

    public static void renderPreset73(AbstractCanvas canvas, Widget widget) {
        new DecoratedShape(canvas, widget.posX, widget.posY, widget, 2).render();
    }

    public static void renderPreset74(AbstractCanvas canvas, Widget widget) {
        new ArcTableShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset76(AbstractCanvas canvas, Widget widget) {
        new ArrowShape(canvas, widget.posX, widget.posY, widget, 4).drawDecorations();
    }

    public static void renderPreset77(AbstractCanvas canvas, Widget widget) {
        new ShapeElement2(canvas, widget.posX, widget.posY, widget, 1).drawDecorations();
    }

    public static void renderPreset78(AbstractCanvas canvas, Widget widget) {
        new RightArrowCalloutShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset79(AbstractCanvas canvas, Widget widget) {
        // up arrow callout: IconShape variant 3 has its tip up unflipped
        new IconShape(canvas, widget.posX, widget.posY, widget, 3).drawDecorations();
    }

    public static void renderPreset80(AbstractCanvas canvas, Widget widget) {
        // down arrow callout: the same painter flipped vertically; IconShape takes its flip from
        // scale (1 none, 2 vertical, 3 both, 4 horizontal), so 1 and 2 swap, as do 3 and 4
        int scale = widget.scale;
        widget.scale = scale % 2 == 1 ? scale + 1 : scale - 1;
        try {
            new IconShape(canvas, widget.posX, widget.posY, widget, 3).drawDecorations();
        } finally {
            widget.scale = scale;
        }
    }

    public static void renderPreset81(AbstractCanvas canvas, Widget widget) {
        new ShapePathBuilder2(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset82(AbstractCanvas canvas, Widget widget) {
        new PanelShape(canvas, widget.posX, widget.posY, widget, 3).drawDecorations();
    }

    public static void renderPreset83(AbstractCanvas canvas, Widget widget) {
        new ShapeStyle(canvas, widget.posX, widget.posY, widget, 5).render();
    }

    public static void renderPreset84(AbstractCanvas canvas, Widget widget) {
        new ShapeElement3(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset85(AbstractCanvas canvas, Widget widget) {
        new ArcShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset86(AbstractCanvas canvas, Widget widget) {
        new RightBracketShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset87(AbstractCanvas canvas, Widget widget) {
        new ShapeDrawable(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset88(AbstractCanvas canvas, Widget widget) {
        new ShapePainter(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset89(AbstractCanvas canvas, Widget widget) {
        new ArrowShape(canvas, widget.posX, widget.posY, widget, 1).drawDecorations();
    }

    public static void renderPreset90(AbstractCanvas canvas, Widget widget) {
        new PresetShape2(canvas, widget.posX, widget.posY, widget, 1).render();
    }

    public static void renderPreset91(AbstractCanvas canvas, Widget widget) {
        new BentArrowShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset92(AbstractCanvas canvas, Widget widget) {
        new CurvedLabel(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset93(AbstractCanvas canvas, Widget widget) {
        new PresetShape5(canvas, widget.posX, widget.posY, widget, 2).render();
    }

    public static void renderPreset94(AbstractCanvas canvas, Widget widget) {
        new ShapePreset(canvas, widget.posX, widget.posY, widget, 6).render();
    }

    public static void renderPreset95(AbstractCanvas canvas, Widget widget) {
        new BlockArcShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset96(AbstractCanvas canvas, Widget widget) {
        new ArcPainter(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset97(AbstractCanvas canvas, Widget widget) {
        new ArrowShape(canvas, widget.posX, widget.posY, widget, 3).drawDecorations();
    }

    public static void renderPreset98(AbstractCanvas canvas, Widget widget) {
        new CornerPathShape(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset99(AbstractCanvas canvas, Widget widget) {
        new TripleAdjustShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset101(AbstractCanvas canvas, Widget widget) {
        new PathShape(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset102(AbstractCanvas canvas, Widget widget) {
        new ThreePartArcLayoutStep(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset103(AbstractCanvas canvas, Widget widget) {
        new LayoutBuilder(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset104(AbstractCanvas canvas, Widget widget) {
        new CurvedUpArrowShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset105(AbstractCanvas canvas, Widget widget) {
        new ZoneFormatRules(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset106(AbstractCanvas canvas, Widget widget) {
        new ShapeDrawer(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset107(AbstractCanvas canvas, Widget widget) {
        new DefaultShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset108(AbstractCanvas canvas, Widget widget) {
        new EllipseRibbon2Shape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset109(AbstractCanvas canvas, Widget widget) {
        new ShapeElement3(canvas, widget.posX, widget.posY, widget, 2).drawDecorations();
    }

    public static void renderPreset110(AbstractCanvas canvas, Widget widget) {
        new PanelShape(canvas, widget.posX, widget.posY, widget, 2).drawDecorations();
    }

    public static void renderPreset111(AbstractCanvas canvas, Widget widget) {
        new FlowChartInputOutputShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset112(AbstractCanvas canvas, Widget widget) {
        new LeftRightArrowShape(canvas, widget.posX, widget.posY, widget).render();
    }

    public static void renderPreset113(AbstractCanvas canvas, Widget widget) {
        new ShapeStyle(canvas, widget.posX, widget.posY, widget, 0).render();
    }

    public static void renderPreset114(AbstractCanvas canvas, Widget widget) {
        new PanelShape(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset115(AbstractCanvas canvas, Widget widget) {
        new FlowChartMultidocumentShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset116(AbstractCanvas canvas, Widget widget) {
        new ArcPainter(canvas, widget.posX, widget.posY, widget, 1).drawDecorations();
    }

    public static void renderPreset117(AbstractCanvas canvas, Widget widget) {
        new BevelShape(canvas, widget.posX, widget.posY, widget).render();
    }

    public static void renderPreset118(AbstractCanvas canvas, Widget widget) {
        new DecoratedShape(canvas, widget.posX, widget.posY, widget, 1).render();
    }

    public static void renderPreset119(AbstractCanvas canvas, Widget widget) {
        new ShapeFrame3(canvas, widget.posX, widget.posY, widget, 1).render();
    }

    public static void renderPreset120(AbstractCanvas canvas, Widget widget) {
        // flowchart connector: a circle, the plain ellipse (kind 3)
        paintAsKind(canvas, widget, 3);
    }

    public static void renderPreset121(AbstractCanvas canvas, Widget widget) {
        new ShapeRenderer3(canvas, widget.posX, widget.posY, widget, 2).render();
    }

    public static void renderPreset122(AbstractCanvas canvas, Widget widget) {
        new IconShape(canvas, widget.posX, widget.posY, widget, 1).drawDecorations();
    }

    public static void renderPreset123(AbstractCanvas canvas, Widget widget) {
        new ShapePreset(canvas, widget.posX, widget.posY, widget, 3).render();
    }

    public static void renderPreset124(AbstractCanvas canvas, Widget widget) {
        new ShapeAdjustable(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset125(AbstractCanvas canvas, Widget widget) {
        // collate: Preset3Painter kind 0 (crossed hourglass, centre-half text)
        new Preset3Painter(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset126(AbstractCanvas canvas, Widget widget) {
        new PanelShape(canvas, widget.posX, widget.posY, widget, 1).drawDecorations();
    }

    public static void renderPreset127(AbstractCanvas canvas, Widget widget) {
        new PresetShape(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset128(AbstractCanvas canvas, Widget widget) {
        new ShapeAdjustable(canvas, widget.posX, widget.posY, widget, 1).drawDecorations();
    }

    public static void renderPreset130(AbstractCanvas canvas, Widget widget) {
        new GaugeElement(canvas, widget.posX, widget.posY, widget, 3).render();
    }

    public static void renderPreset131(AbstractCanvas canvas, Widget widget) {
        new ShapeGeometry2(canvas, widget.posX, widget.posY, widget, 2).render();
    }

    public static void renderPreset132(AbstractCanvas canvas, Widget widget) {
        new ArrowShape(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset133(AbstractCanvas canvas, Widget widget) {
        new IconShape(canvas, widget.posX, widget.posY, widget, 0).drawDecorations();
    }

    public static void renderPreset134(AbstractCanvas canvas, Widget widget) {
        new ShapeGeometry2(canvas, widget.posX, widget.posY, widget, 1).render();
    }

    public static void renderPreset135(AbstractCanvas canvas, Widget widget) {
        new PathShape(canvas, widget.posX, widget.posY, widget, 1).drawDecorations();
    }

    public static void renderPreset136(AbstractCanvas canvas, Widget widget) {
        // plain text (WordArt): only the text, no box fill or outline
        new BaseShape(canvas, widget.posX, widget.posY, widget).renderBlock();
    }

    public static void renderPreset176(AbstractCanvas canvas, Widget widget) {
        new PresetShape2(canvas, widget.posX, widget.posY, widget, 2).render();
    }

    public static void renderPreset177(AbstractCanvas canvas, Widget widget) {
        new ShapeRenderer3(canvas, widget.posX, widget.posY, widget, 3).render();
    }

    public static void renderPreset178(AbstractCanvas canvas, Widget widget) {
        new PolarLayout(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset179(AbstractCanvas canvas, Widget widget) {
        new AccentCallout90Shape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset180(AbstractCanvas canvas, Widget widget) {
        new LayoutShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset181(AbstractCanvas canvas, Widget widget) {
        new AccentBorderCallout90Shape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset182(AbstractCanvas canvas, Widget widget) {
        new ShapeStyle(canvas, widget.posX, widget.posY, widget, 3).render();
    }

    public static void renderPreset183(AbstractCanvas canvas, Widget widget) {
        new SunShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset184(AbstractCanvas canvas, Widget widget) {
        new ChartShape(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset185(AbstractCanvas canvas, Widget widget) {
        new DialLayout(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset186(AbstractCanvas canvas, Widget widget) {
        new SignRingRenderer(canvas, widget.posX, widget.posY, widget).drawDecorations();
    }

    public static void renderPreset187(AbstractCanvas canvas, Widget widget) {
        new PathShape(canvas, widget.posX, widget.posY, widget, 3).drawDecorations();
    }

    public static void renderPreset188(AbstractCanvas canvas, Widget widget) {
        new ChartGlyph(canvas, widget.posX, widget.posY, widget, 1).drawDecorations();
    }

    /** Paints the widget as the widget kind given (an outline the preset painters lack). */
    private static void paintAsKind(AbstractCanvas canvas, Widget widget, int asKind) {
        int saved = widget.kind;
        widget.kind = asKind;
        try {
            widget.paint(canvas, false);
        } finally {
            widget.kind = saved;
        }
    }
}
