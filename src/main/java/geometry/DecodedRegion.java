package geometry;

import app.brush.AffineMatrix;
import app.geometry.Fill;
import app.geometry.ImageDecoder;
import app.graphics.Paint2;
import app.graphics.TransformedRectangle;
import geom.Rect2D;

/**
 * An image brush over a region of one frame of a decoded image, placed by matrix; wrapMode 0
 * tiles the region, any other mode draws it once.
 */
public final class DecodedRegion extends Fill {
    public final ImageDecoder decoder;
    public final int frame;
    public final float x;
    public final float y;
    public final float width;
    public final float height;
    public AffineMatrix matrix = new AffineMatrix();
    public int wrapMode;

    public DecodedRegion(ImageDecoder decoder, int frame, float x, float y, float width, float height) {
        this.decoder = decoder;
        this.frame = frame;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Object copy() {
        DecodedRegion copy = new DecodedRegion(this.decoder, this.frame, this.x, this.y, this.width, this.height);
        // The copy gets matrix.copy() and shares the same decoder.
        copy.matrix = this.matrix.copy();
        copy.wrapMode = this.wrapMode;
        return copy;
    }

    /** The image as a texture whose one tile covers the region, moved by the matrix offset. */
    public Paint2 toPaint() {
        // Only entries 4 and 5, the matrix offsets, move the tile. Example: x 10 with offset 5
        // puts the tile at 15.
        float[] values = this.matrix.toArray();
        return new TransformedRectangle(this.decoder.getBitmap(),
                new Rect2D.FloatRect(this.x + values[4], this.y + values[5], this.width, this.height));
    }

    /**
     * Nothing is held that needs resetting, and the decoder is shared with copies.
     */
    @Override
    public void reset() {
    }

    @Override
    public Object duplicate() {
        return copy();
    }

    @Override
    public Paint2 createPaint() {
        return toPaint();
    }

    @Override
    public void release() {
    }
}
