// Stand-in for the realtime database's ChildrenNode: named children in key order, and a priority.
package ed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class c_2 implements n_2 {
    /** The empty node: no children, no priority. */
    public static final c_2 EMPTY = new c_2(null, null);

    /**
     * Keys sort as plain strings here; the database sorts integer-like keys first, numerically.
     */
    private final TreeMap<String, n_2> children = new TreeMap<>();
    private final n_2 priority;

    public c_2(Map<String, n_2> children, n_2 priority) {
        if (children != null) {
            this.children.putAll(children);
        }
        this.priority = priority;
    }

    @Override
    public boolean isEmpty() {
        return children.isEmpty();
    }

    @Override
    public boolean r1() {
        return false;
    }

    @Override
    public n_2 w0() {
        return priority == null ? EMPTY : priority;
    }

    /** The children's values by key; null when there are none. */
    @Override
    public Object getValue() {
        if (children.isEmpty()) {
            return null;
        }
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, n_2> child : children.entrySet()) {
            values.put(child.getKey(), child.getValue().getValue());
        }
        return values;
    }

    @Override
    public Iterator<m_2> iterator() {
        List<m_2> named = new ArrayList<>();
        for (Map.Entry<String, n_2> child : children.entrySet()) {
            named.add(new m_2(new b_2(child.getKey()), child.getValue()));
        }
        return named.iterator();
    }
}
