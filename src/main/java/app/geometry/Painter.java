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
    /** The transform a page renderer draws the page through: the graphics' own, so scaling it scales the page. */
    public AffineTransform transform;

    public Painter(CanvasGraphics graphics) {
        super(graphics);
        // This shares the graphics' matrix, so scaling transform scales everything the graphics
        // draws afterwards.
        this.transform = new AffineTransform(graphics);
    }

    /** Fills the whole bitmap with the colour. */
    public void fillBackground(app.render.Color2 color) {
        // drawColor blends over the current contents within the clip, so a colour with alpha below
        // 255 does not clear the bitmap.
        this.graphics.canvas.drawColor(color.argb);
    }
}
