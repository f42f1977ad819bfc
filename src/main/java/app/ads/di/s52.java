package app.ads.di;

import java.util.Collections;
import java.util.Map;

/** The monitoring annotations of a primitive set: name to value entries; b is the empty set. */
public final class s52 {
    /**
     * Built on Collections.emptyMap, so putting into b's map throws UnsupportedOperationException.
     */
    public static final s52 b = new s52(Collections.emptyMap());

    public final Map a;

    public s52(Map entries) {
        a = entries;
    }
}
