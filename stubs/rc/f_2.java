// Stand-in for the realtime database (FirebaseDatabase): one tree of maps kept in memory for the process.
package rc;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.render.od0;

public class f_2 {
    private static f_2 instance;
    private final HashMap<String, Object> root = new HashMap<>();
    /** Each entry: the listened path (List of keys) and its listener. */
    private final List<Object[]> listeners = new ArrayList<>();

    public static synchronized f_2 a() {
        if (instance == null) instance = new f_2();
        return instance;
    }

    public d_2 b() {
        return new d_2(this, new ArrayList<String>());
    }

    synchronized void listen(List<String> path, n_2 listener) {
        listeners.add(new Object[]{path, listener});
        deliver(path, listener);
    }

    synchronized void unlisten(List<String> path, n_2 listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[1] == listener && listeners.get(i)[0].equals(path)) listeners.remove(i);
        }
    }

    synchronized void set(List<String> path, Object value) {
        Object tree = toTree(value);
        if (path.isEmpty()) {
            root.clear();
            if (tree instanceof Map) root.putAll((Map<String, Object>) tree);
        } else {
            HashMap<String, Object> node = root;
            for (String key : path.subList(0, path.size() - 1)) {
                Object child = node.get(key);
                if (!(child instanceof HashMap)) {
                    if (tree == null) return;
                    child = new HashMap<String, Object>();
                    node.put(key, child);
                }
                node = (HashMap<String, Object>) child;
            }
            String last = path.get(path.size() - 1);
            if (tree == null) node.remove(last);
            else node.put(last, tree);
            prune(root);
        }
        for (Object[] entry : new ArrayList<>(listeners)) {
            List<String> listened = (List<String>) entry[0];
            int n = Math.min(listened.size(), path.size());
            // Any write on an overlapping path notifies, even one that changes nothing, whereas
            // Firebase tells a value listener only of actual changes.
            if (listened.subList(0, n).equals(path.subList(0, n))) deliver(listened, (n_2) entry[1]);
        }
    }

    /** Calls the listener on the main looper with the value stored at the path, if it still listens then. */
    private void deliver(final List<String> path, final n_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object value;
                synchronized (f_2.this) {
                    boolean listening = false;
                    for (Object[] entry : listeners) listening |= entry[1] == listener && entry[0].equals(path);
                    if (!listening) return;
                    value = get(path);
                }
                listener.b(new od0(path.isEmpty() ? null : path.get(path.size() - 1), value));
            }
        });
    }

    private Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return toTree(node);
    }

    /** Removes empty maps, as the database keeps no empty nodes. */
    private static boolean prune(Map<String, Object> node) {
        for (Object key : new ArrayList<>(node.keySet())) {
            Object child = node.get(key);
            if (child instanceof Map && prune((Map<String, Object>) child)) node.remove(key);
        }
        return node.isEmpty();
    }

    /** A deep copy made of maps, lists and plain values; a bean becomes a map of its public fields. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) return value;
        HashMap<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
        } else if (value instanceof Collection) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(toTree(item));
            return list;
        } else {
            // Only public fields are read; the Firebase mapper also reads getters.
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                try {
                    Object child = toTree(field.get(value));
                    if (child != null) map.put(field.getName(), child);
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return map.isEmpty() ? null : map;
    }
}
