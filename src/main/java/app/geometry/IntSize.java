package app.geometry;

/**
 * A width and a height, in whole units.
 */
public final class IntSize {
    public int width;
    public int height;

    public IntSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A new instance each call, so a caller may change it without touching others.
     */
    public static IntSize empty() {
        return new IntSize(0, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Only the width has a setter; height is written through its field.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
