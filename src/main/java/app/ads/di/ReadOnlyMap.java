package app.ads.di;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** A map that cannot be changed once made. */
public abstract class ReadOnlyMap extends AbstractMap {

    /** A read-only copy of the map, in its iteration order. */
    public static RegularReadOnlyMap copyOf(Map map) {
        // The entries are given in the source map's iteration order.
        return new RegularReadOnlyMap(map);
    }

    @Override
    public abstract EntrySet entrySet();

    /** The map's entries; newIterator walks them. */
    public static final class EntrySet extends AbstractSet {
        private final Set entries;

        EntrySet(Set entries) {
            this.entries = entries;
        }

        /**
         * The walk goes straight over the backing set, so its order and its remove behaviour are
         * those of that set.
         */
        public final Iterator newIterator() {
            return entries.iterator();
        }

        @Override
        public final Iterator iterator() {
            // iterator and newIterator give the same walk.
            return newIterator();
        }

        @Override
        public final int size() {
            // The size is always that of the backing set.
            return entries.size();
        }
    }
}
