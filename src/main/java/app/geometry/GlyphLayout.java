package app.geometry;

import app.graphics.CanvasGraphics;

/**
 * A Painter opened on a bitmap for one page (TextRenderer.open): its quality is the painter's
 * hints, and dispose() detaches the graphics from the bitmap.
 */
public class GlyphLayout extends Painter {
    public int quality;

    public GlyphLayout(CanvasGraphics graphics) {
        super(graphics);
    }

    /**
     * The same as fillBackground.
     */
    public void setBackground(app.render.Color2 color) {
        fillBackground(color);
    }

    public void dispose() {
        // After this, the canvas has no bitmap, so this painter can no longer draw into the page.
        this.graphics.canvas.setBitmap(null);
    }
}
