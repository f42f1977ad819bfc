package app.draw;

import app.geometry.Bounds;

/**
 * The text box of the ellipse-based presets of ShapeGeometry2 (kind 2): the box whose corners lie
 * on the ellipse at 45 degrees, as app.util.BorderPainter.insetBounds gives it.
 */
public final class ShapeRects {
    private ShapeRects() {
    }

    public static Bounds textRect(Bounds bounds) {
        return app.util.BorderPainter.insetBounds(bounds);
    }
}
