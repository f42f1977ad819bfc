package pdf;

import app.geometry.Size;
import app.graphics.Point;

import java.util.ArrayList;

/**
 * A metafile read into its records: a Windows metafile (kind 3: the optional placeable header, the
 * META header and its records as ContentEntry items of parameter bytes) or an enhanced metafile
 * (kind 2: the EMR records, each a ContentEntry over the whole file at its offset). The picture's
 * frame (in logical units for a WMF, in device units for an EMF) gives its size and crop box.
 */
public final class PointF {
    /** The image type (ImageFormats): 2 an EMF, 3 a WMF. */
    public int kind;
    /** An EMF that carries EMF+ records drawn at device resolution. */
    public boolean highResolution;
    /** The records in file order. */
    public final ArrayList records = new ArrayList();
    /** The WMF header (its object table size); null for an EMF. */
    public MetaHeader size;
    /** The whole file (an EMF's records are read from it at their offsets). */
    public byte[] bytes;
    public int frameLeft;
    public int frameTop;
    public int frameWidth;
    public int frameHeight;

    /** The header of a Windows metafile: the number of objects its table holds. */
    public static final class MetaHeader {
        public int count;
        public int version;
    }

    /** The frame of the picture as a crop box: origin() is its top left corner. */
    public static final class Box {
        public final int left;
        public final int top;
        public final int width;
        public final int height;

        public Box(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        public Point origin() {
            return new Point(this.left, this.top);
        }
    }

    /**
     * True when the metafile has no WMF object table (an EMF): its writer starts with the stock
     * objects in an indexed table instead.
     */
    public boolean isEmpty() {
        return this.size == null;
    }

    /** The size of the picture's frame. */
    public Size getSize() {
        return new Size(this.frameWidth, this.frameHeight);
    }

    public Size pageSize() {
        return getSize();
    }

    /**
     * The frame in the units the canvas draws in: an EMF's in device units; a WMF's window mapping
     * already puts the frame's corner at the origin.
     */
    public Box cropBox() {
        if (this.kind == 3) {
            return new Box(0, 0, this.frameWidth, this.frameHeight);
        }
        return new Box(this.frameLeft, this.frameTop, this.frameWidth, this.frameHeight);
    }

    /**
     * Metafile values are little-endian. s16 sign-extends, and s32 wraps into a signed int.
     */
    private static int u16(byte[] b, int at) {
        return (b[at] & 255) | (b[at + 1] & 255) << 8;
    }

    private static int s16(byte[] b, int at) {
        return (short) u16(b, at);
    }

    private static int s32(byte[] b, int at) {
        return (b[at] & 255) | (b[at + 1] & 255) << 8 | (b[at + 2] & 255) << 16 | (b[at + 3] & 255) << 24;
    }

    /** Reads a WMF (with or without its placeable header) or an EMF; other data throws. */
    public static PointF read(byte[] data) {
        // The file is an EMF when record type 1 comes first and the fixed value sits at offset 40.
        // Anything else is read as a WMF, which throws if that also fails.
        if (data.length >= 44 && s32(data, 0) == 1 && s32(data, 40) == 0x464D4520) {
            return readEmf(data);
        }
        return readWmf(data);
    }

    private static PointF readEmf(byte[] data) {
        PointF doc = new PointF();
        doc.kind = 2;
        doc.bytes = data;
        int boundsLeft = s32(data, 8);
        int boundsTop = s32(data, 12);
        int boundsRight = s32(data, 16);
        int boundsBottom = s32(data, 20);
        int headerSize = s32(data, 4);
        // The frame (rclFrame, in .01 mm) in device units when the reference device is known,
        // otherwise the inclusive bounds.
        if (headerSize >= 88 && data.length >= 88 && s32(data, 80) > 0 && s32(data, 84) > 0) {
            // Pixels per millimetre from the reference device's size in pixels (72, 76) and in mm
            // (80, 84), e.g. 1920 px over 480 mm gives 4.
            double perMmX = s32(data, 72) / (double) s32(data, 80);
            double perMmY = s32(data, 76) / (double) s32(data, 84);
            // Frame values are in .01 mm, so 2540 at 4 px/mm gives round(101.6) = 102.
            int left = (int) Math.round(s32(data, 24) * perMmX / 100.0);
            int top = (int) Math.round(s32(data, 28) * perMmY / 100.0);
            int right = (int) Math.round(s32(data, 32) * perMmX / 100.0);
            int bottom = (int) Math.round(s32(data, 36) * perMmY / 100.0);
            doc.frameLeft = left;
            doc.frameTop = top;
            doc.frameWidth = right - left;
            doc.frameHeight = bottom - top;
        }
        // This also catches an empty or inverted frame from the device path. The bounds are
        // inclusive, so left 0 and right 99 give width 100.
        if (doc.frameWidth <= 0 || doc.frameHeight <= 0) {
            doc.frameLeft = boundsLeft;
            doc.frameTop = boundsTop;
            doc.frameWidth = boundsRight - boundsLeft + 1;
            doc.frameHeight = boundsBottom - boundsTop + 1;
        }
        int offset = 0;
        while (offset + 8 <= data.length) {
            int type = s32(data, offset);
            int length = s32(data, offset + 4);
            // A record shorter than its own 8-byte header, or one running past the end, stops the
            // scan. Records read so far are kept.
            if (length < 8 || offset + length > data.length) {
                break;
            }
            ContentEntry entry = new ContentEntry(type, data, offset, length, 8);
            doc.records.add(entry);
            // EMR_GDICOMMENT "EMF+" records: the picture also carries EMF+ drawing.
            if (type == 70 && length >= 16 && s32(data, offset + 12) == 0x2B464D45) {
                doc.highResolution = true;
            }
            // Type 14 ends the metafile, and any bytes after it are not read.
            if (type == 14) {
                break;
            }
            // length is at least 8 here, so every pass moves forward.
            offset += length;
        }
        return doc;
    }

    private static PointF readWmf(byte[] data) {
        PointF doc = new PointF();
        doc.kind = 3;
        doc.bytes = data;
        int at = 0;
        // A placeable header is 22 bytes with a fixed key first, and its bounding box gives the
        // frame.
        boolean placeable = data.length >= 22 && s32(data, 0) == 0x9AC6CDD7;
        if (placeable) {
            int left = s16(data, 6);
            int top = s16(data, 8);
            int right = s16(data, 10);
            int bottom = s16(data, 12);
            // min and abs give the same frame whichever corner order the file stores.
            doc.frameLeft = Math.min(left, right);
            doc.frameTop = Math.min(top, bottom);
            doc.frameWidth = Math.abs(right - left);
            doc.frameHeight = Math.abs(bottom - top);
            at = 22;
        }
        // The META header that follows is 18 bytes (9 words), and the next check confirms it.
        if (data.length < at + 18) {
            throw new IllegalArgumentException("Not a metafile.");
        }
        int type = u16(data, at);
        int headerWords = u16(data, at + 2);
        if (type != 1 && type != 2 || headerWords != 9) {
            throw new IllegalArgumentException("Not a metafile.");
        }
        doc.size = new MetaHeader();
        doc.size.version = u16(data, at + 4);
        doc.size.count = u16(data, at + 10);
        at += 18;
        boolean haveOrigin = false;
        boolean haveExtent = false;
        while (at + 6 <= data.length) {
            // The record size is in unsigned 16-bit words; the mask keeps values above 2^31
            // positive.
            long words = s32(data, at) & 0xFFFFFFFFL;
            int function = u16(data, at + 4);
            // Function 0 ends the file. Fewer than 3 words cannot cover the 6-byte record header
            // itself.
            if (function == 0 || words < 3) {
                break;
            }
            // A record claiming more than the bytes left is cut to what remains. length is at
            // least 6, so the loop always advances.
            int length = (int) Math.min(words * 2L, (long) (data.length - at));
            ContentEntry entry = new ContentEntry(function, data, at, length, 6);
            doc.records.add(entry);
            // Without a placeable header the frame is the first window origin and extent.
            if (!placeable && function == 523 && !haveOrigin && length >= 10) {
                // The first parameter read is the vertical one, and the horizontal follows it.
                doc.frameTop = s16(data, at + 6);
                doc.frameLeft = s16(data, at + 8);
                haveOrigin = true;
            } else if (!placeable && function == 524 && !haveExtent && length >= 10) {
                // A negative extent flips an axis; abs keeps the frame size positive.
                doc.frameHeight = Math.abs(s16(data, at + 6));
                doc.frameWidth = Math.abs(s16(data, at + 8));
                haveExtent = true;
            }
            at += length;
        }
        // With no usable frame, 1024 by 1024 stands in so the size is never zero.
        if (doc.frameWidth == 0 || doc.frameHeight == 0) {
            doc.frameWidth = 1024;
            doc.frameHeight = 1024;
        }
        return doc;
    }
}
