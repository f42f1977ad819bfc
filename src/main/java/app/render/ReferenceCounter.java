/*
 * Counts how often each Formattable value occurs, using a map from value to Counter that starts
 * with entries for zero, blank, true, false and NA. Hidden values that are zero numbers fold into
 * the zero entry. lookupEntry selects an existing entry and sets pendingCount to -1, after which
 * incrementPending adds to that entry instead of to pendingCount. mostFrequent returns the value
 * with the highest count.
 */
package app.render;

import java.util.HashMap;

public final class ReferenceCounter {
    public Counter currentEntry;
    public Counter defaultEntry;
    public HashMap entries;
    public int capacity;
    public int pendingCount;
    public int totalCount;

    public ReferenceCounter(int maxSize) {
        this.capacity = maxSize;
        this.totalCount = 0;
        this.pendingCount = 0;
        this.defaultEntry = new Counter();
        this.entries = new HashMap<>(8);
        this.entries.put(NumberValue.ZERO, this.defaultEntry);
        this.entries.put(BlankValue.INSTANCE, new Counter());
        this.entries.put(BooleanNode.TRUE, new Counter());
        this.entries.put(BooleanNode.FALSE, new Counter());
        this.entries.put(ErrorConstant.NA, new Counter());
    }

    public final int countOf(Formattable formattable) {
        Object entry = this.entries.get(formattable);
        if (entry != null) {
            return ((Counter) entry).count;
        }
        return 0;
    }

    public final void incrementPending() {
        this.totalCount++;
        int pending = this.pendingCount;
        // A negative pendingCount means lookupEntry found an entry, so currentEntry is expected to
        // be set; totalCount grows on every call either way.
        if (pending < 0) {
            this.currentEntry.count++;
        } else {
            this.pendingCount = pending + 1;
        }
    }

    public final Formattable increment(Formattable formattable) {
        this.totalCount++;
        Object entry = this.entries.get(formattable);
        // A known value adds to its counter. An unknown hidden value is cast to NumberValue, and
        // if it is zero it folds into the shared zero entry, with ZERO returned in place of the
        // argument. Any other new value starts at count 1.
        if (entry != null) {
            ((Counter) entry).count++;
        } else if (formattable.isHidden() && ((NumberValue) formattable).isZero()) {
            this.defaultEntry.count++;
            formattable = NumberValue.ZERO;
        } else {
            Counter added = new Counter();
            added.count = 1;
            this.entries.put(formattable, added);
        }
        return formattable;
    }

    public final Formattable lookupEntry(Formattable formattable) {
        this.currentEntry = (Counter) this.entries.get(formattable);
        if (this.currentEntry != null) {
            this.pendingCount = -1;
        } else if (formattable.isHidden()) {
            if (((NumberValue) formattable).isZero()) {
                this.currentEntry = this.defaultEntry;
                this.pendingCount = -1;
                formattable = NumberValue.ZERO;
            }
        }
        return formattable;
    }

    public final Formattable mostFrequent() {
        Formattable formattable;
        HashMap hashMap;
        Counter counter;
        // The baseline is either the looked-up entry with a null result or the blank entry. Only a
        // strictly higher count replaces it, so ties keep the baseline, and ties among higher
        // entries follow HashMap iteration order.
        if (this.pendingCount < 0) {
            formattable = null;
            hashMap = this.entries;
            counter = this.currentEntry;
        } else {
            formattable = BlankValue.INSTANCE;
            hashMap = this.entries;
            counter = (Counter) this.entries.get(formattable);
        }
        for (Object key : hashMap.keySet()) {
            Counter candidate = (Counter) this.entries.get(key);
            if (candidate.count > counter.count) {
                formattable = (Formattable) key;
                counter = candidate;
            }
        }
        return formattable;
    }
}
