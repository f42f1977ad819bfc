package androidx.lifecycle;

import java.util.LinkedHashMap;

/** The saved state handles of one owner, by key (d). */
public final class d0_2 {
    /**
     * Keeps keys in insertion order; the map itself is not synchronized.
     */
    public final LinkedHashMap<String, a0_2> d = new LinkedHashMap<>();
}
