// Stand-in for Glide's MultiTransformation: the transformations applied in turn.
package l4;

import java.util.Arrays;
import java.util.List;

public class g_2<T> implements m_2<T> {
    private final List<m_2<T>> transformations;

    public g_2(m_2<T>... transformations) {
        // Accepts no transformations, though Glide's MultiTransformation throws when given none.
        this.transformations = Arrays.asList(transformations);
    }
}
