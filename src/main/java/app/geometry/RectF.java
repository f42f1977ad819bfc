package app.geometry;

/**
 * A rectangle of float coordinates: its left and top edge and its size. Bounds is the same
 * rectangle under its other name.
 */
public class RectF {
    public float left;
    public float top;
    public float width;
    public float height;

    public RectF() {
    }

    public RectF(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public static RectF create() {
        return new RectF();
    }

    public static RectF empty() {
        return new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public float getX() {
        return left;
    }

    public float getY() {
        return top;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRight() {
        return left + width;
    }

    public float getBottom() {
        return top + height;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public FloatPoint topLeft() {
        return new FloatPoint(left, top);
    }

    public FloatPoint getLocation() {
        return topLeft();
    }

    public boolean isEmpty() {
        return width <= 0.0f || height <= 0.0f;
    }

    /** Moves the rectangle by dx and dy. */
    public void offset(float dx, float dy) {
        left += dx;
        top += dy;
    }

    /** Shrinks the rectangle by dx on the left and right and dy on the top and bottom. */
    public void inset(float dx, float dy) {
        left += dx;
        top += dy;
        width -= 2 * dx;
        height -= 2 * dy;
    }

    /** Grows the rectangle by dx on the left and right and dy on the top and bottom. */
    public void inflate(float dx, float dy) {
        inset(-dx, -dy);
    }
}
