package app.draw;

/** The region of a graphics context that a chart is drawn into, in pixels. */
public class DrawRegion {
    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Leaves x, y, width and height at 0; the caller sets them afterwards.
     */
    public DrawRegion() {
    }

    public DrawRegion(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
