/*
 * Keeps an ordered list of Entry records, each holding a link index with a first and a last sheet
 * value, and answers lookups by position in that list. Most searches mask the stored fields to
 * their low 16 bits before comparing; findOrAddEntry and indexOfEntry compare raw fields. The
 * find-or-add methods append a new Entry when nothing matches and return its position. Both sheet
 * fields set to 65535 or to 65534 mark the entries that findOrAddSingle and findOrAddTerminal look
 * for.
 */
package app.render;

import app.util.ListUtil;
import java.util.ArrayList;

public final class ExternSheetTable extends BaseList {
    public ExternSheetTable(int i) {
        super(0);
    }

    /**
     * Collects every position whose masked link equals i and whose first and last sheet both equal
     * i2, with -1 treated as 65535. With no match, any other i2 yields {-1}, while 65535 appends
     * Entry(i, 65535, 65535) and returns its index alone. For example, i=2 and i2=-1 on a list
     * with no such entry appends one and returns a one-element array.
     */
    public final int[] findAllIndices(int i, int i2) {
        if (i2 == -1) {
            i2 = 65535;
        }
        ArrayList indices = new ArrayList();
        for (int i3 = 0; i3 < getCount(); i3++) {
            Entry el = (Entry) this.items.get(i3);
            if ((el.linkIndex & 65535) == i && i2 == (el.firstSheet & 65535) && i2 == (el.lastSheet & 65535)) {
                ListUtil.addAndGetIndex(i3, indices);
            }
        }
        // Copies the boxed Integers into a plain int array, keeping list order.
        if (indices.size() != 0) {
            int size = indices.size();
            int[] result = new int[size];
            for (int i4 = 0; i4 < size; i4++) {
                result[i4] = ((Integer) indices.get(i4)).intValue();
            }
            return result;
        } else if (i2 != 65535) {
            return new int[]{-1};
        } else {
            int i5 = i & 65535;
            int i6 = i2 & 65535;
            ArrayList list = this.items;
            return new int[]{ListUtil.addAndGetIndex(new Entry(i5, i6, i6), list)};
        }
    }

    public final int findEntry(int i, int i2, int i3, boolean create) {
        int count = getCount();
        for (int i4 = 0; i4 < count; i4++) {
            Entry el = (Entry) this.items.get(i4);
            if ((el.linkIndex & 65535) == i && i2 == (el.firstSheet & 65535) && i3 == (el.lastSheet & 65535)) {
                return i4;
            }
        }
        // When create is false, a miss returns -1 and leaves the list untouched; otherwise the new
        // entry goes at the end, so its position is getCount() - 1.
        if (!create) {
            return -1;
        }
        ListUtil.addAndGetIndex(new Entry(i, i2, i3), this.items);
        return getCount() - 1;
    }

    public final int findEntryByPair(int i, int i2) {
        // A second value of -1 goes to findOrAddSingle with create set, so this branch can add an
        // entry, while the pair branch below only searches.
        if (i2 == -1) {
            return findOrAddSingle(i, true);
        }
        for (int i3 = 0; i3 < getCount(); i3++) {
            Entry el = (Entry) this.items.get(i3);
            if ((el.linkIndex & 65535) == i && i2 == (el.firstSheet & 65535) && i2 == (el.lastSheet & 65535)) {
                return i3;
            }
        }
        return -1;
    }

    public final int findOrAddEntry(int i, int i2, int i3) {
        for (int i4 = 0; i4 < getCount(); i4++) {
            Entry el = (Entry) this.items.get(i4);
            // The fields are compared unmasked here, while the entry added below stores masked
            // values; for example, 70000 is stored as 4464 (70000 & 65535).
            if (el.linkIndex == i && el.firstSheet == i2 && el.lastSheet == i3) {
                return i4;
            }
        }
        ListUtil.addAndGetIndex(new Entry(i & 65535, i2 & 65535, i3 & 65535), this.items);
        return this.items.size() - 1;
    }

    public final int findOrAddSingle(int i, boolean create) {
        // Searching from the end returns the most recently added match when duplicates exist.
        for (int index = getCount() - 1; index > -1; index--) {
            Entry el = (Entry) this.items.get(index);
            if ((el.linkIndex & 65535) == i && (el.firstSheet & 65535) == 65535 && (el.lastSheet & 65535) == 65535) {
                return index;
            }
        }
        if (!create) {
            return -1;
        }
        ArrayList list = this.items;
        return ListUtil.addAndGetIndex(new Entry(i, 65535, 65535), list);
    }

    public final int findOrAddTerminal(int i) {
        // Uses the same backward search as findOrAddSingle, but for the 65534 marker, and it adds
        // on every miss.
        for (int index = getCount() - 1; index > -1; index--) {
            Entry el = (Entry) this.items.get(index);
            if ((el.linkIndex & 65535) == i && (el.firstSheet & 65535) == 65534 && (el.lastSheet & 65535) == 65534) {
                return index;
            }
        }
        ArrayList list = this.items;
        return ListUtil.addAndGetIndex(new Entry(i, 65534, 65534), list);
    }

    public final int appendEntry(int i, int i2, int i3) {
        // Appends without checking for an existing equal entry.
        ListUtil.addAndGetIndex(new Entry(i, i2, i3), this.items);
        return getCount() - 1;
    }

    public final int indexOfExact(int i, int i2, int i3) {
        for (int i4 = 0; i4 < getCount(); i4++) {
            Entry el = (Entry) this.items.get(i4);
            if ((el.linkIndex & 65535) == i && i2 == (el.firstSheet & 65535) && i3 == (el.lastSheet & 65535)) {
                return i4;
            }
        }
        return -1;
    }

    public final int indexOfEntry(Entry el) {
        for (int index = getCount() - 1; index > -1; index--) {
            Entry el2 = (Entry) this.items.get(index);
            // Matches either the same object or an entry whose three fields are equal unmasked,
            // scanning from the end.
            if ((el2 == el || (el.linkIndex == el2.linkIndex && el.firstSheet == el2.firstSheet && el.lastSheet == el2.lastSheet)) == true) {
                return index;
            }
        }
        return -1;
    }

    public final Entry getEntry(int i) {
        // Indices past the end give null; a negative index still reaches ArrayList.get and throws.
        if (i >= this.items.size()) {
            return null;
        }
        return (Entry) this.items.get(i);
    }

    public final ListItem getElement(int i) {
        // getElement and getRange cast items from the same list to other types, so they throw
        // ClassCastException unless the stored object has that type.
        return (ListItem) this.items.get(i);
    }

    public final NamedRange getRange(int i) {
        return (NamedRange) this.items.get(i);
    }

    public final int getFirstValue(int i) {
        Entry entry = getEntry(i);
        if (entry != null) {
            return entry.linkIndex;
        }
        return -1;
    }

    public final int getSecondValue(int i, int i2) {
        Entry entry = getEntry(i);
        // Returns -1 when index i has no entry or its masked link differs from i2; otherwise
        // returns the unmasked first sheet.
        if (entry == null || (entry.linkIndex & 65535) != i2) {
            return -1;
        }
        return entry.firstSheet;
    }
}
