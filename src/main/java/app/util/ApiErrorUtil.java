package app.util;

import api.ApiError;
import api.ResolvableApiError;

import com.google.android.gms.common.api.Status;

/**
 * Turns a failed status into the error a task fails with.
 */
public final class ApiErrorUtil {
    /** A status with a resolution gives a resolvable error; any other status a plain error. */
    public static ApiError fromStatus(Status status) {
        return status.x != null ? new ResolvableApiError(status) : new ApiError(status);
    }
}
