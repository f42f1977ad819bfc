/*
 * Sorted map of names to child storages or byte streams, ordered by NameComparator(0).
 * CompoundFileWriter walks it in this key order and gives classId to the storage's directory
 * entry.
 */
package app.render;

import java.util.TreeMap;
import app.io.ByteStream;
import app.core.RandomSource;
import app.text.StringUtil;

public final class DocumentDirectory extends TreeMap {
    public RandomSource classId;

    /**
     * Returns the stream rewound to offset 0, or null when the name is missing or maps to a
     * storage.
     */
    public final ByteStream getStream(String name) {
        Object value = get(name);
        ByteStream stream = value instanceof ByteStream ? (ByteStream) value : null;
        if (stream != null) {
            stream.seek(0L);
        }
        return stream;
    }

    public DocumentDirectory() {
        this(RandomSource.EMPTY);
    }

    public DocumentDirectory(RandomSource randomSource) {
        super(new NameComparator(0));
        this.classId = randomSource;
    }

    /** The key at a position in key order. */
    public final Object keyAt(int index) {
        return keySet().toArray()[index];
    }

    /** The value at a position in key order. */
    public final Object valueAt(int index) {
        return values().toArray()[index];
    }

    /**
     * Null or empty names are silently ignored.
     */
    public final void putStream(String str, ByteStream byteStream) {
        if (StringUtil.isNullOrEmpty(str)) {
            return;
        }
        put(str, byteStream);
    }
}
