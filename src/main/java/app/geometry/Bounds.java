package app.geometry;

/**
 * A rectangle of float coordinates: its left and top edge and its size (RectF under the name most
 * callers use).
 */
public class Bounds extends RectF {

    public Bounds() {
    }

    public Bounds(float left, float top, float width, float height) {
        super(left, top, width, height);
    }
}
