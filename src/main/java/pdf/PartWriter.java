package pdf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The parts of a package in the order they were added, also found by part name; the package
 * writes them into its zip archive in this order.
 */
public final class PartWriter implements Iterable {
    public final ArrayList list = new ArrayList();
    public final HashMap byName = new HashMap();
    /** The zip archive the parts are written into (the package's store). */
    public ads.internal.DisplayBridge archive;

    /** Adds the part; a part of the same name replaces the earlier one. */
    public void add(Part part) {
        // put hands back the part it displaced. Removing that one from the list keeps one entry
        // per name, and the new part moves to the end of the write order.
        Part earlier = (Part) this.byName.put(part.name, part);
        if (earlier != null) {
            this.list.remove(earlier);
        }
        this.list.add(part);
    }

    public int size() {
        return this.list.size();
    }

    @Override
    public Iterator iterator() {
        return this.list.iterator();
    }
}
