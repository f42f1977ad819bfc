/*
 * Holds an image either as a decoded Image or as raw vector bytes in imageData, along with its
 * pixel size, its format and a resolution that defaults to 96 dpi. create inspects the stream and
 * returns either a vector image or a BitmapBuffer. getBitmap rasterises imageData on first use and
 * caches the result in bitmap, writeTo encodes that bitmap through ImageWriter, and dispose drops
 * it. Checked exceptions are passed on unchecked through sneakyThrow.
 */
package app.geometry;

import app.convert.ConversionUtils;
import app.render.Color2;
import app.render.FontFamilyFallback;
import app.render.ImageFormat;
import app.render.ImageFormats;
import pdf.ImageStream;
import document.PageRenderer;
import pdf.PageStart;
import encoding.ImageWriter;
import app.graphics.CanvasGraphics;
import app.geometry.Image;
import painting.BorderPainter;
import app.io.AbstractByteStream;
import app.vector.VectorImage;

import java.io.OutputStream;

public abstract class ImageDecoder {
    public Image bitmap;
    public byte[] imageData;
    public IntSize size;
    public ImageFormat format;
    public float dpiX;
    public float dpiY;

    public ImageDecoder() {
        this.bitmap = null;
        this.dpiX = 96.0F;
        this.dpiY = 96.0F;
    }

    public ImageDecoder(Image bitmap, ImageFormat fmt) {
        this.dpiX = 96.0F;
        this.dpiY = 96.0F;
        this.bitmap = bitmap;
        // The bitmap must be non-null; the size is read from it once here and is not updated
        // afterwards.
        this.size = new IntSize(bitmap.getWidth(), this.bitmap.getHeight());
        this.format = fmt;
    }

    public final void writeTo(AbstractByteStream stream, ImageFormat fmt) {
        try {
            OutputStream output = stream.openOutputStream();
            // Formats with no entry in formatNames are written as BMP; the stream is flushed but
            // left open for the caller.
            String name = ImageFormat.formatNames.get(fmt);
            if (name == null) {
                name = "BMP";
            }

            ImageWriter.write(this.bitmap, name, output);
            output.flush();
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    public final void dispose() {
        if (this.bitmap != null) {
            // The inner bitmap reference is cleared as well as the field, so a second call does
            // nothing.
            this.bitmap.bitmap = null;
            this.bitmap = null;
        }

    }

    public static ImageDecoder create(AbstractByteStream stream) {
        int fi = ImageFormats.detectFromStream(stream);
        // Detection codes 2 and 3 read the whole stream into memory as a vector image; every other
        // code goes to the bitmap path.
        if (fi != 2 && fi != 3) {
            return new BitmapBuffer(stream);
        } else {
            try {
                return new VectorImage(stream.openInputStream().readAllBytes());
            } catch (java.io.IOException ex) {
                throw sneakyThrow(ex);
            }
        }
    }

    public abstract ImageDecoder copy();

    public void reset() {
    }

    public int getFormatCode() {
        // The base class returns a fixed constant; subclasses may override getFormatCode to report
        // their own.
        return 139273;
    }

    /** The GDI+ pixel format code of the image (= getFormatCode()). */
    public final int getFormat() {
        return getFormatCode();
    }

    public int getHeight() {
        return this.bitmap.getHeight();
    }

    public int getWidth() {
        return this.bitmap.getWidth();
    }

    public final Image getBitmap() {
        if (this.bitmap != null) {
            return this.bitmap;
        } else {
            if (this.imageData != null) {
                // The size comes from getWidth and getHeight before any bitmap exists; a negative
                // result is raised to 1, while 0 is kept.
                int imgW = this.getWidth();
                int imgH = this.getHeight();
                if (imgW < 0) {
                    imgW = 1;
                }

                if (imgH < 0) {
                    imgH = 1;
                }

                FloatPoint loc = new FloatPoint(0.0F, 0.0F);
                // The page is sized in points converted from the pixel counts, and the canvas is
                // filled with the default Color2 in CMYK before the page is drawn at scale 1.
                Size size = new Size((float)BorderPainter.toPoints((float)imgW), (float)BorderPainter.toPoints((float)imgH));
                PageStart page = new PageStart(size);
                ImageStream stream = new ImageStream(loc, size, this.imageData);

                try {
                    FontFamilyFallback fallback = new FontFamilyFallback();
                    page.add(ConversionUtils.renderPage(stream, fallback));
                    this.bitmap = new Image(imgW, imgH, 2);
                    CanvasGraphics graphics = this.bitmap.createGraphics();
                    graphics.setPaint((new Color2()).toCmyk());
                    graphics.fillRect(0, 0, imgW, imgH);
                    PageRenderer render = new PageRenderer(fallback);
                    render.render(page, graphics, 1.0F, 1.0F);
                } catch (Exception ex) {
                    // Clearing bitmap on failure lets a later call retry instead of returning a
                    // half-drawn image.
                    this.bitmap = null;
                    throw sneakyThrow(ex);
                }
            }

            // With neither bitmap nor imageData set, this returns null.
            return this.bitmap;
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Encodes the image into the stream in the given format (= writeTo). */
    public final void save(AbstractByteStream stream, ImageFormat fmt) {
        writeTo(stream, fmt);
    }
}
