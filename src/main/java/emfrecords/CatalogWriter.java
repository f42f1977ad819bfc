package emfrecords;

import android.graphics.Bitmap;
import app.geometry.Image;
import java.io.IOException;
import render.emf.EmfRecord;
import render.emf.EmfWriter;

/** The EMR_CREATEDIBPATTERNBRUSHPT record. */
public final class CatalogWriter extends EmfRecord {
    public int handleIndex;
    public Image image;

    public CatalogWriter() {
        super(94);
    }

    public CatalogWriter(int handleIndex, Image image) {
        super(94);
        this.handleIndex = handleIndex;
        this.image = image;
    }

    /**
     * The handle, DIB_RGB_COLORS, the offsets and sizes of the bitmap header and bits (counted
     * from the record start), a 40-byte header of a 32-bit bottom-up bitmap, then its pixels.
     */
    @Override
    public void write(EmfWriter writer) throws IOException {
        int width = this.image.getWidth();
        int height = this.image.getHeight();
        writer.writeInt(this.handleIndex);
        // 0 is DIB_RGB_COLORS.
        writer.writeInt(0);
        // Header offset 32 counts 8 bytes of record type and size plus these six 4-byte fields.
        writer.writeInt(32);
        writer.writeInt(40);
        // Bits offset 72 is the header offset 32 plus the 40-byte header.
        writer.writeInt(72);
        // e.g. a 100x50 image gives 100 * 50 * 4 = 20000 bytes of bits.
        writer.writeInt(width * height * 4);
        writer.writeInt(40);
        writer.writeInt(width);
        // A positive height marks the bitmap as bottom-up.
        writer.writeInt(height);
        writer.writeShort(1);
        writer.writeShort(32);
        writer.writeInt(0);
        writer.writeInt(width * height * 4);
        // Resolutions and colour counts are all left at zero.
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        Bitmap bitmap = this.image.getBitmap();
        // The bottom row goes first, to match the positive height.
        for (int y = height - 1; y >= 0; y--) {
            for (int x = 0; x < width; x++) {
                writer.writeInt(bitmap.getPixel(x, y));
            }
        }
    }
}
