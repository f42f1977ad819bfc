// Stand-in for Play Billing's internal immutable-list copy.
package u9;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class g_2 {
    public static <E> List<E> n(Collection<E> items) {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }
}
