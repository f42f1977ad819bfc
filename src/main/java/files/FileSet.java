package files;

import com.google.android.gms.common.api.Status;

/** Completed with the status an operation ended with. */
public interface FileSet {
    /**
     * Called with the status the operation ended with.
     */
    void complete(Status status);
}
