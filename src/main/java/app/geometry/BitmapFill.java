package app.geometry;

import app.brush.AffineMatrix;
import app.graphics.Paint2;
import app.graphics.TransformedRectangle;
import geom.Rect2D;

/**
 * A brush that fills with a decoded image, placed by its matrix; mode is the wrap mode (0 tiles
 * the image).
 */
public final class BitmapFill extends Fill {
    public final ImageDecoder bitmap;
    public AffineMatrix matrix = new AffineMatrix();
    public int mode;

    public BitmapFill(ImageDecoder bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void reset() {
    }

    @Override
    public Object duplicate() {
        // The copy shares the same ImageDecoder; it gets matrix.copy() and the same mode.
        BitmapFill copy = new BitmapFill(this.bitmap);
        copy.matrix = this.matrix.copy();
        copy.mode = this.mode;
        return copy;
    }

    @Override
    public Paint2 createPaint() {
        Image image = this.bitmap.getBitmap();
        // The paint covers the image at its own pixel size from 0,0; matrix and mode are not
        // applied here.
        return new TransformedRectangle(image, new Rect2D.FloatRect(0, 0, image.getWidth(), image.getHeight()));
    }

    @Override
    public void release() {
    }
}
