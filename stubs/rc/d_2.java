// Stand-in for the realtime database's reference to a path (DatabaseReference).
package rc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class d_2 {
    private final f_2 database;
    private final List<String> path;

    d_2(f_2 database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** The child at a path relative to this one ("a/b" goes two levels down). */
    public d_2 c(String child) {
        List<String> childPath = new ArrayList<>(path);
        // Accepts keys with forbidden characters, for which the Firebase database throws.
        for (String key : child.split("/")) if (!key.isEmpty()) childPath.add(key);
        return new d_2(database, childPath);
    }

    /** Adds a value listener: called with the stored value now and after each change under this path. */
    public void a(n_2 listener) {
        database.listen(path, listener);
    }

    public void b(n_2 listener) {
        database.unlisten(path, listener);
    }

    /** Stores a map, a bean (its public fields) or a plain value here; null deletes. */
    public void e(Object value) {
        database.set(path, value);
    }
}
