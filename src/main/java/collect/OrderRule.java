package collect;

import java.util.Comparator;

/** An order of values. */
public interface OrderRule<T> extends Comparator<T> {
}
