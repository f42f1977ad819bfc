// Stand-in for Kotlin's IntIterator: an iterator of ints, boxed through next().
package ve;

import java.util.Iterator;

public abstract class i_2 implements Iterator<Integer> {
    public abstract int nextInt();

    @Override
    public final Integer next() {
        return nextInt();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
