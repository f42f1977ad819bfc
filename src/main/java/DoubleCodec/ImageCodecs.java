package DoubleCodec;

/**
 * Drawing unit conversions.
 */
public final class ImageCodecs {

    /** No bytes: the output prefix of a raw key (ComponentFactory2.addPrimitive). */
    public static final byte[] EMPTY = new byte[0];

    /** English metric units to points (12700 to the point). */
    public static double fromEmu(int emu) {
        // For example, 25400 EMU is 2.0 points.
        return emu / 12700.0;
    }

    /** An angle stored in 60000ths of a degree, in degrees. */
    public static double toAngle(int value) {
        // For example, 5400000 is 90 degrees.
        return value / 60000.0;
    }

    /**
     * The 16-byte id of a stored picture's bytes (the BLIP record's rgbUid): their MD5 digest, so
     * equal pictures get equal ids (app.util.ImageCodecs.digest).
     */
    public static byte[] wrapBytes(byte[] data) {
        // A null array is digested as no bytes, so null and empty data get the same id.
        return app.util.ImageCodecs.digest(data == null ? new byte[0] : data);
    }
}
