// Stand-in for Play Core's service connection: the pending requests' sources, the lock over them, the count
// of connect calls, its logger and the handler of its worker thread.
package kb;

import android.os.Handler;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class p {
    public final g_2 b;
    public final Set e = new HashSet();
    public final Object f = new Object();
    public final AtomicInteger k = new AtomicInteger();

    protected p(g_2 logger) {
        this.b = logger;
    }

    /** The handler of the connection's worker thread. */
    public abstract Handler a();

    /** Binds the service when needed and runs the request against it. */
    public abstract void c(Runnable request);
}
