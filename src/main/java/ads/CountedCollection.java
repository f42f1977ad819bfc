package ads;

import java.util.Collection;
import java.util.Set;

/**
 * A collection that may hold an element more than once.
 */
public interface CountedCollection extends Collection {
    /** The distinct elements. */
    Set elementSet();
}
