// Stand-in for the crash reporter's analytics event receiver: one logged event's parameters and name.
package gc;

import android.os.Bundle;

public interface b_2 {
    void e(Bundle params, String name);
}
