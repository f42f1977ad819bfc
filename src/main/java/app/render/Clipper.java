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

    /** The text inset of a shape: a quarter of its font size (3 for a 12 point font). */
    public static float offsetFor(app.geometry.Color2 font) {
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
}
