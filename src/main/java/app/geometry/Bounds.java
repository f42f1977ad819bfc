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

    /** The rectangle at origin whose size is extent (x the width, y the height). */
    public Bounds(FloatPoint origin, FloatPoint extent) {
        super(origin.xCoord, origin.yCoord, extent.xCoord, extent.yCoord);
    }

    public static Bounds create() {
        return new Bounds();
    }

    public static Bounds empty() {
        return new Bounds(0.0f, 0.0f, 0.0f, 0.0f);
    }

    /** The rectangle from its left, top, right and bottom edges. */
    public static Bounds fromEdges(float left, float top, float right, float bottom) {
        return new Bounds(left, top, right - left, bottom - top);
    }
}
