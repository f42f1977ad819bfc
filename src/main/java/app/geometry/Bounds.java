package app.geometry;

/**
 * A rectangle of float coordinates: its left and top edge and its size.
 */
public final class Bounds {
    public float x;
    public float y;
    public float width;
    public float height;

    public Bounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
