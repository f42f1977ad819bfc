/*
 * Maps row keys to runs of an AbstractStore by keeping a slot table of run arrays, searched by
 * key, that is filled either all at once or lazily as rows are asked for. getRow serves rows
 * through a three-slot recently-used cache over loadRun, which finds a slot with searchKey or
 * takes the run from the root store and inserts it with insertNode. The cursors walk a key range
 * forward or backward, insert root runs they pass that are not loaded yet, and realign their slot
 * bounds whenever the table's size changes under them. Per-slot offsets remember where a row
 * iterator stood, so a row that is loaded again resumes there.
 */
package app.render;

import app.util.ErrorCodes;

public final class SpanTable implements Grid, ColorIndex {
    /**
     * Capacity of the last run when it has entries, otherwise of the first run with entries that
     * the constructor reached; -1 if none. getSize returns it.
     */
    public final int startLevel;
    /**
     * Capacity of the first run found with a nonzero entry, or -1; getCount2 returns it.
     */
    public final int endLevel;
    public RowSet index;
    public AbstractStore root;
    /**
     * Slot hint passed to searchKey; after a miss in loadRun it holds the insertion point.
     */
    public int lastFound;
    /**
     * Start hint for root.find; after a miss it holds the decoded insertion point.
     */
    public int scanPos;
    /**
     * One array per loaded run, in slot order; getIndexAt reads its second-to-last element as the
     * search key and CursorBase.getIndex reads the last. The length is fixed, so insertNode never
     * grows it.
     */
    public int[][] entries;
    /**
     * Saved row-iterator position for each slot, shifted together with entries; -1 means none
     * saved.
     */
    public int[] offsets;
    /**
     * Number of loaded slots; slots at or above it are unused.
     */
    public int size;
    public Worksheet store;
    /**
     * Which of firstRun, secondRun and thirdRun are filled, and their order of use; see getRow.
     */
    public int state;
    public RowCursor2 firstRun;
    public RowCursor2 secondRun;
    public RowCursor2 thirdRun;

    /**
     * Bit 1 of dir loads every run now; otherwise runs load in the root's reverse iteration order
     * only until one holds a nonzero entry, and the rest load later on demand.
     */
    public SpanTable(int dir, Worksheet worksheet, RowSet rowset) {
        this.lastFound = 0;
        AbstractStore run = null;
        this.store = worksheet;
        this.index = rowset;
        this.root = rowset.cells;
        // Capacity is the root's run count; with fewer than two runs no slot is filled, so size
        // stays 0 and both levels stay -1.
        entries = new int[root.count()][];
        this.size = 0;
        int startCap = -1;
        int endCap = -1;
        if (entries.length > 1) {
            if ((dir & 1) != 0) {
                // Bit 2 of dir drops runs without entries.
                if ((dir & 2) == 0) dir = 1;
                else dir = 0;
                // Eager path: walks every run in the order the root iterator yields with false and
                // appends each kept run's array.
                Resizable itr1 = root.iterate(-1, -1, false);
                while (true) {
                    int index = itr1.size();
                    if (index < 0) {
                        break;
                    }
                    run = root.subStore(index);
                    if (dir != 0 || run.count() > 0)
                        entries[size++] = (int[]) run.getArray();
                }
                // Trimming makes size equal entries.length, which tells loadRun and the cursors
                // that nothing remains to load from root.
                if (size < entries.length) {
                    int[][] temp = new int[size][];
                    System.arraycopy(entries, 0, temp, 0, size);
                    entries = temp;
                }
                if (size > 0) {
                    // run still holds the last run the iterator produced, even if it was dropped;
                    // when it has entries it supplies startCap and its slot is skipped by the walk
                    // below.
                    int index = size - 1;
                    if (run.count() > 0) {
                        index--;
                        startCap = run.getCapacity();
                        itr1 = run.entryIterator();
                        while (true) {
                            int n = itr1.size();
                            if (n < 0) {
                                break;
                            }
                            if (run.getIndex(n) != 0) {
                                endCap = run.getCapacity();
                                break;
                            }
                        }
                    }
                    // If the last run held no nonzero entry, walk the earlier slots downward,
                    // re-slicing each from its stored array.
                    if (endCap < 0 && index > -1) {
                        // Walk back until a run with a set entry is found; the start keeps the first run with entries.
                        run = root.slice(entries[index]);
                        int firstCap = startCap;
                        while (true) {
                            if (firstCap < 0 && run.count() > 0)
                                firstCap = run.getCapacity();
                            itr1 = run.entryIterator();
                            while (true) {
                                int n = itr1.size();
                                if (n < 0) {
                                    break;
                                }
                                if (run.getIndex(n) != 0) {
                                    endCap = run.getCapacity();
                                    break;
                                }
                            }
                            // Stops on the first run with a nonzero entry, or after slot 0 has
                            // been checked.
                            if (endCap > -1 || --index < 0) {
                                break;
                            }
                            run = root.slice(entries[index]);
                        }
                        // startLevel keeps the last run's capacity when it has entries, else the first
                        // run with entries in the walk, even if a later one supplies endLevel.
                        startCap = firstCap;
                    }
                }
            } else {
                // Lazy path: loads runs in the reverse of the eager order, stopping at the first
                // run holding a nonzero entry; startCap comes from the first run with any entries.
                Resizable itr1 = root.iterate(-1, -1, true);
                while (true) {
                    int index = itr1.size();
                    if (index < 0) {
                        break;
                    }
                    run = root.subStore(index);
                    entries[size++] = (int[]) run.getArray();
                    if (run.count() > 0) {
                        if (startCap < 0) {
                            startCap = run.getCapacity();
                        }
                        Resizable itr2 = run.entryIterator();
                        while (true) {
                            int n = itr2.size();
                            if (n < 0) {
                                break;
                            }
                            if (run.getIndex(n) != 0) {
                                endCap = run.getCapacity();
                                break;
                            }
                        }
                        if (endCap > -1) {
                            break;
                        }
                    }
                }
                // Reverse the loaded entries.
                int index = (size >> 1) - 1;
                while (index > -1) {
                    int[] direction = entries[index];
                    entries[index] = entries[size - 1 - index];
                    entries[size - 1 - index] = direction;
                    index--;
                }
            }
        }
        this.startLevel = startCap;
        this.endLevel = endCap;
        // All offsets start at -1, so no row resumes at a saved position until getCell stores one.
        offsets = new int[entries.length];
        for (int i = 0; i < offsets.length; i++)
            offsets[i] = -1;
    }

    /**
     * Returns a new RowCursor2 for the row key, or null when no run holds that key; a run found in
     * root but not yet loaded is inserted into the table first.
     */
    public final RowCursor2 loadRun(int key) {
        int index = android.support.v4.media.e_2.searchKey(this, key, lastFound);
        this.lastFound = index;
        if (index > -1) {
            AbstractStore ofs = root.slice(entries[index]);
            RowCursor2 run = new RowCursor2(store, this.index, ofs, false);
            // Resumes the row iterator where getCell last left this slot.
            run.rowIterator.setIndex(offsets[index]);
            return run;
        } else {
            // Decodes the insertion point: a result of -3 means slot 2.
            index = -index - 1;
            this.lastFound = index;
            // A full table means the key exists nowhere; lastFound is pulled back to size - 1 when
            // the insertion point lies past the end, so the next search starts on a real slot.
            if (size == entries.length) {
                if (index == size)
                    this.lastFound = index - 1;
                return null;
            }
            // Looks the key up in the root store itself, starting from the previous scan position.
            int offset = root.find(key, scanPos);
            scanPos = offset;
            if (offset < 0) {
                scanPos = -offset - 1;
                return null;
            }
            // Inserts at the decoded insertion point so the slot order is kept; for example keys
            // 10, 20, 40 and key 30 give slot 2, and 40 moves to slot 3.
            return new RowCursor2(store, this.index,
                    insertNode(offset, lastFound), false);
        }
    }

    /**
     * Requires size < entries.length, because the arrays are shifted in place and never grown; the
     * run at root position leaf takes slot index and later slots move up by one.
     */
    public final AbstractStore insertNode(int leaf, int index) {
        AbstractStore run = root.subStore(leaf);
        if (index < size) {
            System.arraycopy(entries, index,
                    entries, 1 + index, size - index);
            System.arraycopy(offsets, index,
                    offsets, 1 + index, size - index);
        }
        entries[index] = (int[]) run.getArray();
        offsets[index] = -1;
        size++;
        return run;
    }

    @Override
    public final int getCount2() {
        return endLevel;
    }

    @Override
    public final CellValue3 merge(int row, int col, CellValue3 value) {
        RowCursor2 run = getRow(row);
        if (run == null)
            return null;
        CellRange r = run.rowIterator.peek(value.style);
        if (r != null) {
            r.refresh();
            return r.cell;
        } else {
            int pos = run.store.indexOf(value.style);
            if (pos < 0)
                return null;
            else
                return run.store.setRegion(pos, col, value);
        }
    }

    @Override
    public final int getSize() {
        return startLevel;
    }

    /**
     * The key that searchKey compares for a slot: the second-to-last element of its run array.
     */
    @Override
    public final int getIndexAt(int index) {
        int a[] = entries[index];
        return a[a.length - 2];
    }

    /**
     * true gives a ForwardCursor, which steps slot indexes downward, and false gives a
     * BackwardCursor, which steps them upward.
     */
    @Override
    public final LayoutCursorBase createRange(int start,
                                              int end, boolean direction) {
        if (direction)
            return new ForwardCursor(start, end);
        else
            return new BackwardCursor(start, end);
    }

    @Override
    public final boolean hasData() {
        return true;
    }

    /**
     * Counts only loaded slots, not every run in root.
     */
    @Override
    public final int getCount() {
        return size;
    }

    @Override
    public final AbstractStore getItem(int row) {
        RowCursor2 run = getRow(row);
        return run == null ? null : run.store;
    }

    @Override
    public final CellRange getCell(int row, int col) {
        RowCursor2 run = getRow(row);
        if (run == null)
            return null;
        CellRange r = run.rowIterator.find(col, true, false);
        // Searches again because getRow may have returned a cached run without touching lastFound,
        // or loadRun may have inserted slots that shifted the row.
        lastFound = android.support.v4.media.e_2.searchKey(this, row, lastFound);
        offsets[lastFound] = run.rowIterator.getIndex();
        return r;
    }

    // Keeps up to three recently used rows; state encodes which slots are filled and their order of use.
    @Override
    public final RowCursor2 getRow(int row) {
        RowCursor2 run;
        // States, most recent first with the next load replacing the last: 0 empty, 1 first, 2
        // first/second, 3 second/first, 4 first/second/third, 5 first/third/second, 6
        // second/first/third, 7 second/third/first, 8 third/first/second, 9 third/second/first.
        // Rows match on store.getCapacity(), and a null load leaves the state unchanged.
        switch (state) {
            default:
                run = loadRun(row);
                if (run != null) {
                    state = 1;
                    firstRun = run;
                }
                break;
            case 1:
                if (firstRun.store.getCapacity() == row)
                    return firstRun;
                run = loadRun(row);
                if (run != null) {
                    state = 3;
                    secondRun = run;
                }
                break;
            case 6:
                if (secondRun.store.getCapacity() == row)
                    return secondRun;
                if (firstRun.store.getCapacity() == row) {
                    state = 4;
                    return firstRun;
                }
                if (thirdRun.store.getCapacity() == row) {
                    state = 9;
                    return thirdRun;
                }
                run = loadRun(row);
                if (run != null) {
                    state = 9;
                    thirdRun = run;
                }
                break;
            case 8:
                if (thirdRun.store.getCapacity() == row)
                    return thirdRun;
                if (firstRun.store.getCapacity() == row) {
                    state = 5;
                    return firstRun;
                }
                if (secondRun.store.getCapacity() == row) {
                    state = 7;
                    return secondRun;
                }
                run = loadRun(row);
                if (run != null) {
                    state = 7;
                    secondRun = run;
                }
                break;
            case 5:
                if (firstRun.store.getCapacity() == row)
                    return firstRun;
                if (thirdRun.store.getCapacity() == row) {
                    state = 8;
                    return thirdRun;
                }
                if (secondRun.store.getCapacity() == row) {
                    state = 6;
                    return secondRun;
                }
                run = loadRun(row);
                if (run != null) {
                    state = 6;
                    secondRun = run;
                }
                break;
            case 7:
                if (secondRun.store.getCapacity() == row)
                    return secondRun;
                if (thirdRun.store.getCapacity() == row) {
                    state = 9;
                    return thirdRun;
                }
                if (firstRun.store.getCapacity() == row) {
                    state = 4;
                    return firstRun;
                }
                run = loadRun(row);
                if (run != null) {
                    state = 4;
                    firstRun = run;
                }
                break;
            case 9:
                if (thirdRun.store.getCapacity() == row)
                    return thirdRun;
                if (secondRun.store.getCapacity() == row) {
                    state = 7;
                    return secondRun;
                }
                if (firstRun.store.getCapacity() == row) {
                    state = 5;
                    return firstRun;
                }
                run = loadRun(row);
                if (run != null) {
                    state = 5;
                    firstRun = run;
                }
                break;
            case 2:
                if (firstRun.store.getCapacity() == row)
                    return firstRun;
                if (secondRun.store.getCapacity() == row) {
                    state = 3;
                    return secondRun;
                }
                run = loadRun(row);
                if (run != null) {
                    state = 8;
                    thirdRun = run;
                }
                break;
            case 3:
                if (secondRun.store.getCapacity() == row)
                    return secondRun;
                if (firstRun.store.getCapacity() == row) {
                    state = 2;
                    return firstRun;
                }
                run = loadRun(row);
                if (run != null) {
                    state = 9;
                    thirdRun = run;
                }
                break;
            case 4:
                if (firstRun.store.getCapacity() == row)
                    return firstRun;
                if (secondRun.store.getCapacity() == row) {
                    state = 6;
                    return secondRun;
                }
                if (thirdRun.store.getCapacity() == row) {
                    state = 8;
                    return thirdRun;
                }
                run = loadRun(row);
                if (run != null) {
                    state = 8;
                    thirdRun = run;
                }
                break;
        }
        return run;
    }

    /**
     * Walks a slot range of the owner; while root runs in the range are still unloaded, a root
     * iterator runs alongside, and its pending position (currentPos, -1 when none) is merged into
     * the table by moveNext.
     */
    public abstract class CursorBase extends LayoutCursorBase {
        public SpanTable owner;
        public Resizable iterator;
        /**
         * Total runs the range covers in root, loaded or not; reset2 compares the loaded slot
         * count with it to decide when the iterator is no longer needed.
         */
        public final int count;
        public int index;
        public final int endLevel;
        public final int startLevel;
        /**
         * Slot range as lowBound inclusive to highBound exclusive, valid for owner.size ==
         * knownSize.
         */
        public int lowBound;
        public int highBound;
        public int knownSize;
        /**
         * Key of the slot last returned by moveNext, or -1; reset2 uses it to find the slot again
         * after insertions.
         */
        public int lastVersion;
        public AbstractStore cachedNode;
        public RowCursor2 cachedRun;
        /**
         * True once every run in the range is loaded, so moveNext only steps through slots.
         */
        public boolean exhausted;
        public int currentPos;

        /**
         * Negative start and end select the whole table; otherwise start and end are key bounds,
         * and startLevel and endLevel end up as the first and last keys actually in the range.
         */
        public CursorBase(int start, int end, boolean direction) {
            owner = SpanTable.this;
            lastVersion = -1;
            knownSize = SpanTable.this.size;
            int fixedStart = -1;
            int fixedEnd = -1;
            if (start < 0 && end < 0) {
                count = entries.length;
                lowBound = 0;
                highBound = knownSize;
                // Whole table with unloaded runs: the level keys come from the iterator's first
                // position and the root's opposite end.
                if (knownSize < count) {
                    exhausted = false;
                    iterator = root.iterate(-1, -1, direction);
                    currentPos = iterator.size();
                    if (direction) {
                        endLevel = owner.root.keyAt(currentPos);
                        int j = owner.root.locate(-1, false);
                        startLevel = owner.root.keyAt(j);
                    } else {
                        startLevel = owner.root.keyAt(currentPos);
                        int j = owner.root.locate(-1, true);
                        endLevel = owner.root.keyAt(j);
                    }
                    return;
                }
                // Whole table already loaded: only slots are walked, and both levels stay at the
                // negative arguments.
                exhausted = true;
                currentPos = -1;
                startLevel = start;
                endLevel = end;
                return;
            }
            int total;
            currentPos = -1;
            // Counts the root runs in the range, noting the keys at both ends of the iteration; an
            // empty iteration leaves total 0.
            if (knownSize < entries.length) {
                total = 0;
                fixedStart = start;
                fixedEnd = end;
                iterator = root.iterateRange(start, end, direction);
                if (iterator != null) {
                    currentPos = iterator.size();
                    if (currentPos >= 0) {
                        if (direction)
                            fixedEnd = owner.root.keyAt(currentPos);
                        else
                            fixedStart = owner.root.keyAt(currentPos);
                        total = 1;
                        int j;
                        for (; ; ) {
                            j = iterator.size();
                            if (j < 0) break;
                            total++;
                            currentPos = j;
                        }
                        if (direction)
                            fixedStart = owner.root.keyAt(currentPos);
                        else
                            fixedEnd = owner.root.keyAt(currentPos);
                    }
                }
            } else {
                // Table full: total -1 makes count come from the slot bounds instead.
                exhausted = true;
                total = -1;
                fixedStart = start;
                fixedEnd = end;
            }
            lowBound = -1;
            highBound = -1;
            if (total == 0) {
                count = 0;
                fixedStart = start;
                fixedEnd = end;
                exhausted = true;
            } else {
                // A missed start key begins at its insertion point; if end equals start, a miss
                // gives an empty range and a hit gives that single slot.
                if (start < 0) {
                    lowBound = 0;
                } else {
                    lowBound = android.support.v4.media.e_2.searchKey(SpanTable.this, start, -1);
                    if (lowBound < 0) {
                        lowBound = -lowBound - 1;
                        if (end == start)
                            highBound = lowBound;
                    } else if (end == start) {
                        highBound = lowBound + 1;
                    }
                }
                // End is inclusive: a hit adds one, a miss uses the insertion point. For keys 10,
                // 20, 40 with start 15 and end 40, the bounds are 1 and 3.
                if (end < 0)
                    highBound = knownSize;
                else if (highBound < 0) {
                    highBound = android.support.v4.media.e_2.searchKey(SpanTable.this, end, -1);
                    if (highBound < 0)
                        highBound = -highBound - 1;
                    else
                        highBound += 1;
                }
                // With everything loaded, the levels come from the first and last slots in the
                // range; an empty range keeps start and end.
                if (total < 0) {
                    count = highBound - lowBound;
                    if (count > 1) {
                        fixedStart = owner.getIndexAt(lowBound);
                        fixedEnd = owner.getIndexAt(highBound - 1);
                    } else if (count == 1) {
                        fixedStart = owner.getIndexAt(lowBound);
                        fixedEnd = fixedStart;
                    }
                } else {
                    count = total;
                    // The iterator was already advanced to the end while counting, so it is
                    // rewound only when some runs in the range are still unloaded.
                    if (highBound - lowBound < total) {
                        exhausted = false;
                        iterator.reset();
                        currentPos = iterator.size();
                    } else {
                        exhausted = true;
                        iterator = null;
                        currentPos = -1;
                    }
                }
            }
            startLevel = fixedStart;
            endLevel = fixedEnd;
        }

        @Override
        public final int getIndex() {
            // Reads the last element of the current slot's array.
            int a[] = owner.entries[index];
            return a[a.length - 1];
        }

        @Override
        public final AbstractStore getFrame() {
            if (cachedNode == null)
                cachedNode = owner.root.slice(owner.entries[index]);
            return cachedNode;
        }

        /**
         * Each call returns a new RowCursor2 on a fresh slice, resumed at the slot's saved offset.
         */
        @Override
        public final RowCursor2 getCurrent() {
            if (cachedRun == null) {
                if (cachedNode == null)
                    cachedNode = owner.root.slice(owner.entries[index]);
                cachedRun = new RowCursor2(owner.store, owner.index,
                        cachedNode, false);
            }
            RowCursor2 copy = new RowCursor2(owner.store, owner.index,
                    owner.root.slice(owner.entries[index]), false);
            copy.rowIterator.setIndex(owner.offsets[index]);
            return copy;
        }

        @Override
        public final Object getTag() {
            return getCurrent();
        }

        @Override
        public final void setRange(int start, int end) {
            int code = ErrorCodes.code;
        }

        @Override
        public void setIndex(int value) {
            lastVersion = -1;
            reset2();
            if (!exhausted) {
                iterator.setCount(value);
                currentPos = iterator.size();
            }
            cachedNode = null;
            cachedRun = null;
        }

        @Override
        public final void reset() {
            lastVersion = -1;
            cachedNode = null;
            cachedRun = null;
            reset2();
            reset5();
            if (!exhausted) {
                iterator.reset();
                currentPos = iterator.size();
            }
        }

        // Realigns the bounds after entries were inserted into the owner.
        @Override
        public final void reset2() {
            // Only a size change means slots were inserted; the cursor's own insertNode calls also
            // trigger this on its next step.
            if (owner.size == knownSize)
                return;
            knownSize = owner.size;
            if (exhausted) {
                // Everything in range is loaded, so insertions can only come below it; the shift
                // is the distance startLevel's slot moved, e.g. lowBound 2 and two runs inserted
                // below give 2.
                int i = android.support.v4.media.e_2.searchKey(owner, startLevel, lowBound) - lowBound;
                if (i > 0) {
                    lowBound += i;
                    highBound += i;
                    index += i;
                }
            } else {
                // Recomputes the bounds from the level keys in the same way as the constructor,
                // using the old bounds as search hints.
                lowBound = android.support.v4.media.e_2.searchKey(owner, startLevel, lowBound);
                if (lowBound < 0)
                    lowBound = -lowBound - 1;
                highBound = android.support.v4.media.e_2.searchKey(owner, endLevel, highBound);
                if (highBound < 0)
                    highBound = -highBound - 1;
                else
                    highBound += 1;
                // Once the loaded slots cover count runs, iteration over root is no longer needed.
                if (highBound - lowBound == count) {
                    exhausted = true;
                    iterator = null;
                    currentPos = -1;
                }
                // Finds the slot of the last returned key again, or starts over when none was
                // returned.
                if (lastVersion > -1)
                    index = android.support.v4.media.e_2.searchKey(owner, lastVersion, index);
                else
                    reset5();
            }
        }

        public abstract void reset5();
    }

    public final class ForwardCursor extends CursorBase {
        /**
         * Starts above the top slot; each moveNext steps index down by one.
         */
        public ForwardCursor(int start, int end) {
            super(start, end, true);
            index = highBound;
        }

        @Override
        public final void setIndex(int value) {
            super.setIndex(value);
            index = android.support.v4.media.e_2.searchKey(owner, value, index);
            if (index < 0)
                index = -index - 1;
            else
                index++;
        }

        @Override
        public final boolean moveNext() {
            cachedNode = null;
            cachedRun = null;
            reset2();
            index--;
            if (currentPos < 0) {
                if (index < lowBound)
                    return false;
                lastVersion = owner.getIndexAt(index);
            } else {
                if (index >= lowBound) {
                    boolean replace;
                    // A pending key above the slot's key is not loaded yet, so it is inserted just
                    // above: slots 10, 40 with pending 50 become 10, 40, 50 and index points at
                    // 50.
                    replace = owner.root.keyAt(currentPos)
                            > owner.getIndexAt(index);
                    if (replace) {
                        index++;
                        owner.insertNode(currentPos, index);
                        highBound++;
                    }
                } else {
                    // Below the loaded range, the pending run goes in at lowBound and becomes the
                    // current slot.
                    owner.insertNode(currentPos, lowBound);
                    index++;
                    highBound++;
                }
                // Advances the root iterator; a pending key equal to the slot's key is passed in
                // step with the slot.
                currentPos = iterator.size();
                lastVersion = owner.getIndexAt(index);
            }
            return true;
        }

        @Override
        public final void reset5() {
            index = highBound;
        }
    }

    public final class BackwardCursor extends CursorBase {
        /**
         * Starts below the bottom slot; each moveNext steps index up by one.
         */
        public BackwardCursor(int start, int end) {
            super(start, end, false);
            index = lowBound - 1;
        }

        @Override
        public final void setIndex(int value) {
            super.setIndex(value);
            index = android.support.v4.media.e_2.searchKey(owner, value, index);
            if (index < 0) index = -index - 2;
            else index--;
        }

        @Override
        public final boolean moveNext() {
            cachedNode = null;
            cachedRun = null;
            reset2();
            index++;
            if (currentPos < 0) {
                if (index >= highBound)
                    return false;
                lastVersion = owner.getIndexAt(index);
            } else {
                if (index < highBound) {
                    boolean replace = owner.root.keyAt(currentPos)
                            < owner.getIndexAt(index);
                    if (replace) {
                        owner.insertNode(currentPos, index);
                        highBound++;
                    }
                } else {
                    owner.insertNode(currentPos, index);
                    highBound++;
                }
                currentPos = iterator.size();
                lastVersion = owner.getIndexAt(index);
            }
            return true;
        }

        @Override
        public final void reset5() {
            index = lowBound - 1;
        }
    }
}
