package app.geometry;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.io.AbstractByteStream;
import app.render.ImageFormat;

import java.io.InputStream;

/**
 * A raster image held in a bitmap: a blank one of a size, or one decoded from a stream. The pixel
 * format is the GDI+ code the image reports (2498570 is 32 bits ARGB).
 */
public final class BitmapBuffer extends ImageDecoder implements Recyclable {
    public int pixelFormat;
    /** The size the page was drawn at (the render options' scale), set after drawing. */
    public float drawWidth;
    public float drawHeight;

    public BitmapBuffer(int width, int height) {
        // Blank buffers report the 32-bit ARGB code by default.
        this(width, height, 2498570);
    }

    public BitmapBuffer(int width, int height, int pixelFormat) {
        // Here pixelFormat is only stored for getFormatCode; the image is built the same way
        // whatever its value.
        super(new Image(width, height, 2), ImageFormat.PNG);
        this.pixelFormat = pixelFormat;
    }

    /** The source image drawn (scaled) into a new ARGB bitmap of the given size. */
    public BitmapBuffer(ImageDecoder source, int width, int height) {
        // Sizes below 1 become 1, since createScaledBitmap rejects zero or negative sizes.
        this(Math.max(width, 1), Math.max(height, 1), 2498570);
        Bitmap scaled = Bitmap.createScaledBitmap(source.getBitmap().getBitmap(), Math.max(width, 1), Math.max(height, 1), true);
        // createScaledBitmap can return the source itself when the size matches; the mutable ARGB
        // copy keeps the two apart.
        this.bitmap.bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** A buffer over the given image, reporting the given GDI+ pixel format. */
    public BitmapBuffer(Image image, int pixelFormat) {
        super(image, ImageFormat.PNG);
        this.pixelFormat = pixelFormat;
    }

    /** Decodes the stream's image; a stream that holds no decodable image throws. */
    public BitmapBuffer(AbstractByteStream stream) {
        InputStream input = stream.openInputStream();
        Bitmap decoded = BitmapFactory.decodeStream(input);
        // BitmapFactory returns null rather than throwing for data it cannot decode.
        if (decoded == null) {
            throw new IllegalArgumentException("Parameter is not valid.");
        }
        // A 1x1 placeholder whose bitmap is replaced next; the size is taken from the decoded
        // image.
        Image image = new Image(1, 1, 2);
        // Decoded bitmaps are immutable by default; the mutable ARGB_8888 copy can be drawn into
        // whatever format was read.
        image.bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
        this.bitmap = image;
        this.size = new IntSize(image.getWidth(), image.getHeight());
        this.format = ImageFormat.PNG;
        // Whatever the source file held, the pixels are now ARGB, so that code is reported.
        this.pixelFormat = 2498570;
    }

    @Override
    public ImageDecoder copy() {
        // Pixels, pixel format and resolution are copied; drawWidth and drawHeight are not.
        BitmapBuffer copy = new BitmapBuffer(getWidth(), getHeight(), this.pixelFormat);
        copy.bitmap.bitmap = getBitmap().bitmap.copy(Bitmap.Config.ARGB_8888, true);
        copy.dpiX = this.dpiX;
        copy.dpiY = this.dpiY;
        return copy;
    }

    @Override
    public int getFormatCode() {
        return this.pixelFormat;
    }

    /** The colour of one pixel. */
    public app.render.Color2 getPixel(int x, int y) {
        return app.render.Color2.fromInt(getBitmap().getBitmap().getPixel(x, y));
    }

    /** The image holding the pixels (the same pixels, not a copy). */
    public Image toImage() {
        return getBitmap();
    }

    /** Makes the pixels readable; the bitmap is always held decoded, so nothing is left to do. */
    public void prepare() {
        getBitmap();
    }

    /** Frees the pixels. */
    @Override
    public void recycle() {
        // recycle and close both dispose, so after either the pixels are gone.
        dispose();
    }

    public void close() {
        dispose();
    }
}
