package app.fill;

import app.geometry.Bounds;
import app.geometry.Fill;
import app.render.SectionState;

/**
 * app.paint.BorderPainter.shadedFill under the names the 3-D side faces use (PieSlice's wall,
 * ShapeRenderer5's gradient marker): the fill format's brush over bounds, each colour channel
 * scaled by brightness (0.5 darkens it by half).
 */
public final class BorderPainter {
    private BorderPainter() {
    }

    public static Fill blendFill(SectionState paint, Bounds bounds, float brightness) {
        return app.paint.BorderPainter.shadedFill(paint, bounds, brightness);
    }

    public static Fill scaledFill(SectionState paint, Bounds bounds, float brightness) {
        return app.paint.BorderPainter.shadedFill(paint, bounds, brightness);
    }
}
