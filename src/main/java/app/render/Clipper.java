package app.render;

import app.brush.PathBuilder;
import app.geometry.EmptyShader;
import app.geometry.Fill;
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
}
