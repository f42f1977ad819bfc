package collections;

import java.util.ArrayList;
import java.util.Iterator;

/** Values by name, kept in the order they were added. */
public class ResourceTable {
    public final ArrayList entries = new ArrayList();
    public int count;

    public int indexOf(String key) {
        // Scans in insertion order, so the first entry with the key wins; -1 when no entry has it.
        for (int i = 0; i < this.count; i++) {
            if (((Entry) this.entries.get(i)).key.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public void add(String key, Object value) {
        // Repeated keys are not checked. count must grow with entries, since indexOf and Cursor
        // stop at count.
        this.entries.add(new Entry(key, value));
        this.count++;
    }

    public Iterator iterator() {
        return new Cursor();
    }

    /** Walks the entries in order. */
    public final class Cursor implements Iterator {
        public int index;

        @Override
        public boolean hasNext() {
            return this.index < ResourceTable.this.count;
        }

        @Override
        public Object next() {
            return ResourceTable.this.entries.get(this.index++);
        }
    }
}
