package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import fonts.FontStrategy;
import pdf.Paint2;

/**
 * Builds the pens and brushes a shape paints with from its stroke settings (FormatState: colour
 * defaultStyle, width scale).
 */
public final class Clipper {

    private Clipper() {
    }

    /** A pen of the stroke's colour and width. */
    public static Paint2 createPen(FormatState stroke) {
        return new Paint2(stroke.defaultStyle, stroke.scale);
    }

    /**
     * The pen of a shape effect's frame (ChartPainter): the effect keeps only its geometry, so the
     * frame is drawn in the default black, as wide as the effect's size.
     */
    public static Paint2 toPaint(Transform effect) {
        return new Paint2(Color2.black(), effect.scale);
    }

    public static Paint2 createPaint(FormatState stroke) {
        return createPen(stroke);
    }

    public static Paint2 createStroke(FormatState stroke) {
        return createPen(stroke);
    }

    /** A solid brush of the stroke's colour, for a stroke filled as an outline path. */
    public static Fill createFill(FormatState stroke, PathBuilder path) {
        return new EmptyShader(stroke.defaultStyle);
    }

    /** A solid brush of the shape's fill colour over the path. */
    public static Fill createFill(ShapeMask mask, PathBuilder path) {
        return new EmptyShader((Color2) mask.color);
    }

    /** A solid brush of the shape's fill colour over the box. */
    public static Fill createFill(ShapeMask mask, Bounds bounds) {
        return new EmptyShader((Color2) mask.color);
    }

    /**
     * The size of a shape's text in font: wrapped at the box's width when wrap is set (its height
     * for vertical directions 0, 1 and 3, whose size comes back turned), else one unbroken run per
     * line. autoFit does not change the measure (the box is what BaseShape grows to it).
     */
    public static app.geometry.Size measureTextBlock(AbstractCanvas canvas, Widget widget, app.geometry.RectF bounds, String text, int direction,
            app.geometry.SizedFont font, boolean wrap, boolean autoFit) {
        if (text == null || text.length() == 0) {
            return new app.geometry.Size(0.0F, 0.0F);
        }
        boolean vertical = direction == 0 || direction == 1 || direction == 3;
        float limit = wrap ? (vertical ? bounds.height : bounds.width) : Float.POSITIVE_INFINITY;
        app.geometry.Size size = canvas.getTextBoundsIn(text, font, new app.geometry.Size(limit, Float.POSITIVE_INFINITY), new app.geometry.TextOptions());
        return vertical ? new app.geometry.Size(size.height, size.width) : size;
    }

    /**
     * Draws a shape's text in the box BaseShape laid out for it, from its top, in the widget's text
     * colour: align 0 left, 1 centre, 2 right; wrapped at the box width when wrap is set. The text
     * runs horizontally (the canvas is already turned for rotated text); columns beyond the first
     * are not laid out separately.
     */
    public static void drawTextBlock(AbstractCanvas canvas, Widget widget, app.geometry.RectF bounds, String text, int direction,
            app.geometry.SizedFont font, int align, boolean wrap, boolean autoFit, int columns) {
        if (text == null || text.length() == 0) {
            return;
        }
        app.geometry.TextOptions options = new app.geometry.TextOptions();
        options.align = align == 1 || align == 2 ? align : 0;
        options.justify = options.align;
        float width = wrap ? bounds.width : Float.POSITIVE_INFINITY;
        app.geometry.Size size = canvas.getTextBoundsIn(text, font, new app.geometry.Size(width, Float.POSITIVE_INFINITY), options);
        float boxWidth = wrap ? bounds.width : Math.max(bounds.width, size.width);
        canvas.drawText(text, font, new EmptyShader(widget.color), new Bounds(bounds.x, bounds.y, boxWidth, size.height), options);
    }

    /**
     * Draws a shape's label in bounds as DrawUtil.drawLabel does (at most the widget's maxLines
     * lines, in its text colour; gravityH 7 left, 1 centre, 8 right; gravityV 9 top, 1 middle, 0
     * bottom). The shape's own stroke and fill (stroke, mask) are drawn by the shape; the canvas
     * spaces lines by the font alone, so spacing adds nothing.
     */
    public static void drawLabel(AbstractCanvas canvas, Widget widget, Bounds bounds, String text, app.geometry.SizedFont font,
            FormatState stroke, ShapeMask mask, int gravityH, float spacing, int gravityV) {
        DrawUtil.drawLabel(canvas, widget, bounds, text, widget.maxLines, font, widget.color, gravityH, gravityV);
    }

    /** The box of a shape as its effect geometry (Widget.transform) places it: its bounds when it has none. */
    public static Bounds elementBounds(Widget widget) {
        Bounds bounds = widget.getBounds();
        return DrawUtil.transformBounds(widget.transform, bounds, bounds);
    }

    /** The text inset of a shape: a quarter of its font size (3 for a 12 point font). */
    public static float offsetFor(app.geometry.SizedFont font) {
        return font.getFontSize() / 4.0F;
    }

    /** Passes the colour of a solid brush through the effect (a darker face); returns the brush. */
    public static Fill applyEffect(Fill fill, FontStrategy effect) {
        if (fill instanceof EmptyShader) {
            EmptyShader solid = (EmptyShader) fill;
            solid.color = effect.resolveEntry(solid.color);
        }
        return fill;
    }

    /**
     * A face of a shaded shape: the fill's colour passed through the shade (lighter or darker);
     * the same brush is returned (applyEffect).
     */
    public static Fill applyShade(Fill fill, FontStrategy shade) {
        return applyEffect(fill, shade);
    }
}
