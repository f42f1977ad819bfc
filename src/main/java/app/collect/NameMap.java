package app.collect;

import java.util.HashMap;

/**
 * Map from a name to its index.
 */
public final class NameMap extends HashMap {
}
