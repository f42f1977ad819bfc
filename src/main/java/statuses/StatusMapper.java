package statuses;

import com.google.android.gms.common.api.Status;

/** Statuses of failed calls. */
public final class StatusMapper {

    /** The status of a call that failed with the given error text: the general error status, 13. */
    public static Status fromString(String text) {
        // The text is not read; every call gives status 13.
        return new Status(13);
    }
}
