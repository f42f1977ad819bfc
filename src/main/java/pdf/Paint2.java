package pdf;

import app.brush.Counters;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.StrokeStyle;
import app.render.Color2;

/**
 * A pen: its stroke settings and brush, and the custom line ends drawn at its start and end.
 * A custom start is marked by join 255 and a custom end by dashStyle 255 on the style.
 */
public final class Paint2 {
    /**
     * Null after the no-argument constructor until assigned; release checks for that.
     */
    public StrokeStyle style;
    /** The custom line end drawn at the start. */
    public Counters strokeCounters;
    /** The custom line end drawn at the end. */
    public Counters fillCounters;
    public Fill secondaryFill;

    public Paint2() {
    }

    public Paint2(Color2 color) {
        // A pen made from a color alone is one unit wide.
        this(color, 1F);
    }

    public Paint2(Color2 color, float width) {
        this.style = new StrokeStyle(color, width);
    }

    public Paint2(Fill brush) {
        // A pen made from a brush alone is one unit wide.
        this(brush, 1F);
    }

    public Paint2(Fill brush, float width) {
        this.style = new StrokeStyle(brush, width);
    }

    /** A copy of the pen, with its own stroke settings. */
    public Paint2(Paint2 paint) {
        // Only the StrokeStyle is new; the brush, dash arrays, line ends and secondary fill are
        // the same objects as the source's.
        StrokeStyle source = paint.style;
        this.style = new StrokeStyle(source.brush, source.width);
        this.style.cap = source.cap;
        this.style.join = source.join;
        this.style.miterLimit = source.miterLimit;
        this.style.align = source.align;
        this.style.dashStyle = source.dashStyle;
        this.style.dashOffset = source.dashOffset;
        this.style.dashScale = source.dashScale;
        this.style.dashArray = source.dashArray;
        this.style.customDashes = source.customDashes;
        this.strokeCounters = paint.strokeCounters;
        this.fillCounters = paint.fillCounters;
        this.secondaryFill = paint.secondaryFill;
    }

    /** The color of a solid pen, or null. */
    public Color2 getColor() {
        return this.style.brush instanceof EmptyShader ? ((EmptyShader) this.style.brush).color : null;
    }

    /** The dash kind; 5 draws the pattern set by setDashPattern. */
    public void setDashStyle(int dashStyle) {
        this.style.cap = dashStyle;
    }

    public void setDashPattern(float[] pattern) {
        this.style.customDashes = pattern;
    }

    public void setStartCap(Counters cap) {
        this.strokeCounters = cap;
        // Join 255 flags the custom start and overwrites any join already set.
        this.style.join = 255;
    }

    public void setEndCap(Counters cap) {
        this.fillCounters = cap;
        // DashStyle 255 flags the custom end and replaces any dash style already set.
        this.style.dashStyle = 255;
    }

    /** Frees the pen's own copy of its brush. */
    public void release() {
        // A pen without stroke settings or brush releases nothing.
        if (this.style != null && this.style.brush != null) {
            this.style.brush.release();
        }
    }

    public void dispose() {
        // Disposing does exactly what release does.
        release();
    }
}
