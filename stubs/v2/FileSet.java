// Stand-in for a Play services token call's callback pair: the listener that receives the result,
// the logger for failures, and the failure status reported instead of a result.
package v2;

import com.google.android.gms.common.api.Status;

public class FileSet {
    public final Object sink;
    public final Object logger;
    public Status status;

    public FileSet(Object sink, Object logger) {
        this.sink = sink;
        this.logger = logger;
    }

    public void report(Status status) {
        this.status = status;
    }
}
