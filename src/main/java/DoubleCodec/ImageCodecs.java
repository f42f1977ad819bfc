package DoubleCodec;

/**
 * Drawing unit conversions.
 */
public final class ImageCodecs {

    /** English metric units to points (12700 to the point). */
    public static double fromEmu(int emu) {
        return emu / 12700.0;
    }

    /** An angle stored in 60000ths of a degree, in degrees. */
    public static double toAngle(int value) {
        return value / 60000.0;
    }
}
