package zip.stream;

import app.render.AeadCipher;
import app.render.Attributes;
import app.render.EntryRegistry;
import app.render.WorkbookException;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * An {@link Iterator} for zip entry names in an {@link AeadCipher} archive
 * whose {@link Iterator#next} method returns a new {@link ZipEntryInfo} object
 * for each next zip entry.  This iterator does not support the optional
 * {@link Iterator#remove} method.
 *
 */
public final class EntryIterator implements Iterator {


    public final AeadCipher archive;
    public int index;

    public EntryIterator(AeadCipher archive) {
        this.archive = archive;
        index = 0;
    }


    @Override
    public final boolean hasNext() {
        // Entries are the names array held in the archive's cipher field; iteration ends once
        // index reaches its length.
        return index < ((String[]) archive.cipher).length;
    }


    @Override
    public final Object next() {
        // The index is advanced before the size lookup, so the size is read at index - 1, the
        // entry just named.
        ZipEntryInfo e = new ZipEntryInfo(((String[]) archive.cipher)[index++]);
        e.compressed = false;
        e.size = archive.getLongAt(index - 1);
        e.source = null;
        return e;
    }


    @Override
    public final void remove() {
        // Removal is never supported; the call always throws.
        Hashtable<Integer, Attributes> entries = EntryRegistry.cache;
        throw new WorkbookException(
                "Removing element from ZipFile's iterator is not supported", 7);
    }

}
