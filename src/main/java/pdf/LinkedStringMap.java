package pdf;

import maps.OrderedMap;

/**
 * An insertion-ordered map of string keys, optionally compared without regard to case (package
 * part names and extensions are case-insensitive).
 */
public final class LinkedStringMap extends OrderedMap {
    public final boolean ignoreCase;

    public LinkedStringMap(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    @Override
    protected boolean keysEqual(Object a, Object b) {
        // Only two strings compare ignoring case; other key pairs, or a case-sensitive map, use
        // the base comparison.
        if (this.ignoreCase && a instanceof String && b instanceof String) {
            return ((String) a).equalsIgnoreCase((String) b);
        }
        return super.keysEqual(a, b);
    }
}
