package imaging;

import ads.internal.ImageEncoder;
import app.io.ByteStream;
import app.render.StreamCopier;

/**
 * Image bytes for the XPS writer, which takes JPEG, PNG or TIFF only.
 */
public final class BorderPainter {
    private BorderPainter() {
    }

    /** The encoder's image encoded in its own format when that is JPEG (5), PNG (6) or TIFF (67), else as PNG. */
    public static byte[] readAllBytes(ImageEncoder encoder) {
        int format = encoder.format == 5 || encoder.format == 6 || encoder.format == 67 ? encoder.format : 6;
        ByteStream stream = new ByteStream();
        // The encoder writes into the in-memory stream, which is then read out whole.
        encoder.save(format, stream);
        return StreamCopier.toBytes(stream, false);
    }
}
