/*
 * Get-or-create cache of RowStyleRef entries keyed by flag, bid and eid. A new entry is added to
 * the list and named "ro" plus the list size after adding, so the first one is ro1.
 */
package app.render;

import app.chart3.AxisLayout;
import java.util.HashMap;

public final class ResourceCache extends BaseList {
    public Object cache;

    public ResourceCache() {
        super(0);
        this.cache = new HashMap<>();
    }

    public final RowStyleRef getResource(int bid, int eid, boolean flag) {
        String key = flag + "_" + bid + "_" + eid;
        RowStyleRef resourceEntry = (RowStyleRef) ((HashMap) this.cache).get(key);
        if (resourceEntry == null) {
            RowStyleRef created = new RowStyleRef(bid, eid, flag);
            AxisLayout.addAndGetIndex(created, this.items);
            created.name = "ro" + this.items.size();
            ((HashMap) this.cache).put(key, created);
            return created;
        }
        return resourceEntry;
    }

    /**
     * The kind argument is not stored, and getResource casts the given cache to HashMap.
     */
    public ResourceCache(int kind, Object cache) {
        super(0);
        this.cache = cache;
    }
}
