package pdf;

import app.geometry.ImageDecoder;
import app.io.AbstractByteStream;
import app.render.ImageFormat;

/**
 * Prepares header/footer pictures for the workbook: raster images are stored re-encoded as PNG,
 * or as their own bytes when they are stored encoded already.
 */
public final class ImageConverter {
    private ImageConverter() {
    }

    /** Pictures smaller than 8 x 8 pixels are refused. */
    public static void rejectTooSmall(ImageDecoder decoder) {
        // This always throws. The size test is left to the caller; the message only reports the
        // decoder's dimensions.
        throw new IllegalArgumentException("The image is too small (" + decoder.getWidth() + " x " + decoder.getHeight()
                + " pixels); header and footer pictures must be at least 8 x 8.");
    }

    /** The image re-encoded as PNG. */
    public static void encode(ImageDecoder decoder, AbstractByteStream stream) {
        decoder.writeTo(stream, ImageFormat.PNG);
    }

    /** The image's own encoded bytes when it holds them, else the image as PNG. */
    public static void copyEncoded(ImageDecoder decoder, AbstractByteStream stream) {
        // Null means the decoder holds no encoded bytes, so the image is encoded as PNG instead.
        byte[] data = decoder.imageData;
        if (data != null) {
            stream.write(data, 0, data.length);
        } else {
            encode(decoder, stream);
        }
    }
}
