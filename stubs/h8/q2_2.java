// Stand-in for Mobile Ads' initialization-complete callback: marks the manager initialized and tells its listeners.
package h8;

import java.util.ArrayList;

public class q2_2 {
    private final r2_2 manager;

    public q2_2(r2_2 manager) {
        this.manager = manager;
    }

    void a() {
        ArrayList<f8.c_2> listeners;
        synchronized (manager.a) {
            manager.c = false;
            manager.d = true;
            listeners = new ArrayList<>(manager.b);
            manager.b.clear();
        }
        for (f8.c_2 listener : listeners) listener.a(manager.b());
    }
}
