package app.frame;

import app.geometry.RectF;

/** The text box inside an ellipse (app.util.BorderPainter.insetBounds for plain boxes). */
public final class BorderPainter {

    /**
     * The box inside an ellipse's bounding box whose corners lie on the ellipse (at 45 degrees), so
     * text placed in it stays inside the ellipse.
     */
    public static RectF insetBounds(RectF bounds) {
        // cos 45 is 0.7071, so a 100-wide box loses 50 * 0.2929 = 14.64 on each side and keeps
        // 70.71.
        float dx = (float) (bounds.width / 2.0 * (1.0 - Math.cos(Math.PI / 4.0)));
        float dy = (float) (bounds.height / 2.0 * (1.0 - Math.sin(Math.PI / 4.0)));
        return new RectF(bounds.x + dx, bounds.y + dy, bounds.width - dx * 2.0F, bounds.height - dy * 2.0F);
    }
}
