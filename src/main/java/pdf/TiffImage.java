package pdf;

import h3.AnnotationBuilder;
import app.io.ByteStream;

/**
 * Reads the TIFF header and the first IFD of a blob and keeps a few of its
 * tag values.
 *
 * Tag values that are kept:
 *   - {@link #photometric}     (tag 262, PhotometricInterpretation)
 *   - {@link #resolutionUnit}  (tag 296, ResolutionUnit)
 *   - {@link #compression}     (tag 259, Compression)
 *   - {@link #planarConfig}    (tag 284, PlanarConfiguration)
 *   - {@link #inkSet}          (tag 332, InkSet)
 *   - {@link #samplesPerPixel} (tag 277, SamplesPerPixel)
 *   - {@link #numberOfInks}    (tag 334, NumberOfInks)
 *   - {@link #bitsPerSample}   (tag 258, BitsPerSample)
 *
 * Width, height and the resolutions are read but not kept.
 */
public final class TiffImage {
    /** Input position at which the TIFF header starts. */
    public final long baseOffset;

    /** PhotometricInterpretation (tag 262). */
    public int photometric = 0x7FFF;

    /** Resolution unit (tag 296). */
    public int resolutionUnit = 2;

    /** Compression code (tag 259). */
    public int compression = 1;

    /** Planar configuration (tag 284). */
    public int planarConfig = 1;

    /** InkSet (tag 332). */
    public int inkSet = 1;

    /** Samples per pixel (tag 277). */
    public int samplesPerPixel = 1;

    /** Number of inks (tag 334). */
    public int numberOfInks = 4;

    /** Bits per sample (tag 258), one entry per sample. */
    public int[] bitsPerSample = { 0 };

    public TiffImage(final byte[] tiffData) {
        final AnnotationBuilder rdr = new AnnotationBuilder(new ByteStream(tiffData, true));
        // TIFF offsets count from the start of the header, so each seek adds baseOffset.
        this.baseOffset = rdr.getListener().position();

        // TIFF header: endian marker + version + IFD offset.
        final boolean big;
        // 0x4D4D reads the same in either byte order, so this check does not depend on how the
        // reader orders bytes. Any other marker is taken as little-endian.
        if (rdr.readShortValue() == 0x4D4D) {
            big = true;
        } else {
            big = false;
        }
        // Without the value 42 nothing more is read, and every field keeps its default.
        if ((TiffImage.readUnsignedShort(rdr, big) & 0xFFFF) == 42) {
            final long ifd = TiffImage.readUnsignedInt(rdr, big);
            rdr.getListener().seek(this.baseOffset + (ifd & 0xFFFFFFFFL));
            int numTags = TiffImage.readUnsignedShort(rdr, big);
            // Capture the stream position before the loop. Each tag's
            // body is read via per-iteration absolute seeks, so the
            // post-tag read position is irrelevant.
            long tagPos = rdr.getListener().position();
            for (int i = 0; i < (numTags & 0xFFFF); i++) {
                rdr.getListener().seek(tagPos);
                // An entry is 12 bytes: tag 2, type 2, count 4, then 4 bytes of value or offset.
                tagPos += 12; // Compute the next tag's position.
                int tag = TiffImage.readUnsignedShort(rdr, big);
                int type = TiffImage.readUnsignedShort(rdr, big);
                long count = TiffImage.readUnsignedInt(rdr, big);
                // The value field holds 4 bytes. From the limits below, types 1 and 2 take 1 byte
                // per item, type 3 takes 2 and type 4 takes 4, and type 5 is always read at the
                // offset. Example: type 3 with count 3 needs 6 bytes, so it is read at the offset.
                int typeCode = type & 0xFFFF;
                // Values that do not fit in the entry are stored at an offset.
                if (((typeCode == 1 || typeCode == 2) && (count & 0xFFFFFFFFL) > 4L)
                        || (typeCode == 3 && (count & 0xFFFFFFFFL) > 2L)
                        || (typeCode == 4 && (count & 0xFFFFFFFFL) > 1L)
                        || typeCode == 5) {
                    final long dataPtr = TiffImage.readUnsignedInt(rdr, big);
                    rdr.getListener().seek(this.baseOffset + (dataPtr & 0xFFFFFFFFL));
                }
                switch (tag) {
                    case 256: // ImageWidth — read but not kept.
                        // Type 3 values are 2 bytes; any other type is read as 4.
                        if (typeCode == 3) {
                            TiffImage.readUnsignedShort(rdr, big);
                        } else {
                            TiffImage.readUnsignedInt(rdr, big);
                        }
                        break;
                    case 257: // ImageLength — read but not kept.
                        if (typeCode == 3) {
                            TiffImage.readUnsignedShort(rdr, big);
                        } else {
                            TiffImage.readUnsignedInt(rdr, big);
                        }
                        break;
                    case 258: { // BitsPerSample
                        final long entries = count & 0xFFFFFFFFL;
                        // A count larger than the remaining bytes can hold as 2-byte values is
                        // skipped and the default kept. With 100 bytes left, at most 50 are read.
                        // A position past the end also skips the tag.
                        if (entries > (tiffData.length - rdr.getListener().position()) / 2L) {
                            break;
                        }
                        int n = (int) entries;
                        int[] depths = new int[n];
                        for (int j = 0; j < n; j++) {
                            depths[j] = TiffImage.readUnsignedShort(rdr, big);
                        }
                        this.bitsPerSample = depths;
                        break;
                    }
                    case 259: // Compression
                        this.compression = TiffImage.readUnsignedShort(rdr, big) & 0xFFFF;
                        break;
                    case 262: // PhotometricInterpretation
                        this.photometric = TiffImage.readUnsignedShort(rdr, big) & 0xFFFF;
                        break;
                    case 277: // SamplesPerPixel
                        this.samplesPerPixel = TiffImage.readUnsignedShort(rdr, big);
                        break;
                    case 284: // PlanarConfig
                        this.planarConfig = TiffImage.readUnsignedShort(rdr, big) & 0xFFFF;
                        break;
                    case 296: // ResolutionUnit
                        this.resolutionUnit = TiffImage.readUnsignedShort(rdr, big) & 0xFFFF;
                        break;
                    case 282: // XResolution
                    case 283: { // YResolution
                        // Rational: numerator/denominator; the quotient is not kept.
                        long a = TiffImage.readUnsignedInt(rdr, big);
                        long b = TiffImage.readUnsignedInt(rdr, big) & 0xFFFFFFFFL;
                        if (b != 0) {
                            long ratio = (a & 0xFFFFFFFFL) / b;
                        }
                        break;
                    }
                    case 332: // InkSet
                        this.inkSet = TiffImage.readUnsignedShort(rdr, big) & 0xFFFF;
                        break;
                    case 334: // NumberOfInks
                        this.numberOfInks = TiffImage.readUnsignedShort(rdr, big);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /** Reads a 16-bit unsigned value in the requested byte order. */
    public static int readUnsignedShort(final AnnotationBuilder rdr, boolean big) {
        // Little-endian input gets its two low bytes swapped: 0x2A00 becomes 0x002A, which is 42.
        int a = rdr.readUnsignedInt();
        if (!big) {
            a &= 0xFFFF;
            a = ((a & 0xFF00) >> 8) | ((a & 0xFF) << 8);
        }
        return a;
    }

    /** Reads a 32-bit unsigned value in the requested byte order. */
    public static long readUnsignedInt(final AnnotationBuilder rdr, boolean big) {
        // Little-endian input gets its four bytes reversed: 0x08000000 becomes 8.
        long a = rdr.readLongValue();
        if (!big) {
            a &= 0xFFFFFFFFL;
            a = ((a & 0xFF) << 24)
                    | ((a & 0xFF00) << 8)
                    | ((a & 0xFF0000) >> 8)
                    | ((a & 0xFF000000L) >> 24);
        }
        return a;
    }

    /** True when the first bit depth is 8 or 16 and every sample has that same depth. */
    public final boolean hasUniformBitDepth() {
        // Needs at least one entry in bitsPerSample; a BitsPerSample tag with count 0 leaves none.
        // With the default { 0 } the result is false.
        boolean uniform = ((this.bitsPerSample[0] & 0xFFFF) == 8 || (this.bitsPerSample[0] & 0xFFFF) == 16);
        for (int i = 0; i < this.bitsPerSample.length; i++) {
            uniform = uniform && this.bitsPerSample[i] == this.bitsPerSample[0];
        }
        return uniform;
    }
}
