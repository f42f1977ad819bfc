package maps;

import java.util.ArrayList;

/**
 * A map that keeps its entries in the order they were first put; entries are reached by key or by
 * position. Subclasses decide when two keys are the same (keysEqual).
 */
public class OrderedMap {
    public final ArrayList keys = new ArrayList();
    public final ArrayList values = new ArrayList();
    /** The number of entries. */
    public int size;

    /**
     * Null keys are allowed and equal only null. indexOf passes the stored key first and the
     * looked-up key second.
     */
    protected boolean keysEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The position of the key, or -1. */
    public final int indexOf(Object key) {
        // A linear scan, so each put and get takes time in proportion to size.
        for (int i = 0; i < this.size; i++) {
            if (keysEqual(this.keys.get(i), key)) {
                return i;
            }
        }
        return -1;
    }

    /** Sets the value of the key; a new key goes to the end, a known one keeps its place. */
    public final void put(Object key, Object value) {
        int index = indexOf(key);
        if (index >= 0) {
            this.values.set(index, value);
        } else {
            this.keys.add(key);
            this.values.add(value);
            // size is kept equal to keys.size(); changing keys or values directly leaves it out of
            // step.
            this.size++;
        }
    }

    public final Object get(Object key) {
        int index = indexOf(key);
        // Null both for a missing key and for a key stored with null; indexOf tells them apart.
        return index < 0 ? null : this.values.get(index);
    }

    public final Object keyAt(int index) {
        return this.keys.get(index);
    }

    public final Object valueAt(int index) {
        return this.values.get(index);
    }
}
