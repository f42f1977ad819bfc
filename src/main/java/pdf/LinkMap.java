package pdf;

import collections.Entry;
import collections.ResourceTable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Values by key in the order they were added; keys compare exactly, or ignoring case (package part
 * names are case-insensitive).
 */
public final class LinkMap extends ResourceTable {
    public final boolean caseSensitive;

    public LinkMap(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /**
     * Linear scan of the first count entries; the first match wins, and -1 means absent.
     */
    private int find(String key) {
        for (int i = 0; i < this.count; i++) {
            String other = ((Entry) this.entries.get(i)).key;
            if (this.caseSensitive ? other.equals(key) : other.equalsIgnoreCase(key)) {
                return i;
            }
        }
        return -1;
    }

    public Object get(String key) {
        int index = find(key);
        // Null both for a missing key and for a stored null value.
        return index >= 0 ? ((Entry) this.entries.get(index)).value : null;
    }

    /** Sets the key's value, adding the key when it is new. */
    public void put(String key, Object value) {
        int index = find(key);
        if (index >= 0) {
            // Replacing keeps the entry's position but stores this call's key, so its spelling
            // wins.
            this.entries.set(index, new Entry(key, value));
        } else {
            add(key, value);
        }
    }

    /** The values in order. */
    public Iterator values() {
        ArrayList values = new ArrayList(this.count);
        for (int i = 0; i < this.count; i++) {
            values.add(((Entry) this.entries.get(i)).value);
        }
        return values.iterator();
    }
}
