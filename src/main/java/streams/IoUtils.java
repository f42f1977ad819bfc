package streams;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers. */
public final class IoUtils {
    private IoUtils() {
    }

    /** Closes the stream, if any; an error while closing is dropped. */
    public static void close(Closeable stream) {
        // A null stream is ignored, so callers can close unopened streams in finally blocks.
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
