package app.render;

import java.util.TreeMap;

/**
 * Format properties that override a cell format's own ones, keyed by property type and kept in
 * type order.
 */
public final class OverrideMap {
    public TreeMap<Integer, Object> values = new TreeMap<>();

    public final void put(int type, Object value) {
        // A second put for the same type replaces the first, so size counts types, not puts.
        this.values.put(type, value);
    }

    public final int size() {
        return this.values.size();
    }
}
