package h3;

import com.google.android.gms.common.api.Status;

/**
 * Turns a failure message into a Status: every message is an internal error (code 8).
 */
public final class StatusFactory {
    public static final StatusFactory INSTANCE = new StatusFactory();

    public Status fromMessage(String message) {
        // The message is ignored, so every message gives the same status code.
        return new Status(8);
    }
}
