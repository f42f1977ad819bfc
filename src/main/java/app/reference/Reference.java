package app.reference;

import java.util.ArrayList;
import java.util.List;

/** A location in the realtime database's tree: the keys from the root down. */
public final class Reference {
    public final List<String> path;

    public Reference(List<String> path) {
        // The list is copied, so later changes to the caller's list do not move this reference.
        this.path = new ArrayList<>(path);
    }

    /** The last key of the path, or null for the root. */
    public final String getKey() {
        // An empty path is the root, so it has no key.
        return this.path.isEmpty() ? null : this.path.get(this.path.size() - 1);
    }
}
