package app.geometry;

import android.graphics.Bitmap;

import app.graphics.CanvasGraphics;

/**
 * An image of ARGB pixels held in a bitmap, which graphics can be drawn into.
 */
public class Image {
    public Bitmap bitmap;
    /** The pixel type code given to the constructor (the pixels are held as ARGB whatever it is). */
    public int format;

    /** A blank image of the given size; the pixel type is kept as ARGB whatever its code. */
    public Image(int width, int height, int type) {
        // The bitmap is always ARGB_8888. type is only recorded in format.
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.format = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * x and y must lie inside the bitmap. Bitmap.setPixel throws IllegalArgumentException
     * otherwise.
     */
    public void setPixel(int x, int y, int argb) {
        bitmap.setPixel(x, y, argb);
    }

    /** The ARGB colour of one pixel. */
    public int getPixel(int x, int y) {
        return bitmap.getPixel(x, y);
    }

    /** Graphics that draw into this image. */
    public CanvasGraphics createGraphics() {
        // Each call makes new graphics over the same bitmap, so drawing through any of them
        // changes this image.
        return new CanvasGraphics(bitmap);
    }

    /** The same as createGraphics(). */
    public CanvasGraphics getGraphics2D() {
        return createGraphics();
    }
}
