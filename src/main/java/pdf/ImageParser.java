package pdf;

import app.imaging.BigEndianReader;
import app.io.ByteStream;
import app.io.PdfReaderBase;

/**
 * Recognises metafile and raster image data by their headers and reads their pixel size and
 * resolution.
 */
public final class ImageParser {
    /** The names of the image kinds this parser recognises. */
    public static final pdf.lookup.StringIndex DEFAULT_INDEX =
            new pdf.lookup.StringIndex("wmf", "emf", "bmp", "png", "jpeg", "gif", "tiff");
    /** The image kinds by name (the same index). */
    public static final pdf.lookup.StringIndex formats = DEFAULT_INDEX;

    /** A placeable WMF starts with the key 0x9AC6CDD7 (little-endian). */
    public static boolean isPlaceableWmf(byte[] data) {
        // 22 bytes is the placeable header. readInt is little-endian, and both sides of the
        // comparison are the same negative int.
        return data != null && data.length >= 22 && readInt(data, 0) == 0x9AC6CDD7;
    }

    /** A WMF without the placeable header: type 1 (memory) or 2 (disk), a 9-word header, version 0x100 or 0x300. */
    public static boolean isStandardWmf(byte[] data) {
        // 18 bytes is the 9-word standard header.
        if (data == null || data.length < 18) {
            return false;
        }
        int type = readShort(data, 0);
        int version = readShort(data, 4);
        return (type == 1 || type == 2) && readShort(data, 2) == 9 && (version == 0x100 || version == 0x300);
    }

    public static boolean isWmf(byte[] data) {
        return isPlaceableWmf(data) || isStandardWmf(data);
    }

    /** An EMF starts with its header record (type 1) whose signature at offset 40 is " EMF". */
    public static boolean isEmf(byte[] data) {
        // 44 bytes are needed to read the 4-byte signature at offset 40.
        return data != null && data.length >= 44 && readInt(data, 0) == 1 && readInt(data, 40) == 0x464D4520;
    }

    /** The bounding box of a placeable WMF in its logical units, at its units per inch. */
    public static ImageSize readPlaceableWmfSize(byte[] data) {
        // The shorts are cast to keep the sign: left -100 and right 900 give a width of 1000.
        short left = (short) readShort(data, 6);
        short top = (short) readShort(data, 8);
        short right = (short) readShort(data, 10);
        short bottom = (short) readShort(data, 12);
        // Units per inch are read as unsigned and serve as both resolutions.
        double inch = readShort(data, 14);
        return new ImageSize(right - left, bottom - top, inch, inch);
    }

    /**
     * Reads a JPEG segment that carries the resolution (APP0 with a JFIF density in dots per inch
     * or per centimetre) into size, past its end, and says so; any other segment is left unread.
     */
    public static boolean readJpegSegment(int marker, BigEndianReader reader, ImageSize size) {
        if ((marker & 0xffff) != 0xffe0) {
            return false;
        }
        // The segment length counts its own two bytes, which is why read starts at 2.
        int length = reader.readShort() & 0xffff;
        int read = 2;
        // 16 is the smallest JFIF APP0: length 2, identifier 5, version 2, units 1, densities 4,
        // thumbnail size 2.
        if (length >= 16) {
            int[] id = new int[5];
            for (int i = 0; i < 5; i++) {
                id[i] = reader.readByte();
            }
            // Skips the two version bytes.
            reader.skip(2);
            int units = reader.readByte();
            int densityX = reader.readShort() & 0xffff;
            int densityY = reader.readShort() & 0xffff;
            // 5 identifier, 2 version, 1 unit and 4 density bytes.
            read += 12;
            if (id[0] == 'J' && id[1] == 'F' && id[2] == 'I' && id[3] == 'F' && id[4] == 0 && densityX > 0 && densityY > 0) {
                // Units 0 give only an aspect ratio, so the resolution is left as it was.
                if (units == 1) {
                    size.dpiX = densityX;
                    size.dpiY = densityY;
                } else if (units == 2) {
                    // Dots per centimetre to dots per inch: 100 becomes 254.
                    size.dpiX = densityX * 2.54;
                    size.dpiY = densityY * 2.54;
                }
            }
        }
        // Skips the rest, including any thumbnail. An APP0 that is not JFIF is consumed as well.
        reader.skip(length - read);
        return true;
    }

    /** The IHDR size of a PNG, at the pHYs resolution when it is given per metre, else 96 dpi. */
    public static ImageSize readPngSize(ByteStream stream) {
        ImageSize size = ImageSize.of(96.0D, 96.0D, 0, 0);
        BigEndianReader reader = new BigEndianReader(stream);
        // Skips the 8-byte PNG signature.
        reader.skip(8);
        while (true) {
            int length = readInt(reader);
            int type = readInt(reader);
            if (type == 0x49484452) {
                size.width = readInt(reader);
                size.height = readInt(reader);
                // Skips the rest of the IHDR data plus the 4-byte CRC.
                reader.skip(length - 8 + 4);
            } else if (type == 0x70485973) {
                int ppuX = readInt(reader);
                int ppuY = readInt(reader);
                if (reader.readByte() == 1) {
                    // Unit 1 is the metre: 3780 per metre × 0.0254 = 96.01 dpi.
                    size.dpiX = ppuX * 0.0254;
                    size.dpiY = ppuY * 0.0254;
                }
                // 9 bytes were read; the rest and the CRC are skipped.
                reader.skip(length - 9 + 4);
            } else if (type == 0x49444154 || type == 0x49454E44) {
                // Reading stops at the first IDAT or at IEND, so chunks after the image data are
                // never read.
                return size;
            } else {
                // Skips the chunk data and its CRC.
                reader.skip(length + 4);
            }
        }
    }

    /** The size of a BMP file read from its start, at its pixels-per-metre resolution, else 96 dpi. */
    public static ImageSize readSize(ByteStream stream) {
        PdfReaderBase reader = new PdfReaderBase(stream);
        // file header: "BM", file size, two reserved words, pixel data offset
        reader.readShort();
        reader.readInt();
        reader.readInt();
        reader.readInt();
        int headerSize = reader.readInt();
        int width;
        int height;
        // A 12-byte core header has 16-bit sizes and no resolution, so 96 dpi is assumed.
        if (headerSize == 12) {
            width = reader.readShort() & 0xffff;
            height = reader.readShort() & 0xffff;
            return new ImageSize(width, height, 96.0D, 96.0D);
        }
        width = reader.readInt();
        // A negative height marks a top-down bitmap.
        height = Math.abs(reader.readInt());
        // planes, bit count, compression, image size
        reader.readShort();
        reader.readShort();
        reader.readInt();
        reader.readInt();
        int ppmX = reader.readInt();
        int ppmY = reader.readInt();
        // 2835 per metre × 0.0254 = 72.0 dpi. Zero or negative values fall back to 96.
        return new ImageSize(width, height, ppmX > 0 ? ppmX * 0.0254 : 96.0D, ppmY > 0 ? ppmY * 0.0254 : 96.0D);
    }

    private static int readInt(BigEndianReader reader) {
        return (reader.readShort() & 0xffff) << 16 | reader.readShort() & 0xffff;
    }

    private static int readShort(byte[] data, int offset) {
        return data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
    }

    private static int readInt(byte[] data, int offset) {
        return readShort(data, offset) | readShort(data, offset + 2) << 16;
    }

    /**
     * Writes the bitmap as a BMP file: the 14-byte file header, a 40-byte BITMAPINFOHEADER and
     * 32-bit BGRA rows, bottom row first, with the bitmap's resolution in pixels per metre.
     */
    public static void write(app.geometry.BitmapBuffer image, ByteStream out) {
        android.graphics.Bitmap bitmap = image.getBitmap().getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // At 4 bytes per pixel every row is already a multiple of 4, so no padding is needed.
        int imageSize = width * height * 4;
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(54).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put((byte) 'B').put((byte) 'M');
        header.putInt(54 + imageSize);
        header.putInt(0);
        // The pixels start right after the 54 header bytes; there is no colour table.
        header.putInt(54);
        header.putInt(40);
        header.putInt(width);
        // A positive height means bottom-up rows, which matches the loop order below.
        header.putInt(height);
        header.putShort((short) 1);
        header.putShort((short) 32);
        header.putInt(0);
        header.putInt(imageSize);
        // dpi to pixels per metre: 96 / 0.0254 = 3779.5, which rounds to 3780.
        header.putInt(Math.round(image.dpiX / 0.0254F));
        header.putInt(Math.round(image.dpiY / 0.0254F));
        header.putInt(0);
        header.putInt(0);
        out.write(header.array(), 0, 54);
        byte[] row = new byte[width * 4];
        int[] pixels = new int[width];
        for (int y = height - 1; y >= 0; y--) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int argb = pixels[x];
                // ARGB ints are stored as B, G, R, A bytes.
                row[x * 4] = (byte) argb;
                row[x * 4 + 1] = (byte) (argb >> 8);
                row[x * 4 + 2] = (byte) (argb >> 16);
                row[x * 4 + 3] = (byte) (argb >>> 24);
            }
            out.write(row, 0, row.length);
        }
    }

    /**
     * A device-independent bitmap (header, colour table, pixels, as stored in a workbook) made a
     * BMP file: the 14-byte file header that names the size and where the pixels start goes first.
     */
    public static byte[] toBitmap(byte[] dib) {
        int headerSize = readInt(dib, 0);
        int paletteBytes;
        if (headerSize == 12) {
            int bitCount = readShort(dib, 10);
            // A core header uses 3-byte palette entries: 8 bits give 256 × 3 = 768 bytes.
            paletteBytes = bitCount <= 8 ? (1 << bitCount) * 3 : 0;
        } else {
            int bitCount = readShort(dib, 14);
            int compression = readInt(dib, 16);
            int colorsUsed = readInt(dib, 32);
            // colorsUsed 0 means the full table for 8 bits or fewer: 8 bits give 256 × 4 = 1024
            // bytes.
            int colors = colorsUsed != 0 ? colorsUsed : (bitCount <= 8 ? 1 << bitCount : 0);
            paletteBytes = colors * 4;
            // BI_BITFIELDS with a plain info header: three colour masks follow it
            if (compression == 3 && headerSize == 40) {
                paletteBytes += 12;
            }
        }
        int fileSize = 14 + dib.length;
        // A 40-byte header with 8 bits per pixel puts the pixels at 14 + 40 + 1024 = 1078.
        int pixelOffset = 14 + headerSize + paletteBytes;
        byte[] file = new byte[fileSize];
        file[0] = 'B';
        file[1] = 'M';
        // The reserved bytes 6 to 9 stay zero from the array's creation.
        putInt(file, 2, fileSize);
        putInt(file, 10, pixelOffset);
        System.arraycopy(dib, 0, file, 14, dib.length);
        return file;
    }

    private static void putInt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }

    /** A copy of the record's image bytes, so the image keeps them after the record buffer is reused. */
    public static byte[] copyBytes(byte[] data) {
        return data == null ? null : data.clone();
    }

    /** The image the rest of the record holds: its next size bytes. */
    public static byte[] readImage(int size, DateTime reader) {
        return copyBytes(reader.readBytes(size));
    }

    /**
     * A metafile record's device-independent bitmap as a BMP file: the BITMAPINFO (header and
     * colour table) from headerPosition up to bitsPosition, then bitsSize bytes of pixels.
     */
    public static byte[] readBitmap(PdfObjectReader reader, long headerPosition, long bitsPosition, long bitsSize) {
        // The BITMAPINFO size is the distance between the two positions, so headerPosition must
        // come first.
        int infoSize = (int) (bitsPosition - headerPosition);
        reader.stream.seek(headerPosition);
        byte[] info = reader.readBytes(infoSize);
        // The pixels are read at their own position, so they need not follow the header.
        reader.stream.seek(bitsPosition);
        byte[] bits = reader.readBytes((int) bitsSize);
        byte[] dib = new byte[info.length + bits.length];
        System.arraycopy(info, 0, dib, 0, info.length);
        System.arraycopy(bits, 0, dib, info.length, bits.length);
        return toBitmap(dib);
    }

    /** The bitmap at the reader's position (BITMAPINFO of infoSize bytes followed by dataSize bytes of pixels) as a BMP file. */
    public static byte[] readImage(PdfObjectReader reader, int infoSize, int dataSize) {
        return toBitmap(reader.readBytes(infoSize + dataSize));
    }
}
