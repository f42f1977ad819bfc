package app.geometry;

import android.graphics.Bitmap;

import app.graphics.CanvasGraphics;

/**
 * An image of ARGB pixels held in a bitmap, which graphics can be drawn into.
 */
public class Image {
    public Bitmap bitmap;

    /** A blank image of the given size; the pixel type is kept as ARGB whatever its code. */
    public Image(int width, int height, int type) {
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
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

    public void setPixel(int x, int y, int argb) {
        bitmap.setPixel(x, y, argb);
    }

    /** Graphics that draw into this image. */
    public CanvasGraphics createGraphics() {
        return new CanvasGraphics(bitmap);
    }
}
