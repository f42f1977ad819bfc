package app.geometry;

import app.graphics.AffineTransform;
import app.graphics.CanvasGraphics;

/**
 * A TextRenderer over a page bitmap that a page is painted on: its rendering quality hints, the
 * page's device transform (scaled to the resolution asked for) and a background fill.
 */
public class Painter extends TextRenderer {
    /** Rendering quality: 2 draws text and shapes anti-aliased. */
    public int hints;
    /** The transform a page renderer draws the page through. */
    public AffineTransform transform = new AffineTransform();

    public Painter(CanvasGraphics graphics) {
        super(graphics);
    }

    /** Fills the whole bitmap with the colour. */
    public void fillBackground(app.render.Color2 color) {
        this.graphics.canvas.drawColor(color.argb);
    }
}
