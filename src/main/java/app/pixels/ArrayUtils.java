package app.pixels;

import android.graphics.Bitmap;

import app.geometry.BitmapBuffer;

/**
 * Pixel access for bitmap buffers.
 */
public final class ArrayUtils {
    /**
     * Puts the image's pixels into pixels[0] as 32-bit B, G, R, A bytes, rows top-down, and the
     * row length in bytes into stride[0].
     */
    public static void readPixels(BitmapBuffer image, byte[][] pixels, int[] stride) {
        Bitmap bitmap = image.getBitmap().getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] out = new byte[argb.length * 4];
        for (int i = 0; i < argb.length; i++) {
            int color = argb[i];
            // Low byte first: 0x80FF0000 gives 0x00, 0x00, 0xFF, 0x80, that is B, G, R, A.
            out[i * 4] = (byte) color;
            out[i * 4 + 1] = (byte) (color >> 8);
            out[i * 4 + 2] = (byte) (color >> 16);
            out[i * 4 + 3] = (byte) (color >>> 24);
        }
        pixels[0] = out;
        // Rows are packed with no padding, so a 10-pixel row is 40 bytes.
        stride[0] = width * 4;
    }
}
