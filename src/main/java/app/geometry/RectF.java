package app.geometry;

/**
 * A rectangle of float coordinates: its left and top edge (x, y) and its size.
 */
public class RectF {
    public float x;
    public float y;
    public float width;
    public float height;

    /**
     * All four fields start at 0, as empty() gives.
     */
    public RectF() {
    }

    public RectF(float left, float top, float width, float height) {
        this.x = left;
        this.y = top;
        this.width = width;
        this.height = height;
    }

    /** The rectangle at location, of size. */
    public RectF(FloatPoint location, Size size) {
        // Takes location's xCoord and yCoord as the left and top edges.
        this(location.xCoord, location.yCoord, size.width, size.height);
    }

    public static RectF create() {
        return new RectF();
    }

    /**
     * A new instance each call, so a caller may change it freely.
     */
    public static RectF empty() {
        return new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getLeft() {
        return x;
    }

    public float getTop() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * With a negative width this lies left of x.
     */
    public float getRight() {
        return x + width;
    }

    public float getBottom() {
        return y + height;
    }

    public Size getSize() {
        return new Size(width, height);
    }

    public void setSize(Size size) {
        this.width = size.width;
        this.height = size.height;
    }

    public void setLeft(float left) {
        this.x = left;
    }

    public void setTop(float top) {
        this.y = top;
    }

    /** The top left corner. */
    public FloatPoint origin() {
        return new FloatPoint(x, y);
    }

    public FloatPoint topLeft() {
        return origin();
    }

    public FloatPoint getLocation() {
        return origin();
    }

    public FloatPoint getOrigin() {
        return origin();
    }

    /** The size as a point: x is the width, y the height. */
    public FloatPoint getExtent() {
        return new FloatPoint(width, height);
    }

    public FloatPoint getPosition() {
        return origin();
    }

    /**
     * A zero or negative side counts as empty even when the other side is positive.
     */
    public boolean isEmpty() {
        return width <= 0.0f || height <= 0.0f;
    }

    /** Moves the rectangle by dx and dy. */
    public void offset(float dx, float dy) {
        // Only the position changes; the size stays.
        x += dx;
        y += dy;
    }

    /** Shrinks the rectangle by dx on the left and right and dy on the top and bottom. */
    public void inset(float dx, float dy) {
        // The left edge moves by dx and the width shrinks by 2 * dx, so the centre stays put.
        // Example: x 0, width 10, inset(2, 0) gives x 2, width 6. An inset over half the width
        // leaves a negative width, which isEmpty() reports.
        x += dx;
        y += dy;
        width -= 2 * dx;
        height -= 2 * dy;
    }

    /** Grows the rectangle by dx on the left and right and dy on the top and bottom. */
    public void inflate(float dx, float dy) {
        // Negative amounts make inset grow the rectangle on every side.
        inset(-dx, -dy);
    }
}
