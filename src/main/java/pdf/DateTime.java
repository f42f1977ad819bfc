package pdf;

import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.io.ByteStream;
import app.io.PdfReaderBase;
import app.render.ByteCodec;
import app.render.Color2;

/**
 * Reads the parameters of a metafile record: 16-bit words, with points and extents stored
 * y first.
 */
public final class DateTime extends PdfReaderBase {
    public final ByteStream input;

    public DateTime(ByteStream input) {
        super(input);
        this.input = input;
    }

    public final long readDWord() {
        return readInt() & 0xFFFFFFFFL;
    }

    public final boolean readFlag() {
        return readByte() != 0;
    }

    /** A point stored y, then x. */
    public final FloatPoint readPoint() {
        short y = readShort();
        short x = readShort();
        return new FloatPoint((float) x, (float) y);
    }

    /** Points stored x, then y. */
    public final FloatPoint[] readPoints(int count) {
        FloatPoint[] points = new FloatPoint[count];
        for (int i = 0; i < count; i++) {
            short x = readShort();
            short y = readShort();
            points[i] = new FloatPoint((float) x, (float) y);
        }
        return points;
    }

    /** A rectangle stored bottom, right, top, left. */
    public final Bounds readRect() {
        short bottom = readShort();
        short right = readShort();
        short top = readShort();
        short left = readShort();
        return new Bounds(left, top, right - left, bottom - top);
    }

    /** A rectangle stored height, width, y, x. */
    public final Bounds readExtentRect() {
        short height = readShort();
        short width = readShort();
        short y = readShort();
        short x = readShort();
        return new Bounds(x, y, width, height);
    }

    /** A color stored red, green, blue and a reserved byte. */
    public final Color2 readColor() {
        int red = readByte() & 0xFF;
        int green = readByte() & 0xFF;
        int blue = readByte() & 0xFF;
        readByte();
        return Color2.fromArgb(255, red, green, blue);
    }

    /** Text of length bytes in the codec's charset, cut at the first NUL. */
    public final String readString(int length, ByteCodec codec) {
        String text = codec.decode(readBytes(length));
        int end = text.indexOf('\u0000');
        return end < 0 ? text : text.substring(0, end);
    }
}
