package mathutil;

/** Sizes and offsets of records. */
public final class OffsetMath {

    /** A record holding text after offset bytes: the offset, the text in bytesPerChar, and padding. */
    public static int recordSize(String text, int bytesPerChar, int offset, int padding) {
        // "abc" at 2 bytes per char, offset 4 and padding 2 give 12.
        return offset + text.length() * bytesPerChar + padding;
    }

    /** The distance of value from origin, times scale: (value - origin) * scale. */
    public static double scaledOffset(double value, double origin, double scale) {
        // Value 7, origin 3 and scale 2.5 give 10.
        return (value - origin) * scale;
    }
}
