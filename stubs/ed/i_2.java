// Stand-in for the realtime database's indexed node behind a snapshot: its key and value.
package ed;

import java.util.AbstractMap;
import java.util.Map;

public class i_2 {
    public final Map.Entry<String, Object> v;

    public i_2(String key, Object value) {
        v = new AbstractMap.SimpleImmutableEntry<>(key, value);
    }
}
