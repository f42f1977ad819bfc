/*
 * Computes header fields from the body size, the record and handle counts, the bounds, and the
 * device and reference sizes; frame and millimeters are derived, and the rest are copied or fixed.
 */
package render.emf;

import app.graphics.Dimension;
import app.graphics.Rectangle;

public final class EmfHeader {

    public Rectangle bounds;
    public Dimension referenceSize;
    public Rectangle frame;
    public String description;
    public int versionMajor;
    public int versionMinor;
    public int byteSize;
    public int recordCount;
    public int handleCount;
    public String productName;
    public Dimension deviceSize;
    public Dimension millimeters;

    public EmfHeader(Rectangle bounds, int metafileByteSize, int metafileRecordCount, int metafileHandleCount, Dimension deviceSize, Dimension referenceSize) {
        this.bounds = bounds;
        this.referenceSize = referenceSize;
        // With reference width 210 and device width 1050, scaleX is 0.2, so bounds.x = 10 gives
        // frame x = 10 × 100 × 0.2 = 200. A zero device size makes the scale infinite or NaN
        // before the int casts.
        double scaleX = (double) referenceSize.width / deviceSize.width;
        double scaleY = (double) referenceSize.height / deviceSize.height;
        frame = new Rectangle((int) (bounds.x * 0x64 * scaleX),
                (int) (bounds.y * 0x64 * scaleY),
                (int) (bounds.width * 0x64 * scaleX),
                (int) (bounds.height * 0x64 * scaleY));


        description = " EMF";
        versionMajor = 1;
        versionMinor = 0;
        byteSize = metafileByteSize;
        recordCount = metafileRecordCount;
        handleCount = metafileHandleCount;
        productName = "Aspose.Cells";
        this.deviceSize = deviceSize;
        millimeters = new Dimension(referenceSize.width * 1000, referenceSize.height * 1000);
    }
}
