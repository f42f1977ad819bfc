// Stand-in for a Play services token call's callback pair: the listener that receives the result,
// the logger for failures, and the failure status reported instead of a result.
package v2;

import com.google.android.gms.common.api.Status;

public class FileSet {
    public Object sink;
    public Object logger;
    public Status status;

    public void report(Status status) {
        this.status = status;
    }
}
