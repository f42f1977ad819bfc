// Stand-in for the measurement library's upload service: the stores, log, clocks and upload state it keeps
// and the scheduling steps it runs.
package y9;

import java.util.ArrayList;

public abstract class j5_2 {
    public o2_2 G;
    public k_2 x;
    public s1_2 w;
    public UploadTimes D;
    /** The row ids of the upload in flight, and those whose delete may fail. */
    public ArrayList S;
    public ArrayList T;
    public long U;
    public long J;
    /** Whether an upload is in flight. */
    public boolean O;

    /** Throws when a component was not created. */
    public static void G(Object component) {
        if (component == null) {
            throw new IllegalStateException("Upload Component not created");
        }
    }

    public abstract WorkerThread u();

    /** Checks the service is initialized. */
    public abstract void d();

    /** The clock (a g9.d_2). */
    public abstract Object e();

    public abstract ServiceLog c();

    /** Schedules the next upload. */
    public abstract void B();

    /** Whether there are bundles waiting to upload. */
    public abstract boolean D();

    /** Uploads now. */
    public abstract void r();

    /** Runs what was waiting for the upload to end. */
    public abstract void z();
}
