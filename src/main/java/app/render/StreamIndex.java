package app.render;

import java.util.ArrayList;

/**
 * Shape id bookkeeping of a drawing group: one entry for each drawing list (its id and the ids it
 * used), the counter that numbers the lists, and the next free shape id range.
 */
public final class StreamIndex {
    public int counter;
    public ArrayList entries = new ArrayList();
    public IndexTriple range = new IndexTriple();

    /**
     * Takes count ids from the 1024-id block of the list with the given id and returns the first,
     * or -1 when that list has no entry or its block is full.
     */
    public final int lookupRow(int id, int count) {
        for (int i = 0; i < this.entries.size(); i++) {
            IndexEntry entry = (IndexEntry) this.entries.get(i);
            // The first entry with this id that still has room is used.
            if (entry.id == id && entry.count + count <= 1024) {
                // List i gets ids starting at (i+1)*1024, so ids below 1024 are never handed out.
                // For example, i=1 with 5 already taken returns 2053.
                int row = (i + 1) * 1024 + entry.count;
                entry.count += count;
                return row;
            }
        }
        return -1;
    }
}
