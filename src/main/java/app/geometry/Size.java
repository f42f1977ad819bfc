package app.geometry;

/**
 * A width and a height, in float units.
 */
public final class Size {
    public float width;
    public float height;

    /**
     * Width and height start at 0, as zero() gives.
     */
    public Size() {
    }

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static Size zero() {
        return new Size(0.0f, 0.0f);
    }

    /**
     * The same as zero(): a new 0 by 0 size each call.
     */
    public static Size empty() {
        return zero();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
