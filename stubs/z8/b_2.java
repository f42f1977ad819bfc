// Stand-in for Play services' ApiException: a failure carrying its Status.
package z8;

import com.google.android.gms.common.api.Status;

public class b_2 extends Exception {
    public Status v;
}
