package app.render;

import java.util.Arrays;

/**
 * Growable list of ints; values holds the items and count how many of them are in use.
 */
public class IndexList {
    public int[] values;
    public int count;

    public IndexList() {
        this(8);
    }

    public IndexList(int capacity) {
        // A capacity below 1 becomes 1.
        this.values = new int[Math.max(capacity, 1)];
    }

    public IndexList(int[] values, int count) {
        // The array is used as given, not copied, and count must not exceed its length.
        this.values = values;
        this.count = count;
    }

    /**
     * Makes room for at least extra more items.
     */
    public final void grow(int extra) {
        if (this.count + extra > this.values.length) {
            // Doubles the array, or grows to exactly what is needed if that is more: 8 full slots
            // plus 20 more gives 28.
            this.values = Arrays.copyOf(this.values, Math.max(this.values.length * 2, this.count + extra));
        }
    }

    public final void add(int value) {
        grow(1);
        this.values[this.count++] = value;
    }

    public final void addAll(int[] items) {
        grow(items.length);
        System.arraycopy(items, 0, this.values, this.count, items.length);
        this.count += items.length;
    }

    public final void push(int value) {
        add(value);
    }

    public final int pop() {
        // The caller must make sure the list is not empty.
        return this.values[--this.count];
    }

    public final void removeAt(int index) {
        // Shifts the later items down by one; index must be below count.
        System.arraycopy(this.values, index + 1, this.values, index, this.count - index - 1);
        this.count--;
    }

    public final void clear() {
        this.count = 0;
    }

    /**
     * Empties the list and gives up a backing array grown past its first size.
     */
    public final void reset() {
        this.count = 0;
        // Arrays of 8 or fewer slots are kept; larger ones are swapped for a fresh 8.
        if (this.values.length > 8) {
            this.values = new int[8];
        }
    }

    /**
     * With shared set and the backing array exactly full, that array itself is returned;
     * otherwise a copy of the items in use.
     */
    public final int[] toArray(boolean shared) {
        // The array itself is handed out only when it is exactly full, and changes to it then
        // change the list.
        if (shared && this.count == this.values.length) {
            return this.values;
        }
        return Arrays.copyOf(this.values, this.count);
    }
}
