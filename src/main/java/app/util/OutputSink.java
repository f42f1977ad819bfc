package app.util;

import app.io.AbstractByteStream;

/**
 * Copies between byte streams, and converts boxed numbers.
 */
public final class OutputSink {
    /** Copies what is left in the source into the target. */
    public static void copy(AbstractByteStream source, AbstractByteStream target) {
        byte[] buffer = new byte[4096];
        int read;
        // The loop ends at the first read that returns 0 or less.
        while ((read = source.read(buffer, 0, buffer.length)) > 0) {
            target.write(buffer, 0, read);
        }
    }

    public static double toDouble(Integer value) {
        // Unboxing, so a null value throws NullPointerException.
        return value.doubleValue();
    }
}
