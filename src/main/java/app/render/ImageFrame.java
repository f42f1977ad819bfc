/*
 * Holds one frame's byte payload with format-dependent header values taken from the owning
 * ImageDecoder, and estimates how much memory the frame takes. The three-argument constructor
 * reads the decoder's formatCode to fill marker and headerSize, and usesRgb and getSize read that
 * same code later, so header must be non-null whenever those run.
 */
package app.render;

public final class ImageFrame {
    public ImageDecoder header;
    public int dataOffset;
    public int marker;
    public byte filterMethod;
    public byte compression;
    public byte transparentIndex = -1;
    public short headerSize;
    public byte[] alphaData = null;
    public byte[] data;

    /**
     * Returns 0 without a payload; otherwise the payload length plus 16 when alphaData is set,
     * plus 50 for formats 2 to 4 or 17 for any other, e.g. 100 bytes, alpha set, format 3 gives
     * 100 + 16 + 50 = 166.
     */
    public final long getSize() {
        if (this.data == null) {
            return 0L;
        }
        long size = 0;
        if (this.data != null) {
            if (this.alphaData != null) {
                size = 16;
            }
            if (usesRgb()) {
                size += 50;
            } else {
                size += 17;
            }
        }
        return this.data.length + size;
    }

    /**
     * Leaves data null, so getSize reports 0 until data is assigned.
     */
    public ImageFrame(ImageDecoder imageDecoder) {
        this.header = imageDecoder;
    }

    public ImageFrame(ImageDecoder imageDecoder, byte[] data, int dataOffset) {
        this.header = imageDecoder;
        this.data = data;
        this.compression = (byte) 0;
        this.filterMethod = (byte) -2;
        this.dataOffset = dataOffset;
        switch (this.header.formatCode) {
            case 2:
                this.marker = 61466;
                this.headerSize = (short) 980;
                return;
            case 3:
                this.marker = 61467;
                this.headerSize = (short) 534;
                return;
            case 4:
                this.marker = 61468;
                this.headerSize = (short) 1346;
                return;
            case 5:
                this.marker = 61469;
                this.headerSize = (short) 1130;
                return;
            case 6:
                this.marker = 61470;
                this.headerSize = (short) 1760;
                return;
            case 7:
                this.marker = 61471;
                this.headerSize = (short) 1960;
                return;
            default:
                throw new IllegalArgumentException("Unsupported image format.");
        }
    }

    public final boolean usesRgb() {
        byte type = this.header.formatCode;
        return type == 2 || type == 3 || type == 4;
    }
}
