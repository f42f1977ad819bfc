// Stand-in for Kotlin's EmptyList (ve.f); v is its one instance.
package ve;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Deserializing makes a new instance; Kotlin's EmptyList resolves to its single one.
 */
public final class f_2 extends AbstractList<Object> implements RandomAccess, java.io.Serializable {
    public static final f_2 v = new f_2();

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
