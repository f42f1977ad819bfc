package script;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * A sparse array: elements by index, with gaps where none was set.
 */
public final class ArrayValue extends Value {
    public final TreeMap<Integer, Value> elements = new TreeMap<>();

    /** One past the highest index set. */
    public int length() {
        // Gaps count toward the length: with indexes 2 and 7 set, it is 8.
        return this.elements.isEmpty() ? 0 : this.elements.lastKey() + 1;
    }

    public boolean has(int index) {
        return this.elements.containsKey(index);
    }

    /** The element at index, or null in a gap. */
    public Value get(int index) {
        return this.elements.get(index);
    }

    public void set(int index, Value value) {
        this.elements.put(index, value);
    }

    /** The indexes set when it is called, in order (Integer). */
    public Iterator indexIterator() {
        // Iterates a copy of the keys, so setting elements meanwhile neither fails nor shows new
        // indexes.
        return new ArrayList<>(this.elements.keySet()).iterator();
    }

    @Override
    public Boolean asBoolean() {
        // An array is true even when it has no elements.
        return Boolean.TRUE;
    }
}
