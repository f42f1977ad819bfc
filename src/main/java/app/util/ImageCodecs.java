package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Picture helpers: the digest that identifies a picture's bytes, and drawing unit conversions.
 */
public final class ImageCodecs {

    /** The MD5 digest of the bytes, so equal pictures get equal keys. */
    public static byte[] digest(byte[] data) {
        try {
            // Every Java platform must provide MD5, so the catch below is not expected to run.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many whole units of unit fit in the length. */
    public static int computeScale(float length, int unit) {
        // Truncates toward zero: 250.5 with unit 100 gives 2. A unit of 0 gives Infinity, which
        // the cast turns into Integer.MAX_VALUE.
        return (int) (length / unit);
    }

    /** English metric units to pixels at 96 dpi (9525 to the pixel). */
    public static double toPixels(double emu) {
        // Example: 914400 EMU, one inch, is 96 pixels.
        return emu / 9525.0;
    }

    /** An angle in 60000ths of a degree to degrees. */
    public static double toDegrees(double angle) {
        return angle / 60000.0;
    }
}
