package util;

import android.util.SparseBooleanArray;

/**
 * A set of int flags, kept in the order they were added.
 */
public final class FlagSet {
    public final SparseBooleanArray bits;

    public FlagSet(SparseBooleanArray bits) {
        this.bits = bits;
    }

    public final int size() {
        return bits.size();
    }

    public final int get(int index) {
        // Returns the key at that position, whatever its boolean value. SparseBooleanArray walks
        // its keys in ascending order.
        return bits.keyAt(index);
    }
}
