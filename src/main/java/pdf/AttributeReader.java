/*
 * Keeps trackers in a HashMap keyed by long slot index and hands out those indexes. In indexed
 * mode the first twenty inserts get generated keys with the high bit set, and later ones use the
 * tracker's own position. Otherwise a tracker takes the first slot that discard left null, and a
 * null tracker takes the next counter value.
 */
package pdf;

import app.render.Attributes;
import app.render.EntryRegistry;
import app.render.WorkbookException;

import java.util.HashMap;
import java.util.Hashtable;

public final class AttributeReader extends HashMap {
    public final boolean indexed;
    public long counter;

    public AttributeReader(boolean indexed) {
        this.counter = 0L;
        this.indexed = indexed;
    }

    public final void insert(PositionTracker tracker) {
        long index;
        if (this.indexed) {
            // With 19 entries present, the next key is 0x80000000 | counter.
            if (size() <= 19) {
                // the first entries get generated keys with the high bit set
                index = 0x80000000L | counter++;
                tracker.setPosition(index);
            } else {
                index = tracker.getPosition();
            }
        } else if (tracker != null) {
            index = 0;
            while (true) {
                // Scans 0, 1, 2 and so on for a key mapped to null; reaching size() or a missing
                // key throws.
                if ((0xFFFFFFFFL & index) >= size()) {
                    Hashtable<Integer, Attributes> table = EntryRegistry.cache;
                    throw new WorkbookException("Object count is out of range.", 6);
                }
                if (!containsKey(index)) {
                    Hashtable<Integer, Attributes> table = EntryRegistry.cache;
                    throw new WorkbookException("WMF Objects find slot error", 6);
                }
                if (get(index) == null) {
                    break;
                }
                index += 1L;
            }
        } else {
            index = counter;
            counter = 1L + index;
        }
        put(index, tracker);
    }

    public final void discard(long index) {
        if (this.indexed) {
            // Generated high-bit keys are never removed.
            if ((0xFFFFFFFFL & index & 0x80000000L) == 0x80000000L) {
                return;
            }
            remove(Long.valueOf(index));
        } else {
            // Non-indexed slots stay in the map with a null value so insert can reuse them.
            put(index, null);
        }
    }
}
