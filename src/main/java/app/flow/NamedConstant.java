package app.flow;

import app.auth.AuthResponse;
import app.auth.ResultCallback;
import app.files.FileSet;

/** A step of a sign-in flow, run once the previous answer came back without an error. */
public abstract class NamedConstant {

    public abstract void run(AuthResponse response, FileSet files, ResultCallback callback);

    public static void continueWith(NamedConstant step, AuthResponse response, FileSet files, ResultCallback callback) {
        // Runs the step at once on the calling thread, with all three arguments unchanged.
        step.run(response, files, callback);
    }
}
