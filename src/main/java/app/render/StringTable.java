/*
 * Extends a base StringPool with strings added locally: indexes below baseCount resolve to base
 * slots, and higher ones to the names list at index minus baseCount. findByName looks in the base
 * pool, then in the local map, and otherwise appends the string at the next index. lookupCount
 * goes up on each found or added name, goes down on add and truncate for local indexes, and is
 * summed into getOffset.
 */
package app.render;

import app.util.ListUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class StringTable
implements RecordList2 {
    public final HashMap indexByName;
    public final StringContext owner;
    public long lookupCount;
    public final ArrayList names;
    public final StringPool baseTable;
    public final int baseCount;
    public final boolean fixedSet;

    public StringTable(final StringContext owner) {
        this.indexByName = new HashMap();
        this.names = new ArrayList();
        this.lookupCount = 0L;
        this.owner = owner;
        this.baseTable = (StringPool)owner.source.calcEngine;
        this.baseCount = this.baseTable.slotCount;
        final Iterator iterator = owner.sheets.iterator();
        // fixedSet stays true only if no sheet of type 1 has unshared strings (a string pool other
        // than the source's).
        boolean fixedSet = true;
        while (iterator.hasNext()) {
            final Worksheet2 entry = (Worksheet2) iterator.next();
            if (entry.sheetType == 1 && entry.workbook.calcEngine != owner.source.calcEngine) {
                fixedSet = false;
            }
        }
        this.fixedSet = fixedSet;
    }

    @Override
    public final SlotBase findByName(final String s) {
        final SlotBase base = (SlotBase) this.baseTable.indexByKey.get(s);
        if (base != null) {
            this.lookupCount += 1L;
            return base;
        }
        final Object value = this.indexByName.get(s);
        if (value != null) {
            ++this.lookupCount;
            final int intValue = (Integer) value;
            // Local hits get a new SlotBase each time; with baseCount 100, index 103 reads
            // names[3].
            final SlotBase found = new SlotBase((String) this.names.get(intValue - this.baseCount), 1);
            found.index = intValue;
            return found;
        }
        int n;
        // new strings may only be added once the owner is ready
        if (this.fixedSet) {
            // In this branch the name is appended before the ready check, so a throw leaves it in
            // names without a map entry; the other branch checks first.
            ++this.lookupCount;
            n = this.names.size() + this.baseCount;
            ListUtil.addAndGetIndex(s, this.names);
            if (!this.owner.ready) {
                throw new NullPointerException();
            }
        } else {
            if (!this.owner.ready) {
                throw new NullPointerException();
            }
            ++this.lookupCount;
            n = this.names.size() + this.baseCount;
            ListUtil.addAndGetIndex(s, this.names);
        }
        this.indexByName.put(s, n);
        final SlotBase base2 = new SlotBase(s, 1);
        base2.index = n;
        return base2;
    }

    @Override
    public final void add(final SlotBase slotBase) {
        // Base indexes go to the base pool; a local one only lowers lookupCount.
        if (slotBase.index < this.baseCount) {
            this.baseTable.add(slotBase);
            return;
        }
        --this.lookupCount;
    }

    @Override
    public final int getIndex() {
        return this.baseCount + this.names.size();
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final void truncate(final int n) {
        // Truncation below baseCount is handed to the base pool; at or above it only lowers
        // lookupCount and keeps the local names.
        if (n < this.baseCount) {
            this.baseTable.truncate(n);
            return;
        }
        --this.lookupCount;
    }

    @Override
    public final int size() {
        return this.baseCount + this.names.size();
    }

    @Override
    public final SlotBase get(final int n) {
        if (n < this.baseCount) {
            return this.baseTable.slots[n];
        }
        final int n3 = n - this.baseCount;
        final SlotBase base = new SlotBase((String)this.names.get(n3), 1);
        base.index = n;
        return base;
    }

    @Override
    public final long getOffset() {
        // Both parts are read as unsigned 32-bit values before adding, so a lookupCount of -1
        // counts as 4294967295.
        return (this.baseTable.getOffset() & 0xFFFFFFFFL) + (0xFFFFFFFFL & this.lookupCount);
    }
}
