package app.layout;

import app.geometry.Bounds;

/**
 * The text box of an ellipse-shaped preset (ShapePreset): the box whose corners lie on the ellipse
 * at 45 degrees, as app.util.BorderPainter.insetBounds gives it.
 */
public final class Borders {
    private Borders() {
    }

    public static Bounds insetByBorder(Bounds bounds) {
        return app.util.BorderPainter.insetBounds(bounds);
    }
}
