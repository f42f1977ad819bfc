// Stand-in for the library's service proxy (a binder proxy of one interface).
package d9;

import android.os.IBinder;

public class StubImpl extends p9.Stub {
    public StubImpl(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
