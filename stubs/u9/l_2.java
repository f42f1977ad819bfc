// Stand-in for Play Billing's internal empty list.
package u9;

import java.util.Collections;
import java.util.List;

public class l_2 {
    public static final List z = Collections.emptyList();
}
