package app.graphics;

import geom.Rect3;
import app.geometry.Image;

/**
 * Despite the field name, transform holds an Image; width and height are scaled by that image's
 * size.
 */
public final class TexturePaint implements Paint2 {
    public Image transform;
    public double x;
    public double y;
    public double width;
    public double height;

    public TexturePaint(Image transform, Rect3 rectangle) {
        this.transform = transform;
        x = rectangle.getX();
        y = rectangle.getY();
        // Example: a 200-wide rectangle over a 100-wide image gives width 2.0; a zero image size
        // gives infinity or NaN.
        width = rectangle.getWidth() / this.transform.getWidth();
        height = rectangle.getHeight() / this.transform.getHeight();
    }
}
