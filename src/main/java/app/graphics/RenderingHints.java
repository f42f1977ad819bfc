/*
 * Map facade over a HashMap created with capacity 7, where only get and clone do work and the
 * other Map methods throw IllegalArgumentException. put checks its key and then always throws, so
 * the shown code never adds entries to map; clone copies the instance and gives the copy its own
 * HashMap. The static block sets DEFAULT_VALUE and builds ten Key objects without keeping them.
 */
package app.graphics;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class RenderingHints implements Map, Cloneable {
    public static final int DEFAULT_VALUE;
    public HashMap map = new HashMap<>(7);

    static {
        DEFAULT_VALUE = 0;
        new Key();
        new Key();
        new Key();
        new Key();
        new Key();
        new Key();
        new Key();
        new Key();
        new Key();
        new Key();
    }

    public RenderingHints() {
    }

    public RenderingHints(Object initmap) {
    }

    @Override
    public final void clear() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#clear()");
    }


    @Override
    public final Object clone() {
        try {
            // Object.clone copies field by field, so without the next step the copy would share
            // and mutate the same HashMap.
            RenderingHints c = (RenderingHints) super.clone();
            if (map != null) {
                // HashMap.clone copies the table but not the keys and values, which both instances
                // then share.
                c.map = (HashMap) map.clone();
            }
            return c;
        } catch (CloneNotSupportedException e) {
            // Unreachable in practice because the class implements Cloneable.
            throw new InternalError();
        }
    }

    @Override
    public final boolean containsKey(Object key) {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#containsKey(java.lang.Object)");
    }

    @Override
    public final boolean containsValue(Object obj) {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#containsValue(java.lang.Object)");
    }

    @Override
    public final Set entrySet() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#entrySet()");
    }

    @Override
    public final boolean equals(Object obj) {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#equals(java.lang.Object)");
    }

    @Override
    public final Object get(Object key) {
        // Casting first makes any non-null key of another type fail with ClassCastException before
        // the map is consulted; a null key passes the cast.
        return map.get((Key) key);
    }

    @Override
    public final int hashCode() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#hashCode()");
    }

    @Override
    public final boolean isEmpty() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#isEmpty()");
    }

    @Override
    public final Set keySet() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#keySet()");
    }

    @Override
    public final Object put(Object key, Object value) {
        // A null key fails here with NullPointerException and a non-Key with ClassCastException;
        // any other key reaches the throw below, so nothing is stored.
        Objects.requireNonNull((Key) key);
        throw new IllegalArgumentException("Unsupported API: Key#isCompatibleValue(java.lang.Object)");
    }

    @Override
    public final void putAll(Map m) {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#putAll(java.util.Map)");
    }


    @Override
    public final Object remove(Object key) {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#remove(java.lang.Object)");
    }

    @Override
    public final int size() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#size()");
    }

    @Override
    public final String toString() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#toString()");
    }

    @Override
    public final Collection values() {
        throw new IllegalArgumentException("Unsupported API: RenderingHints#values()");
    }

    /**
     * Key overrides equals, hashCode and toString only to throw IllegalArgumentException, so any
     * use that hashes, compares or prints a Key fails.
     */
    public static final class Key {

        @Override
        public final boolean equals(Object obj) {
            throw new IllegalArgumentException("Unsupported API: Key#equals(java.lang.Object)");
        }

        @Override
        public final int hashCode() {
            throw new IllegalArgumentException("Unsupported API: Key#hashCode()");
        }

        @Override
        public final String toString() {
            throw new IllegalArgumentException("Unsupported API: Key#toString()");
        }
    }
}
