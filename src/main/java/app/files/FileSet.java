package app.files;

import com.google.android.gms.common.api.Status;

/** Receives how a sign-in call ended: its status, or the error it failed with. */
public interface FileSet {
    void onStatus(Status status);

    void onError(Exception error);
}
