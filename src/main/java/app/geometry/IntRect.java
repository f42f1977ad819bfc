/*
 * A mutable integer rectangle stored as left, top, width and height. Right and bottom are derived
 * by addition, and emptiness, equality and hashing all read the four stored fields.
 */
package app.geometry;

public final class IntRect {
    public int left;
    public int top;
    public int width;
    public int height;

    public IntRect() {
        this.left = 0;
        this.top = 0;
        this.width = 0;
        this.height = 0;
    }

    public IntRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public static IntRect fromFloatRect(Bounds bounds) {
        // Each field is rounded separately with Math.round, which rounds halves up: 1.5 becomes 2
        // and -1.5 becomes -1. So the right edge can differ from round(x + width).
        int x = Math.round(bounds.x);
        int y = Math.round(bounds.y);
        int w = Math.round(bounds.width);
        int h = Math.round(bounds.height);
        return new IntRect(x, y, w, h);
    }

    public static IntRect empty() {
        return new IntRect(0, 0, 0, 0);
    }

    public void setLeft(int leftParam) {
        this.left = leftParam;
    }

    public void setTop(int topParam) {
        this.top = topParam;
    }

    public void setWidth(int w) {
        this.width = w;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    public void setSize(IntSize size) {
        this.width = size.width;
        this.height = size.height;
    }

    public void inflate(int x, int y) {
        // Grows by x on the left and right and by y on the top and bottom, so (10, 10, 4, 4)
        // inflated by (2, 3) becomes (8, 7, 8, 10); negative values shrink it.
        this.left -= x;
        this.top -= y;
        this.width += x * 2;
        this.height += y * 2;
    }

    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof IntRect) {
            IntRect other = (IntRect)obj;
            IntRect rect = this;
            if (this == other || other != null && rect.left == other.left && rect.top == other.top && rect.width == other.width && rect.height == other.height) {
                result = true;
            }

            return result;
        } else {
            return false;
        }
    }

    public IntSize getSize() {
        return new IntSize(this.width, this.height);
    }

    public int getLeft() {
        return this.left;
    }

    public int hashCode() {
        IntRect rect = this;
        int w = this.width;
        int h = this.height;
        // Xors left with top, width and height, each shifted and ORed into different bit
        // positions; for (1, 0, 1, 0) this gives 1 ^ (1 << 26) = 67108865.
        long hash = (long)this.left ^ ((long)rect.top << 13 | (long)rect.top >> 19) ^ ((long)w << 26 | (long)w >> 6) ^ ((long)h << 7 | (long)h >> 25);
        return (int)hash;
    }

    public String toString() {
        return "{X=" + this.left + ",Y=" + this.top + ",Width=" + this.width + ",Height=" + this.height + "}";
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getY() {
        return this.top;
    }

    public int getTop() {
        return this.top;
    }

    public int getRight() {
        return this.left + this.width;
    }

    public int getBottom() {
        return this.top + this.height;
    }

    public boolean isEmpty() {
        // Only the all-zero rectangle counts as empty; a zero-size rectangle at (5, 5) does not.
        return this.height == 0 && this.width == 0 && this.left == 0 && this.top == 0;
    }
}
