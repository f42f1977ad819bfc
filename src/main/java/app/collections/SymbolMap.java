package app.collections;

import java.util.HashMap;

/**
 * Map from a name to what it stands for (named ranges, special items).
 */
public final class SymbolMap extends HashMap {
}
