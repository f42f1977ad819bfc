package app.geometry;

import app.graphics.Paint2;
import app.graphics.TransformedRectangle;
import geom.Rect2D;

/**
 * A brush that fills with an image, repeated from the origin.
 */
public final class TextureBrush extends Fill {
    public final Image image;

    public TextureBrush(Image image) {
        this.image = image;
    }

    @Override
    public void reset() {
    }

    @Override
    public Object duplicate() {
        // The duplicate shares the same image object; only the brush is new.
        return new TextureBrush(image);
    }

    @Override
    public Paint2 createPaint() {
        // The paint's rectangle is the image at its own pixel size, placed at (0, 0).
        return new TransformedRectangle(image, new Rect2D.FloatRect(0, 0, image.getWidth(), image.getHeight()));
    }

    @Override
    public void release() {
    }
}
