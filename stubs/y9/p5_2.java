// Stand-in for the measurement library's event listener: an event name with its parameters.
package y9;

import android.os.Bundle;

public interface p5_2 {
    void b(String name, Bundle params);
}
