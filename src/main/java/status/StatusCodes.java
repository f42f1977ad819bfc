package status;

import com.google.android.gms.common.api.Status;

/** Statuses of failed calls. */
public final class StatusCodes {

    /** The status of a call that failed with the given error message: the general error status, 13. */
    public static Status fromMessage(String message) {
        // The message is not read; every call gives status 13.
        return new Status(13);
    }
}
