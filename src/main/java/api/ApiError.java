package api;

import com.google.android.gms.common.api.Status;

/**
 * A call to Play services failed with this status.
 */
public class ApiError extends Exception {
    public final Status status;

    public ApiError(Status status) {
        // A null status throws NullPointerException when status.v is read.
        super(status.v + ": " + status);
        this.status = status;
    }
}
