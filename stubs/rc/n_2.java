// Stand-in for the realtime database's value listener (ValueEventListener).
package rc;

import app.render.od0;

public interface n_2 {
    void b(od0 snapshot);

    void a(a_2 error);
}
