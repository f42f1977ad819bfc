package collections;

import java.util.ArrayList;

/** A collection meant for a few elements, kept in insertion order. */
public class SmallCollection<E> extends ArrayList<E> {
}
