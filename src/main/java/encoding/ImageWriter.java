package encoding;

import android.graphics.Bitmap;

import app.geometry.Image;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an image in a named format: "PNG" and "JPEG" through the platform encoders, "BMP" as
 * an uncompressed 32-bit bitmap file. The platform has no GIF or TIFF encoder.
 */
public final class ImageWriter {

    public static void write(Image image, String format, OutputStream out) throws IOException {
        Bitmap bitmap = image.getBitmap();
        // Format names match case-sensitively, so "png" throws.
        if ("PNG".equals(format)) {
            // PNG is lossless, so the platform ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } else if ("JPEG".equals(format)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } else if ("BMP".equals(format)) {
            writeBmp(bitmap, out);
        } else {
            throw new IllegalArgumentException("No encoder for " + format);
        }
    }

    /** BITMAPFILEHEADER, BITMAPINFOHEADER, then the BGRA rows bottom-up. */
    private static void writeBmp(Bitmap bitmap, OutputStream out) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int imageSize = width * height * 4;
        // 54 is the 14-byte file header plus the 40-byte info header; 100 × 50 pixels give 20,054
        // bytes.
        byte[] data = new byte[54 + imageSize];
        data[0] = 'B';
        data[1] = 'M';
        putInt(data, 2, data.length);
        putInt(data, 10, 54);
        putInt(data, 14, 40);
        putInt(data, 18, width);
        // A positive height means rows are stored bottom-up, hence the loop from the last row.
        putInt(data, 22, height);
        data[26] = 1;
        data[28] = 32;
        // Compression at offset 30 stays 0 (uncompressed); 32-bit rows need no padding.
        putInt(data, 34, imageSize);
        // Pixels per metre, about 96 DPI (96 × 39.37 ≈ 3780).
        putInt(data, 38, 3780);
        putInt(data, 42, 3780);
        int[] row = new int[width];
        int offset = 54;
        for (int y = height - 1; y >= 0; y--) {
            // Reading one row at a time keeps only a single row of ints besides the output.
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int argb = row[x];
                // The low byte of ARGB is blue, so the bytes come out blue, green, red, alpha.
                data[offset++] = (byte) argb;
                data[offset++] = (byte) (argb >> 8);
                data[offset++] = (byte) (argb >> 16);
                data[offset++] = (byte) (argb >>> 24);
            }
        }
        out.write(data);
    }

    private static void putInt(byte[] data, int offset, int value) {
        // Little-endian, as BMP header fields are.
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >>> 24);
    }
}
