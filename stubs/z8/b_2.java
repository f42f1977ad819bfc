// Stand-in for Play services' ApiException: a failure carrying its Status.
package z8;

import com.google.android.gms.common.api.Status;

public class b_2 extends Exception {
    public final Status v;

    public b_2(Status status) {
        super(status.v + ": " + status);
        this.v = status;
    }
}
