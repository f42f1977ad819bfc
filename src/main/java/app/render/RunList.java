/*
 * Stores per-position sizes and formats as CellValue entries kept sorted by styleIndex, which
 * serves as the position. getOrInsert adds entries at the binary-search slot so that order holds.
 * A position with no entry (a gap) takes the first run's value from that run's start onward, and
 * the fallback before it, or everywhere when first is null. sumRange adds sizes over a range,
 * locate turns a size distance into a position and offset, and findNext scans formats read from
 * the owner's workbook cellFormats. Sizes come from a caller-supplied ValueIndexer, and in
 * sumRange and locate hidden entries and a hidden first run have zero size.
 */
package app.render;

/**
 * Sorted list of {@link CellValue} runs keyed by position, plus a
 * {@code first} run that applies from its start position onward and a
 * fallback value for the positions before it.
 */
public final class RunList extends BaseList {
    /**
     * Source of the workbook cellFormats read by findNext; it is also handed to each entry that
     * getOrInsert creates.
     */
    public Worksheet2 owner;
    /**
     * Value for gap positions before first, or for all gaps when first is null; it is converted to
     * a size through the ValueIndexer on each use and passed to new entries.
     */
    public double fallback;
    public double sentinel = -1.0;
    /**
     * Run whose styleIndex marks its start; its value and format cover every gap from there
     * onward, not just the gaps up to the next entry.
     */
    public CellValue first;

    public RunList(Worksheet2 owner, double fallback) {
        super(0);
        this.owner = owner;
        this.fallback = fallback;
    }

    /** Returns the summed sizes of the positions {@code [start, end]}; hidden runs add nothing. */
    public final int sumRange(int start, int end, ValueIndexer sizer) {
        int count = size();
        int sum = 0;

        /* no stored entries: only the fallback and the first run */
        if (count < 1) {
            // With no entries the result is one product per region.
            CellValue current = first;
            if (current != null) {
                short firstStart = current.styleIndex;
                if (end >= firstStart) {
                    if (start >= firstStart) {
                        // start lies inside a hidden first run, so the whole range has no size.
                        if (current.isHidden())
                            return 0;
                        return (end - start + 1)
                                * sizer.valueToIndex(first.value);
                    }
                    // A hidden first run leaves only the fallback positions before its start.
                    if (current.isHidden()) {
                        int unit = sizer.valueToIndex(fallback);
                        return (first.styleIndex - start) * unit;
                    }
                    // E.g. a fallback size of 10, first at 5 with size 20, start 2 and end 7 give
                    // 3*10 + 3*20 = 90.
                    int unit = sizer.valueToIndex(fallback);
                    CellValue head = first;
                    int before = (head.styleIndex - start) * unit;
                    int firstUnit = sizer.valueToIndex(head.value);
                    return (end - first.styleIndex + 1) * firstUnit + before;
                }
            }
            return (end - start + 1)
                    * sizer.valueToIndex(fallback);
        }

        /* binary search for the nearest stored entry */
        int lowerIdx;
        // Position 0 starts at the first entry with no search; otherwise a miss is decoded to the
        // insertion slot, so lowerIdx is the first entry at or after start.
        if (start == 0)
            lowerIdx = 0;
        else {
            lowerIdx = indexOf(start);
            if (lowerIdx < 0)
                lowerIdx = -lowerIdx - 1;
        }

        CellValue current = first;
        if (current != null) {
            short firstStart = current.styleIndex;
            if (end >= firstStart) {
                int p;
                if (start < firstStart) {
                    /* entries before the first run use the fallback for gaps */
                    int unit = sizer.valueToIndex(fallback);
                    // stopIdx is the first entry at or after the first run's start, so this loop
                    // covers only earlier entries, each of which lies at or below end because end
                    // >= firstStart.
                    int stopIdx = binarySearch(firstStart, lowerIdx, count - 1);
                    if (stopIdx < 0)
                        stopIdx = -stopIdx - 1;
                    p = 0;
                    // Each step adds the gap from start up to the entry at the fallback size, adds
                    // the entry's own size unless it is hidden, and moves start past the entry.
                    for (; lowerIdx < stopIdx; lowerIdx++) {
                        CellValue cell = (CellValue) items.get(lowerIdx);
                        short cellStart = cell.styleIndex;
                        if (cellStart > start)
                            p += (cellStart - start) * unit;
                        if (!cell.isHidden())
                            p = sizer.valueToIndex(cell.value) + p;
                        start = cellStart + 1;
                    }
                    // Fills the fallback gap left between the last earlier entry and the first
                    // run's start.
                    short headStart = first.styleIndex;
                    if (start < headStart) {
                        p += (headStart - start) * unit;
                        start = headStart;
                    }
                } else {
                    p = 0;
                }
                /* from the first run on, gaps use the first run's value */
                int visible = 0;
                // A hidden first run gives its gap positions zero size.
                if (!first.isHidden())
                    visible = sizer.valueToIndex(first.value);
                for (; lowerIdx < count; lowerIdx++) {
                    CellValue cell = (CellValue) items.get(lowerIdx);
                    short cellStart = cell.styleIndex;
                    // Entries past end stop the loop; the trailing gap is added after it.
                    if (cellStart > end)
                        break;
                    if (cellStart > start)
                        p += (cellStart - start) * visible;
                    if (!cell.isHidden())
                        p = sizer.valueToIndex(cell.value) + p;
                    // An entry exactly at end closes the range, so no trailing gap is added.
                    if (cellStart == end)
                        return p;
                    start = cellStart + 1;
                }
                // After the loop start is one past the last entry counted; e.g. start 6, end 9 and
                // visible 20 add 4*20 = 80.
                return (end - start + 1) * visible + p;
            }
        }

        /* solely the fallback for gaps */
        int unit = sizer.valueToIndex(fallback);
        // Reached when first is null or lies beyond end, so every gap uses the fallback size.
        for (; lowerIdx < count; lowerIdx++) {
            CellValue cell = (CellValue) items.get(lowerIdx);
            short cellStart = cell.styleIndex;
            if (cellStart > end)
                break;
            if (cellStart > start)
                sum += (cellStart - start) * unit;
            if (!cell.isHidden())
                sum = sizer.valueToIndex(cell.value) + sum;
            if (cellStart == end)
                return sum;
            start = cellStart + 1;
        }
        return (end - start + 1) * unit + sum;
    }

    /**
     * Value of the first run for positions from its start on, else the fallback;
     * with {@code hidden} set, a hidden first run still yields its value.
     */
    public final double valueAtOrDefault(int index, boolean hidden) {
        // Answers for gaps only and never looks at stored entries, which is why valueAt checks
        // them first.
        if (first == null || first.styleIndex > index)
            return fallback;
        if (hidden)
            return first.value;
        if (first.isHidden())
            return 0.0;
        return first.value;
    }

    /**
     * Style (format) index of the column: its own entry, else the first run from its start on,
     * else 15 (the normal style); -1 (no format) also reads as 15.
     */
    public final int getStyleIndex(int index) {
        // Only an entry exactly at index counts; an entry at a lower position does not cover later
        // gaps, which take the first run's format instead.
        int lookup = indexOf(index);
        CellValue cell = lookup > -1 ? (CellValue) items.get(lookup)
                : first != null && first.styleIndex <= index ? first : null;
        return cell == null || cell.formatIndex < 0 ? 15 : cell.formatIndex;
    }

    /**
     * index is a list slot from 0 to size()-1, not a position like the ones valueAt takes.
     */
    public final CellValue getRun(int index) {
        return ((CellValue) items.get(index));
    }

    /**
     * Scans forward from {@code queryStyle} and returns where the scan in the
     * {@code scanHidden} mode ends, or {@code limitExclusive}; {@code position}
     * is a run index hint. Formats above 15 count as hidden when their node
     * type is 2.
     */
    public final int findNext(int queryStyle, int position, int limitExclusive, boolean scanHidden) {
        /* number of stored entries */
        int entries = size();

        /* current index */
        int entryIndex;

        /* look up the position in stored entries */
        if (position < 0) {
            // A negative hint encodes an insertion slot the way binarySearch does; it is decoded
            // and then checked against the entry at that slot.
            entryIndex = -position - 1;
            if (entryIndex >= entries) {
                // Past the last entry, so it is re-encoded as not found, insert at the end.
                entryIndex = -entryIndex - 1;
            } else {
                int runStyle = ((CellValue) items.get(entryIndex)).styleIndex;
                // The hint is trusted: an entry there that starts after queryStyle is taken as the
                // slot without looking back, and the search only runs forward, so the hint must be
                // at or before queryStyle's slot.
                if (runStyle > queryStyle)
                    entryIndex = -entryIndex - 1;
                else if (runStyle < queryStyle)
                    entryIndex = binarySearch(queryStyle, entryIndex,
                            entries - 1);
            }
        } else if (position >= entries) {
            entryIndex = -entries - 1;
        } else {
            int runStyle = ((CellValue) items.get(position)).styleIndex;
            if (runStyle > queryStyle)
                entryIndex = -position - 1;
            else if (runStyle < queryStyle)
                entryIndex = binarySearch(queryStyle, position,
                        entries - 1);
            else
                entryIndex = position;
        }

        // Only formats above 15 are looked up here; formats 15 and below never count as alignment
        // 2.
        CellIndex chain = owner.workbook.cellFormats;

        /* set once the scan has passed the start of the first run */
        boolean crossedFirst = false;

        // Handles a scan that starts before the first run when the first run's alignment-2 state
        // differs from scanHidden, so gap handling flips once the scan reaches that run's start.
        if (first != null && queryStyle < first.styleIndex) {
            int firstFormat = first.formatIndex;
            if (firstFormat > 15 && (chain.getNode(firstFormat).getHorizontalAlignment() == 2) != scanHidden) {
                if (entryIndex < 0) {
                    // In non-scanHidden mode a gap at queryStyle ends the scan at once.
                    if (!scanHidden)
                        return queryStyle;
                    entryIndex = -entryIndex - 1;
                }
                while (true) {
                    if (entryIndex < entries) {
                        CellValue styled = (CellValue) items.get(entryIndex);
                        int runStyle = styled.styleIndex;
                        if (runStyle < limitExclusive) {
                            // An entry beyond queryStyle means the positions in between are gaps;
                            // the first time this happens, the code checks whether those gaps
                            // reach the first run.
                            if (!crossedFirst && runStyle > queryStyle) {
                                CellValue head = first;
                                int headStart = head.styleIndex;
                                if (queryStyle < headStart) {
                                    if (!scanHidden)
                                        return queryStyle;
                                    // The gaps cross the first run's start; if that run is not
                                    // alignment 2, break leads to returning first.styleIndex.
                                    if (runStyle > headStart) {
                                        if (chain.getNode(head.formatIndex).getHorizontalAlignment() != 2)
                                            break;
                                        crossedFirst = true;
                                    }
                                } else {
                                    // queryStyle is already inside the first run; its gaps stop
                                    // the scan unless the run is alignment 2, in which case gaps
                                    // are skipped from here on.
                                    if (chain.getNode(head.formatIndex).getHorizontalAlignment() != 2)
                                        return queryStyle;
                                    scanHidden = true;
                                    crossedFirst = true;
                                }
                            }
                            // Entry test, shared with the later loop: a format of 15 or below
                            // stops the scan only in non-scanHidden mode, a format above 15 stops
                            // it when its node's alignment is not 2, and anything else is skipped.
                            int format = styled.formatIndex;
                            if (format <= 15) {
                                if (!scanHidden)
                                    return styled.styleIndex;
                            } else if (chain.getNode(format).getHorizontalAlignment() != 2) {
                                return styled.styleIndex;
                            }
                            queryStyle = styled.styleIndex + 1;// next search
                            entryIndex++;
                            continue;
                        }
                    }
                    // Entries are used up or have reached limitExclusive, so the remaining gaps
                    // decide the result.
                    if (crossedFirst)
                        return limitExclusive;
                    CellValue head = first;
                    /* after the last entry */
                    if (queryStyle >= head.styleIndex) {
                        if (chain.getNode(head.formatIndex).getHorizontalAlignment() != 2)
                            return queryStyle;
                        return limitExclusive;
                    }
                    if (!scanHidden)
                        return queryStyle;
                    if (chain.getNode(head.formatIndex).getHorizontalAlignment() == 2)
                        return limitExclusive;
                    break;
                }
                // Reached only through break: the first run's start is the first gap that stops
                // the scan.
                return first.styleIndex;
            }
        }

        /* inside the first run its format decides the mode */
        if (first != null && queryStyle >= first.styleIndex) {
            // From the first run on, gaps share its format, so a format above 15 resets the mode
            // to whether that format has alignment 2; a format of 15 or below keeps the caller's
            // mode.
            int firstFormat = first.formatIndex;
            if (firstFormat > 15)
                scanHidden = chain.getNode(firstFormat).getHorizontalAlignment() == 2;
        }
        if (entryIndex < 0) {
            // No entry at queryStyle means it is a gap, which ends a non-scanHidden scan at once.
            if (!scanHidden)
                return queryStyle;
            entryIndex = -entryIndex - 1;
        }
        // E.g. first null, scanHidden false, entries at 4 and 5 with a format above 15 whose node
        // has alignment 2, queryStyle 4 and limit 10: both entries are skipped, queryStyle becomes
        // 6, and 6 is returned.
        for (; entryIndex < entries; entryIndex++) {
            CellValue styled = (CellValue) items.get(entryIndex);
            int runStyle = styled.styleIndex;
            if (runStyle >= limitExclusive)
                break;
            // A gap before this entry ends a non-scanHidden scan.
            if (!scanHidden && runStyle > queryStyle)
                return queryStyle;
            int format = styled.formatIndex;
            if (format <= 15) {
                if (!scanHidden)
                    return runStyle;
            } else if (chain.getNode(format).getHorizontalAlignment() != 2) {
                return styled.styleIndex;
            }
            queryStyle = styled.styleIndex + 1;// next search
        }
        // scanHidden skips the trailing gaps up to limitExclusive; otherwise the gap just after
        // the last skipped entry is the answer.
        if (scanHidden)
            return limitExclusive;
        return queryStyle;
    }

    /**
     * Returns the list index of the entry whose styleIndex equals key within [from, to], else
     * -slot-1, where slot is key's insertion point; items must be sorted by styleIndex. E.g.
     * positions [2, 5, 9] and key 6: mid 1 holds 5 < 6, so from = 2; mid 2 holds 9 > 6 and equals
     * from, so it returns -3, which is slot 2.
     */
    public final int binarySearch(int key, int from, int to) {
        // An empty list or an inverted range reports from as the slot.
        if (from > to || size() < 1)
            return -from - 1;
        while (true) {
            int lookup = (from + to) / 2;
            int lookupIndex = ((CellValue) items.get(lookup)).styleIndex;
            if (lookupIndex == key)
                return lookup;
            if (lookupIndex < key) {
                // -lookup-2 encodes slot lookup+1, after the last entry checked.
                if (lookup == to)
                    return -lookup - 2;
                from = lookup + 1;
            } else {
                if (lookup == from)
                    return -lookup - 1;
                to = lookup - 1;
            }
        }
    }

    /**
     * -1 for an empty list encodes slot 0, the same encoding binarySearch uses.
     */
    public final int indexOf(int key) {
        if (size() == 0)
            return -1;
        return binarySearch(key, 0, size() - 1);
    }

    public final CellValue getOrInsert(int index) {
        Checks.checkIndex(index);
        int lookup = indexOf(index);
        // A miss is inserted at the decoded slot so items stays sorted; the new entry is built
        // from the owner, fallback and first.
        if (lookup < 0) {
            // The position is narrowed to short to match styleIndex.
            CellValue cell = new CellValue(
                    (short) index, owner, fallback, first);
            items.add(-lookup - 1, cell);
            return cell;
        }
        return ((CellValue) items.get(lookup));
    }

    public final double valueAt(int index) {
        int lookup = indexOf(index);
        // A hidden entry reads as 0.0; a gap goes to valueAtOrDefault with hidden false, so a
        // hidden first run also reads as 0.0.
        if (lookup > -1) {
            CellValue cell = (CellValue) items.get(lookup);
            return cell.isHidden() ? 0.0 : cell.value;
        }
        return valueAtOrDefault(index, false);
    }

    /**
     * Moves the position in pos by the signed distance in pos[2] and writes back the position, the
     * offset from its start and the size left in it. A move forward adds pos[1] to the distance; a
     * move backward walks entries downward.
     */
    public final void locate(int[] pos, ValueIndexer sc) {
        // pos: index, offset into it, remaining size
        int item = pos[0];
        int avail = pos[2];
        int fromHidden = -1;
        int from = Integer.MAX_VALUE;
        if (avail < 0) {
            /* walking backwards */
            int i = -avail - pos[1];
            if (i <= 0) {
                pos[2] = -i;
                pos[1] = 0;
                locate(pos, sc);
                return;
            }
            int cur = item - 1;
            // Already at position 0: clamps to its start with its full size left.
            if (cur < 0) {
                pos[1] = 0;
                pos[2] = sc.valueToIndex(valueAt(0));
                return;
            }
            if (size() > 0) {
                CellValue head = first;
                if (head != null) {
                    // fromHidden is the size unit for gaps around cur: the first run's size from
                    // its start on, -1 if that run is hidden, else the fallback size.
                    from = head.styleIndex;
                    if (cur >= from) {
                        if (!head.isHidden()) {
                            fromHidden = sc.valueToIndex(first.value);
                        } else {
                            fromHidden = -1;
                        }
                    } else {
                        fromHidden = sc.valueToIndex(fallback);
                    }
                } else {
                    fromHidden = sc.valueToIndex(fallback);
                }
                // Starts from the last entry at or below cur; a miss decodes to slot-1.
                int n = indexOf(cur);
                if (n < 0)
                    n = -n - 2;
                for (; n > -1; n--) {
                    CellValue cv = (CellValue) items.get(n);
                    short cellStart = cv.styleIndex;
                    // Stepping below the first run's start: the gap positions down to from are
                    // used up, then the unit switches to the fallback size.
                    if (cur >= from && cellStart < from) {
                        if (fromHidden > 0) {
                            // (i-1)/unit whole positions back, with rest in 1..unit; e.g. unit 10,
                            // cur 9 and i 25 give to 2, target 7 and rest 5, so pos becomes [7, 5,
                            // 5].
                            int to = (i - 1) / fromHidden;
                            int target = cur - to;
                            if (target >= from) {
                                int rest = i - to * fromHidden;
                                pos[0] = target;
                                pos[1] = fromHidden - rest;
                                pos[2] = rest;
                                return;
                            }
                            i -= (cur - from + 1) * fromHidden;
                        }
                        cur = from - 1;
                        fromHidden = sc.valueToIndex(fallback);
                    }
                    // Gaps strictly between the entry and cur, at the current unit; a unit of 0 or
                    // less skips them without using any distance.
                    if (cellStart < cur && fromHidden > 0) {
                        int to = (i - 1) / fromHidden;
                        int target = cur - to;
                        if (target > cellStart) {
                            int rest = i - to * fromHidden;
                            pos[0] = target;
                            pos[1] = fromHidden - rest;
                            pos[2] = rest;
                            return;
                        }
                        i -= (cur - cellStart) * fromHidden;
                    }
                    // A hidden entry is passed over at no cost.
                    if (!cv.isHidden()) {
                        int size = sc.valueToIndex(cv.value);
                        if (i <= size) {
                            pos[0] = cellStart;
                            pos[1] = size - i;
                            pos[2] = i;
                            return;
                        }
                        i -= size;
                    }
                    // Below the first run's start the fallback size applies.
                    if (cellStart == from)
                        fromHidden = sc.valueToIndex(fallback);
                    cur = cellStart - 1;
                }
            }
            // No entries are left below cur: the code finishes the first run's region if cur lies
            // in it, then the fallback region down to 0.
            CellValue head = first;
            if (head != null && cur >= head.styleIndex) {
                if (!head.isHidden()) {
                    CellValue current = first;
                    short n = current.styleIndex;
                    if (fromHidden < 0)
                        fromHidden = sc.valueToIndex(current.value);
                    if (fromHidden > 0) {
                        int to = (i - 1) / fromHidden;
                        int target = cur - to;
                        if (target >= n) {
                            int rest = i - to * fromHidden;
                            pos[0] = target;
                            pos[1] = fromHidden - rest;
                            pos[2] = rest;
                            return;
                        }
                        i -= (cur - n + 1) * fromHidden;
                    }
                    cur = n - 1;
                } else {
                    cur = first.styleIndex - 1;
                }
                fromHidden = sc.valueToIndex(fallback);
            } else if (fromHidden < 0) {
                fromHidden = sc.valueToIndex(fallback);
            }
            // A fallback size below 1 cannot absorb the distance, so pos[1] = i and pos[2] = -i
            // carry it back unmatched at position 0.
            if (fromHidden < 1) {
                pos[0] = 0;
                pos[1] = i;
                pos[2] = -i;
                return;
            }
            int to = (i - 1) / fromHidden;
            // Moving back would pass position 0, so the result clamps to the start of position 0
            // with its full size left.
            if (cur < to) {
                pos[0] = 0;
                pos[1] = 0;
                pos[2] = fromHidden;
                return;
            }
            int rest = i - to * fromHidden;
            pos[0] = cur - to;
            pos[1] = fromHidden - rest;
            pos[2] = rest;
            return;
        }

        /* walking forwards */
        int i = pos[1] + avail;
        // i is the distance from item's start to the target.
        int M = size();
        if (M > 0) {
            int n;
            // n becomes the first entry at or after item.
            if (item == 0)
                n = 0;
            else {
                n = binarySearch(item, 0, M - 1);
                if (n < 0)
                    n = -n - 1;
            }
            CellValue head = first;
            // Unit for the gaps around item: the fallback before the first run, the first run's
            // size inside it; a hidden first run leaves -1.
            if (head != null) {
                from = head.styleIndex;
                if (item >= from) {
                    if (!head.isHidden()) {
                        fromHidden = sc.valueToIndex(first.value);
                    }
                } else {
                    fromHidden = sc.valueToIndex(fallback);
                }
            } else {
                fromHidden = sc.valueToIndex(fallback);
            }
            for (; n < M; n++) {
                CellValue cv = (CellValue) items.get(n);
                short cellStart = cv.styleIndex;
                // The next entry is at or past the first run's start while item is before it:
                // fallback gaps are used up to from, then the unit switches to the first run's
                // size, or 0 if that run is hidden.
                if (item < from && cellStart >= from) {
                    if (fromHidden > 0) {
                        // E.g. unit 10, item 2 and i 25 give to 2, target 4 and rest 5, so pos
                        // becomes [4, 5, 5]; i 20 gives [3, 10, 0], so an exact boundary stays in
                        // the earlier position.
                        int to = (i - 1) / fromHidden;
                        int target = item + to;
                        if (target < from) {
                            int rest = i - to * fromHidden;
                            pos[0] = target;
                            pos[1] = rest;
                            pos[2] = fromHidden - rest;
                            return;
                        }
                        i -= (from - item) * fromHidden;
                    }
                    if (first.isHidden()) {
                        fromHidden = 0;
                    } else {
                        fromHidden = sc.valueToIndex(first.value);
                    }
                    item = from;
                }
                if (cellStart > item && fromHidden > 0) {
                    int to = (i - 1) / fromHidden;
                    int target = item + to;
                    if (target < cellStart) {
                        int rest = i - to * fromHidden;
                        pos[0] = target;
                        pos[1] = rest;
                        pos[2] = fromHidden - rest;
                        return;
                    }
                    i -= (cellStart - item) * fromHidden;
                }
                if (!cv.isHidden()) {
                    int size = sc.valueToIndex(cv.value);
                    if (i <= size) {
                        pos[0] = cellStart;
                        pos[1] = i;
                        pos[2] = size - i;
                        return;
                    }
                    i -= size;
                }
                // Steps past the entry; landing on the first run's start switches the unit to that
                // run's size.
                item = cellStart + 1;
                if (item == from) {
                    if (first.isHidden()) {
                        fromHidden = 0;
                    } else {
                        fromHidden = sc.valueToIndex(first.value);
                    }
                }
            }
        }
        // After the last entry, or when there are none, the rest of the distance lies in gaps.
        CellValue head = first;
        if (head == null) {
            if (fromHidden < 0) {
                fromHidden = sc.valueToIndex(fallback);
            }
            // A unit below 1 cannot absorb the distance, so it is carried back unmatched with
            // pos[2] = -i.
            if (fromHidden < 1) {
                pos[0] = item;
                pos[1] = i;
                pos[2] = -i;
                return;
            }
            int to = (i - 1) / fromHidden;
            int rest = i - to * fromHidden;
            pos[0] = item + to;
            pos[1] = rest;
            pos[2] = fromHidden - rest;
            return;
        }
        short n = head.styleIndex;
        // item is before the first run: fallback gaps up to its start come first; a hidden first
        // run then stops at its start with the distance unmatched.
        if (item < n) {
            if (fromHidden < 0) {
                fromHidden = sc.valueToIndex(fallback);
            }
            if (fromHidden > 0) {
                int to = (i - 1) / fromHidden;
                int target = item + to;
                if (target < n) {
                    int rest = i - to * fromHidden;
                    pos[0] = target;
                    pos[1] = rest;
                    pos[2] = fromHidden - rest;
                    return;
                }
                i -= (n - item) * fromHidden;
            }
            if (first.isHidden()) {
                pos[0] = n;
                pos[1] = i;
                pos[2] = -i;
                return;
            }
            if (first.isHidden()) {
                fromHidden = 0;
            } else {
                fromHidden = sc.valueToIndex(first.value);
            }
            item = n;
        } else {
            // Inside a hidden first run, trailing gaps have no size, so the result sits at the
            // run's start.
            if (head.isHidden()) {
                pos[0] = n;
                pos[1] = i;
                pos[2] = -i;
                return;
            }
            if (fromHidden < 0) {
                fromHidden = sc.valueToIndex(first.value);
            }
        }
        if (fromHidden < 1) {
            pos[0] = item;
            pos[1] = i;
            pos[2] = -i;
            return;
        }
        int to = (i - 1) / fromHidden;
        int rest = i - to * fromHidden;
        pos[0] = item + to;
        pos[1] = rest;
        pos[2] = fromHidden - rest;
    }
}
