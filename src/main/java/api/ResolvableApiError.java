package api;

import com.google.android.gms.common.api.Status;

/**
 * A failed call whose status carries a way for the user to resolve it.
 */
public final class ResolvableApiError extends ApiError {
    public ResolvableApiError(Status status) {
        // Adds no state; callers tell it apart only by its type.
        super(status);
    }
}
