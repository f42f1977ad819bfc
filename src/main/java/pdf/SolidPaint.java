package pdf;

import app.brush.PatternBrush;
import app.geometry.Fill;
import app.graphics.Paint2;
import app.render.Color2;

/**
 * A hatch fill: one of the 8x8 pattern masks in two colours, written as a tiling pattern.
 */
public final class SolidPaint extends Fill {
    public final PatternBrush brush;
    /** Size of one pattern pixel, in device units. */
    public float scale = 1f;

    public SolidPaint(int patternIndex, Color2 foreground, Color2 background) {
        this.brush = new PatternBrush(patternIndex, background, foreground);
    }

    @Override
    public void reset() {
        this.brush.reset();
    }

    @Override
    public Object duplicate() {
        return new SolidPaint(this.brush.patternIndex, this.brush.foreground, this.brush.background);
    }

    @Override
    public Paint2 createPaint() {
        return this.brush.createPaint();
    }

    @Override
    public void release() {
        this.brush.release();
    }
}
