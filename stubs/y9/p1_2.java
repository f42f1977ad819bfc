// Stand-in for the measurement library's network callback: the outcome of one upload.
package y9;

import java.util.Map;

public interface p1_2 {
    void d(String name, int code, Throwable error, byte[] response, Map headers);
}
