package app.collect;

import java.util.HashMap;

/**
 * Map from a name to a shape value (handles, guides).
 */
public final class PdfHashMap extends HashMap {
}
