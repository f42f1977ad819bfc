package app.render;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base of the engine's lists: an ArrayList of items with count, removal and iteration.
 * entries is the same list.
 */
public class BaseList implements Iterable {
    public ArrayList items;
    public ArrayList entries;

    public BaseList() {
        this(0);
    }

    public BaseList(int capacity) {
        this.items = new ArrayList(capacity);
        // entries and items are one list, so a change through either shows in both. Reassigning
        // one field breaks that link.
        this.entries = this.items;
    }

    public int size() {
        return this.items.size();
    }

    public int count() {
        return this.items.size();
    }

    public int getCount() {
        return this.items.size();
    }

    public void remove(int index) {
        this.items.remove(index);
    }

    public void clear() {
        this.items.clear();
    }

    public final void refresh() {
        // Only the spare capacity is trimmed; the items stay as they were.
        this.items.trimToSize();
    }

    @Override
    public Iterator iterator() {
        return this.items.iterator();
    }
}
