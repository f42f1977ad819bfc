package app.graphics;

/**
 * How a line is drawn: its width, cap, join, miter limit and dash pattern.
 */
public final class Stroke {
    public final float width;
    public final int cap;
    public final int join;
    public final float miter;
    public final float[] dash;
    public final float dashPhase;

    public Stroke(float width, int cap, int join, float miterLimit, float[] dash, float dashPhase) {
        this.width = width;
        this.cap = cap;
        this.join = join;
        this.miter = miterLimit;
        // The dash array is kept as given, not copied, so changing it later changes this stroke.
        this.dash = dash;
        this.dashPhase = dashPhase;
    }

    public float[] getDashArray() {
        return dash;
    }
}
