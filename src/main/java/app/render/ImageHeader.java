package app.render;

/**
 * Header and payload of one stored image record. Metafiles (format codes 2 to 4) carry the
 * uncompressed size, bounds, extents and compression bytes; bitmaps carry one transparency byte.
 */
public final class ImageHeader {
    public ImageDecoder owner;
    public short headerSize;
    public short marker;
    public byte[] alphaData;
    public int dataOffset;
    public byte compression;
    public byte filterMethod = (byte) 0xfe;
    public byte transparentIndex = (byte) 0xff;
    public byte[] data;

    public ImageHeader(ImageDecoder owner) {
        this.owner = owner;
    }

    /**
     * Header of a new record for the owner's format holding payload; rawLen is the size of the
     * data before compression.
     */
    public ImageHeader(ImageDecoder owner, byte[] payload, int rawLen) {
        this.owner = owner;
        this.data = payload;
        // This field holds the uncompressed length here, not an offset into data.
        this.dataOffset = rawLen;
        // Each format code gets its own header size and marker; codes outside 2 to 6 share the
        // last pair.
        switch (owner.formatCode) {
            case 2:
                this.headerSize = 980;
                this.marker = (short) 0xf01a;
                break;
            case 3:
                this.headerSize = 534;
                this.marker = (short) 0xf01b;
                break;
            case 4:
                this.headerSize = 1346;
                this.marker = (short) 0xf01c;
                break;
            case 5:
                this.headerSize = 1130;
                this.marker = (short) 0xf01d;
                break;
            case 6:
                this.headerSize = 1760;
                this.marker = (short) 0xf01e;
                break;
            default:
                this.headerSize = 1960;
                this.marker = (short) 0xf01f;
        }
    }

    public final boolean usesRgb() {
        int format = this.owner.formatCode;
        // Only metafile codes 2 to 4 carry the 34 bytes of format fields; every other code carries
        // one byte.
        return format >= 2 && format <= 4;
    }

    /**
     * Size of the record body: 16 id bytes, the optional second id, the format fields and the
     * payload.
     */
    public final long getSize() {
        // A bitmap with no second id and 100 payload bytes gives 16 + 0 + 1 + 100 = 117; a
        // metafile of the same size gives 16 + 34 + 100 = 150.
        long size = 16 + (this.alphaData != null ? this.alphaData.length : 0) + (usesRgb() ? 34 : 1);
        return size + (this.data != null ? this.data.length : 0);
    }
}
