package zip.stream;

import app.io.AbstractByteStream;
import app.io.EntryResult;

import app.render.AeadCipher;
import app.render.Attributes;
import app.render.EntryRegistry;
import app.render.WorkbookException;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * <p>
 * This class represents a collection entries read from a ZIP archive. The
 * entries can be read as streams, or they can be enumerated using the
 * iterator produced by the {@link #iterator()} method of this class.
 * </p>
 *
 */
public final class ZipFile2 implements Iterable<ZipEntryInfo> {

    public AeadCipher archive;

    /**
     * Constructs a zip file reader for given zip file.
     */
    public ZipFile2(AbstractByteStream src) {
        try {
            this.archive = ZipReaderFactory.create(src);
        } catch (WorkbookException e) {
            throw e;
        } catch (Exception e) {
            Hashtable<Integer, Attributes> entries = EntryRegistry.cache;
            throw new WorkbookException("Error for ZipFile", e);
        }
    }

    /**
     * <p>
     * Checks whether an entry of the given name exists.
     * </p>
     *
     * @param name the name of the entry
     * @return 0 if the entry exists, -1 otherwise
     */
    public final int checkEntry(String name) {
        long sz;
        try {
            int entryIndex = archive.indexOfEntry(name);
            // A missing entry gives -1. Real sizes are never negative, since cached slot codes are
            // decoded by getLongAt.
            sz = entryIndex < 0 ? -1 : archive.getLongAt(entryIndex);
        } catch (Exception ex) {
            throw new IllegalStateException("ZipFile Exception: " + ex.getMessage(), ex);
        }

        if (sz < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * <p>
     * Opens the given entry.
     * </p>
     *
     * @param entry the entry for which <code>InputStream</code> is opened
     * @return the stream for reading from the given entry together with its size
     */
    public final EntryResult openEntryStream(ZipEntryInfo entry) {
        // The stream is null and the size -1 when the name is not found.
        InputStream stream = archive.openStream(entry.name);
        int entryIndex = archive.indexOfEntry(entry.name);
        return new EntryResult(stream, entryIndex < 0 ? -1 : archive.getLongAt(entryIndex));
    }

    /**
     * Gets a zip entry for the given zip file entry name.
     *
     * @param name The name of the entry.
     * @return A zip entry for the name.
     */
    public final ZipEntryInfo getEntry(String name) {
        int entryIndex = archive.indexOfEntry(name);
        // Returns null for an unknown name; the size is the uncompressed length.
        long sz = entryIndex < 0 ? -1 : archive.getLongAt(entryIndex);
        if (sz < 0) return null;

        ZipEntryInfo e = new ZipEntryInfo(name);
        e.compressed = false;
        e.size = sz;
        return e;
    }

    /**
     * Returns an iterator over the entries in this zip file.
     *
     * @return An {@link Iterator} for the entries in this zip file. Each
     * call to the {@link Iterator#next} method of this iterator
     * returns an instance of the {@link ZipEntryInfo} class, which
     * represents the zip entry. This iterator does
     * not support the {@link Iterator#remove} method.
     * @see Iterator
     */
    @Override
    public final Iterator<ZipEntryInfo> iterator() {
        return new EntryIterator(archive);
    }

}
