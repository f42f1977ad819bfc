package app.graphics;

import geom.Rect3;
import app.geometry.Image;

/**
 * An image tiled from an anchor rectangle; width and height are scaled by the image's size.
 */
public final class TransformedRectangle implements Paint2 {
    public Image image;
    public double x;
    public double y;
    public double width;
    public double height;

    public TransformedRectangle(Image image, Rect3 rectangle) {
        this.image = image;
        x = rectangle.getX();
        y = rectangle.getY();
        // Example: a 200-wide rectangle over a 100-wide image gives width 2.0; a zero image size
        // gives infinity or NaN.
        width = rectangle.getWidth() / this.image.getWidth();
        height = rectangle.getHeight() / this.image.getHeight();
    }
}
