// Stand-in for Mobile Ads' InitializationStatus: the status of each ad adapter (there are none here).
package f8;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private final Map<String, Object> adapters = new HashMap<>();

    public Map<String, Object> p() {
        return adapters;
    }
}
