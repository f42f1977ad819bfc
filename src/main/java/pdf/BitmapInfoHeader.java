/*
 * Holds the fields of a bitmap info header and moves them to and from byte streams in one fixed
 * field order. colorTableSize works out how many palette bytes follow the header from bitCount,
 * compression and colorsUsed.
 */
package pdf;

import app.io.PdfReaderBase;
import app.io.StreamWriter;

/**
 * Bitmap info header fields with helpers to read, write and size the
 * colour table.
 */
public final class BitmapInfoHeader {
    /** Header length in bytes. */
    public long headerSize = 40L;

    /** Bitmap width in pixels. */
    public int width;

    /** Bitmap height in pixels. */
    public int height;

    /** Number of colour planes. */
    public int planes;

    /** Bits per pixel. */
    public int bitCount;

    /** Compression code. */
    public long compression;

    /** Image data size in bytes. */
    public long imageSize;

    /** Horizontal resolution in pixels per meter. */
    public int xPelsPerMeter;

    /** Vertical resolution in pixels per meter. */
    public int yPelsPerMeter;

    /** Number of colours in the palette. */
    public long colorsUsed;

    /** Important colour count. */
    public long colorsImportant;

    public BitmapInfoHeader() {}

    /**
     * Gets the length of colour table in bytes.
     *
     * @return the length of colour table in bytes.
     */
    public final int colorTableSize() {
      // Bit counts are masked to unsigned 16 bits. For 16 or 32 bits, compression code 3 gives 12
      // bytes and any other code gives none. 24 bits has no table. Otherwise the size is
      // colorsUsed entries, or 1 << bitCount entries when colorsUsed is zero, at 4 bytes each. For
      // example, bitCount 8 with colorsUsed 0 gives 256 × 4 = 1024, and bitCount 4 with colorsUsed
      // 10 gives 40.
      if ((this.bitCount & 0xFFFF) == 32 || (this.bitCount & 0xFFFF) == 16)
          return ((this.compression & 0xFFFFFFFFL) == 3L) ? 12 : 0;
      else
          return (this.bitCount & 0xFFFF) == 24 ? 0 : (((this.colorsUsed & 0xFFFFFFFFL) != 0L) ? (int) (this.colorsUsed & 0xFFFFFFFFL) : (1 << (this.bitCount & 0xFFFF))) * 4;
    }

    /**
     * Writes this instance into a byte writer.
     *
     * @param wtr the writer.
     */
    public final void writeTo(final StreamWriter wtr) {
        // The eleven fields take 4+4+4+2+2+4+4+4+4+4+4 = 40 bytes, which matches the default
        // headerSize. The long fields are narrowed to their low 32 bits.
        wtr.writeInt((int) headerSize);
        wtr.writeInt(this.width);
        wtr.writeInt(this.height);
        wtr.writeShort((short) this.planes);
        wtr.writeShort((short) this.bitCount);
        wtr.writeInt((int) this.compression);
        wtr.writeInt((int) this.imageSize);
        wtr.writeInt(this.xPelsPerMeter);
        wtr.writeInt(this.yPelsPerMeter);
        wtr.writeInt((int) this.colorsUsed);
        wtr.writeInt((int) this.colorsImportant);
    }

    /**
     * Read this instance from a byte reader instance.
     *
     * @param rdr the byte reading instance.
     */
    public final void readFrom(final PdfReaderBase rdr) {
        // Fields are read in the same order that writeTo writes them, each through the reader
        // method matching the field's Java type.
        this.headerSize = rdr.readLong();
        this.width = rdr.readInt();
        this.height = rdr.readInt();
        this.planes = rdr.readShort();
        this.bitCount = rdr.readShort();
        this.compression = rdr.readLong();
        this.imageSize = rdr.readLong();
        this.xPelsPerMeter = rdr.readInt();
        this.yPelsPerMeter = rdr.readInt();
        this.colorsUsed = rdr.readLong();
        this.colorsImportant = rdr.readLong();
    }
}
