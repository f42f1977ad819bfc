package app.render;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The workbook's defined names. An entry's scope is stored in its blob offset: 0 for the whole
 * workbook, n for the sheet with index n - 1.
 */
public final class NameTable2 implements Iterable<NameEntry> {
    public final Workbook2 workbook;
    public final Workbook2 context;
    public ArrayList<NameEntry> entries = new ArrayList<>();

    public NameTable2(Workbook2 workbook) {
        this.workbook = workbook;
        this.context = workbook;
    }

    /** The entries in table order (the exporters walk every defined name). */
    @Override
    public final Iterator<NameEntry> iterator() {
        return this.entries.iterator();
    }

    public final int count() {
        return this.entries.size();
    }

    public final int getCount() {
        return count();
    }

    public final int size() {
        return count();
    }

    public final NameEntry getEntry(int index) {
        return this.entries.get(index);
    }

    public final NameEntry entryAt(int index) {
        return getEntry(index);
    }

    public final NameEntry get(int index) {
        return getEntry(index);
    }

    public final NameEntry getNameEntry(int index) {
        return getEntry(index);
    }

    /**
     * Index of the name of the given scope (-1: workbook), compared without case, or -1. With
     * fallback set, a sheet scope that lacks the name also tries the workbook scope.
     */
    public final int findIndex(int sheetIndex, String name, boolean fallback) {
        for (int i = 0; i < this.entries.size(); i++) {
            EncodedBlob blob = this.entries.get(i).blob;
            if (blob.offset == sheetIndex + 1 && name.equalsIgnoreCase(blob.name)) {
                return i;
            }
        }
        return fallback && sheetIndex != -1 ? findIndex(-1, name, false) : -1;
    }

    public final int find(int sheetIndex, String name, boolean fallback) {
        return findIndex(sheetIndex, name, fallback);
    }

    /**
     * Adds the entry and returns its index. With unique set, an entry already holding the same
     * name and scope is kept and its index returned instead.
     */
    public final int addEntry(NameEntry entry, boolean unique) {
        if (unique) {
            int existing = findIndex(entry.blob.offset - 1, entry.blob.name, false);
            if (existing > -1) {
                return existing;
            }
        }
        this.entries.add(entry);
        return this.entries.size() - 1;
    }

    public final int addLocalEntry(String name, int sheetIndex) {
        NameEntry entry = new NameEntry(this.context);
        entry.blob.name = name;
        entry.blob.offset = sheetIndex + 1;
        return addEntry(entry, false);
    }

    public final int getOrCreate(String name, int sheetIndex) {
        int index = findIndex(sheetIndex, name, false);
        return index > -1 ? index : addLocalEntry(name, sheetIndex);
    }

    public final int lookupOrAdd(String name, int sheetIndex) {
        return getOrCreate(name, sheetIndex);
    }
}
