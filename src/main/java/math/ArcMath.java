package math;

/**
 * Small arithmetic steps shared by the layout and token code.
 */
public final class ArcMath {

    /** The position after count items of itemSize bytes and a header of headerSize bytes. */
    public static int advance(int count, int itemSize, int headerSize, int position) {
        // For example, 3 items of 4 bytes after a 2-byte header at position 10 give 24.
        return count * itemSize + headerSize + position;
    }

    /** Where an item of the given size starts when centred in extent (divisor 2) from start. */
    public static float centerOffset(float extent, float size, float divisor, float start) {
        // Extent 100, size 40, divisor 2 and start 5 give 35.
        return (extent - size) / divisor + start;
    }

    public static float clamp(float extent, float size, float divisor, float start) {
        // Gives the same result as centerOffset for the same arguments.
        return centerOffset(extent, size, divisor, start);
    }
}
