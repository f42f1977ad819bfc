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
public final class BitmapBuffer extends ImageDecoder {
    public int pixelFormat;

    public BitmapBuffer(int width, int height) {
        this(width, height, 2498570);
    }

    public BitmapBuffer(int width, int height, int pixelFormat) {
        super(new Image(width, height, 2), ImageFormat.PNG);
        this.pixelFormat = pixelFormat;
    }

    /** Decodes the stream's image; a stream that holds no decodable image throws. */
    public BitmapBuffer(AbstractByteStream stream) {
        InputStream input = stream.openInputStream();
        Bitmap decoded = BitmapFactory.decodeStream(input);
        if (decoded == null) {
            throw new IllegalArgumentException("Parameter is not valid.");
        }
        Image image = new Image(1, 1, 2);
        image.bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
        this.bitmap = image;
        this.size = new IntSize(image.getWidth(), image.getHeight());
        this.format = ImageFormat.PNG;
        this.pixelFormat = 2498570;
    }

    @Override
    public ImageDecoder copy() {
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
}
