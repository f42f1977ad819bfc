package pdf;

import app.brush.GradientStops;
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
    /** The pattern and its two colours as given: area = pattern, first = foreground, second = background. */
    public final GradientStops stops;
    /** The same, as kind / startColor (foreground) / endColor (background). */
    public final Colors colors;

    public SolidPaint(int patternIndex, Color2 foreground, Color2 background) {
        // PatternBrush takes the background before the foreground, the reverse of stops and
        // colors.
        this.brush = new PatternBrush(patternIndex, background, foreground);
        this.stops = new GradientStops(patternIndex, foreground, background);
        this.colors = new Colors(patternIndex, foreground, background);
    }

    /** A hatch fill's pattern index and colours. */
    public static final class Colors {
        public final int kind;
        public final Color2 startColor;
        public final Color2 endColor;

        public Colors(int kind, Color2 startColor, Color2 endColor) {
            this.kind = kind;
            this.startColor = startColor;
            this.endColor = endColor;
        }
    }

    @Override
    public void reset() {
        // Only the brush is reset; stops and colors keep their values.
        this.brush.reset();
    }

    @Override
    public Object duplicate() {
        // The copy is rebuilt from the brush's fields, so scale is not carried over and is back at
        // 1.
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
