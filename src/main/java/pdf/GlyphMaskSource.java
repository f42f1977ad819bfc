package pdf;

import java.util.Arrays;

/**
 * Values by int key, kept in key order: glyph maps of fonts and the byte offsets of a
 * document's objects.
 */
public final class GlyphMaskSource {
    public int[] keys = new int[8];
    public Object[] values = new Object[8];
    public int count;

    public int size() {
        return this.count;
    }

    public int keyAt(int index) {
        return this.keys[index];
    }

    public Object valueAt(int index) {
        return this.values[index];
    }

    /** The value of the key, or null. */
    public Object get(int key) {
        // Only the first count keys are searched. They stay sorted because put inserts each new
        // key at its search position.
        int index = Arrays.binarySearch(this.keys, 0, this.count, key);
        return index < 0 ? null : this.values[index];
    }

    public void put(int key, Object value) {
        int index = Arrays.binarySearch(this.keys, 0, this.count, key);
        // A key already present has its value replaced, and count does not change.
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        // A missing key yields -(insertion point) - 1, and ~ turns that back into the insertion
        // point.
        index = ~index;
        if (this.count == this.keys.length) {
            // Capacity doubles and starts at 8, so it is never zero when doubled.
            this.keys = Arrays.copyOf(this.keys, this.count * 2);
            this.values = Arrays.copyOf(this.values, this.count * 2);
        }
        System.arraycopy(this.keys, index, this.keys, index + 1, this.count - index);
        System.arraycopy(this.values, index, this.values, index + 1, this.count - index);
        this.keys[index] = key;
        this.values[index] = value;
        this.count++;
    }
}
