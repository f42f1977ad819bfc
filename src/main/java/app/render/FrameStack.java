/*
 * Keeps a workbook's table of CellFormat entries. Slots 0 to 15 are never trimmed or moved, and a
 * null slot is a free gap. Named entries act as parents, and unnamed entries point at one through
 * parentIndex. The lookups search from the end for a same-named or equivalent entry, noting the
 * lowest gaps on the way, and otherwise hand the entry to insertAt, which fills a gap or appends.
 * Once the table passes 32768 entries, insertAt runs compactTail once to null out formats nothing
 * uses. It then either renumbers with remapIndices and rewrites every index the sheets hold, or
 * reuses a gap.
 */
package app.render;

import app.text.StringUtil;

public final class FrameStack extends BaseList implements TypeTable, CellIndex {
    public Workbook2 owner;
    /**
     * Cleared after the first compaction attempt in insertAt, so a table tries to compact only
     * once.
     */
    public boolean compactable;

    public FrameStack(Workbook2 owner) {
        super(0);
        this.compactable = true;
        this.owner = owner;
    }

    /**
     * Finds a style by name, scanning down to slot 0. With no match, the style goes into the
     * lowest null slot seen on the way, or is appended by insertAt.
     */
    @Override
    public final int indexOf(CellFormat style) {
        int gapIndex = -1;
        // Gives the style the same flag value that lastIndexOf gives named entries before storing
        // them.
        style.setShrinkToFit(false);
        String name = style.name;
        for (int i = this.items.size() - 1; i > -1; --i) {
            if (this.items.get(i) == null) {
                gapIndex = i;
            } else if (StringUtil.sameText(((CellFormat) this.items.get(i)).name, name)) {
                return i;
            }
        }
        return this.insertAt(gapIndex, style);
    }

    /**
     * Runs compactTail first, then also frees named entries that no later entry names as its
     * parent. Returns compactTail's count plus the entries nulled here, or 0 when every slot above
     * 15 was removed.
     */
    public final int compact(int startOffset, int targetLen) {
        int trailingGaps = this.compactTail(startOffset, targetLen);
        int rec = this.items.size();
        int maxOffset = rec - startOffset;
        // With a non-zero targetLen, it stops once the gaps already cover the slots above
        // startOffset. For example, 100 slots, a startOffset of 60 and 40 gaps give a maxOffset of
        // 40, so 40 is returned.
        if (targetLen != 0 && trailingGaps >= maxOffset) {
            return trailingGaps;
        }
        boolean trimming = true;
        // The first phase walks the tail from the end. Nulls and unreferenced named entries are
        // left for removal, and the first entry that must stay ends the phase.
        for (int i = rec - 1; i > 15; --i) {
            Object item = this.items.get(i);
            if (trimming) {
                if (item == null) {
                    continue;
                }
                if (!StringUtil.isNullOrEmpty(((CellFormat) this.items.get(i)).name)) {
                    // A named style that no later entry uses as its parent
                    boolean unreferenced = true;
                    for (int childIdx = i + 1; childIdx < rec; ++childIdx) {
                        if (this.items.get(childIdx) != null && ((CellFormat) this.items.get(childIdx)).parentIndex == i) {
                            unreferenced = false;
                            break;
                        }
                    }
                    if (unreferenced) {
                        // With targetLen 1, each removable tail entry lowers the count still
                        // needed by one, and the tail from i is cut once the gaps reach it.
                        // Because of the short-circuit, other targetLen values leave maxOffset
                        // unchanged.
                        if (targetLen == 1 && trailingGaps >= --maxOffset) {
                            app.chart3.AxisLayout.removeRange(this.items, i, rec - i);
                            return trailingGaps;
                        }
                        continue;
                    }
                }
                // Everything after the kept entry is cut, and rec shrinks so later parent searches
                // only see what remains.
                if (i < this.items.size() - 1) {
                    int footerLen = rec - i - 1;
                    app.chart3.AxisLayout.removeRange(this.items, i + 1, footerLen);
                    rec -= footerLen;
                }
                trimming = false;
            } else if (item != null && !StringUtil.isNullOrEmpty(((CellFormat) this.items.get(i)).name)) {
                boolean unreferenced = true;
                for (int childIdx = i + 1; childIdx < rec; ++childIdx) {
                    if (this.items.get(childIdx) != null && ((CellFormat) this.items.get(childIdx)).parentIndex == i) {
                        unreferenced = false;
                        break;
                    }
                }
                if (unreferenced) {
                    ++trailingGaps;
                    this.items.set(i, null);
                    if (targetLen == 1 && trailingGaps >= maxOffset) {
                        return trailingGaps;
                    }
                }
            }
        }
        // Nothing above slot 15 had to stay, so the list is cut back to its 16 fixed slots.
        if (trimming) {
            app.chart3.AxisLayout.removeRange(this.items, 16, rec - 16);
            return 0;
        }
        return trailingGaps;
    }

    /**
     * Frees unnamed formats that no sheet uses. It trims nulls from the end and marks gaps and
     * named entries in a bit per slot. It then marks each format index found in the sheets and
     * finally nulls or trims unmarked slots. Returns the count of existing gaps on early exits, or
     * else the entries nulled by the last pass.
     */
    public final int compactTail(int startOffset, int targetLen) {
        boolean trimming = true;
        BitArray slots = null;
        int trailingGaps = 0;
        for (int i = this.items.size() - 1; i > 15; --i) {
            Object item = this.items.get(i);
            if (trimming) {
                // The first non-null entry from the end fixes the bit array at i + 1 slots, and
                // everything after it is removed.
                if (item != null) {
                    int footerStart = i + 1;
                    slots = BitArray.create(footerStart);
                    if (i < this.items.size() - 1) {
                        app.chart3.AxisLayout.removeRange(this.items, footerStart, this.items.size() - i - 1);
                    }
                    if (!StringUtil.isNullOrEmpty(((CellFormat) this.items.get(i)).name)) {
                        slots.set(i, true);
                    }
                    trimming = false;
                }
            } else {
                // Gaps are counted and marked so they are not nulled again, and named entries are
                // marked so they are kept. An unnamed entry stays unmarked until a sheet is found
                // to use it.
                if (item == null) {
                    ++trailingGaps;
                } else if (StringUtil.isNullOrEmpty(((CellFormat) this.items.get(i)).name)) {
                    continue;
                }
                slots.set(i, true);
            }
        }
        if (trimming) {
            app.chart3.AxisLayout.removeRange(this.items, 16, this.items.size() - 16);
            return 0;
        }
        int maxOffset = slots.size() - startOffset;
        // Uses the same early stop as compact: a non-zero targetLen returns once the gaps cover
        // the slots above startOffset.
        if (targetLen != 0 && trailingGaps >= maxOffset) {
            return trailingGaps;
        }
        // Mark every format index still referenced by the sheets
        for (int sheetIndex = this.owner.sheetCount() - 1; sheetIndex > -1; --sheetIndex) {
            Worksheet sheet = this.owner.getSheet(sheetIndex).cells;
            RunList record = sheet.columnInfo;
            // Column runs are marked first. Zero and negative format indices are not recorded.
            int firstFormat = record.first != null && record.first.formatIndex > 0 ? record.first.formatIndex : -1;
            if (firstFormat > 0) {
                slots.set(firstFormat, true);
            }
            for (int i = record.getCount() - 1; i > -1; --i) {
                int runFormat = record.getRun(i).formatIndex;
                if (runFormat > 0) {
                    slots.set(runFormat, true);
                }
            }
            // After the runs, and again after the cells, the method ends once every slot above 15
            // is marked, which can skip the remaining work.
            boolean allUsed = true;
            for (int i = this.items.size() - 1; i > 15; --i) {
                if (!slots.get(i)) {
                    allUsed = false;
                    break;
                }
            }
            if (allUsed) {
                return trailingGaps;
            }
            // Walks every row store: getEnd() gives the row's format index and getOffset gives
            // each cell's. The inner loop reads positions from indexes() until it yields a
            // negative value.
            LayoutCursorBase cursor = sheet.cellAccess.rows.createRange(-1, -1, false);
            while (cursor.moveNext()) {
                AbstractStore frame = cursor.getFrame();
                int end = frame.getEnd();
                if (end > 0) {
                    slots.set(end, true);
                }
                if (frame.cellCount() > 0) {
                    Resizable indexList = frame.indexes();
                    while (true) {
                        int index = indexList.size();
                        if (index < 0) {
                            break;
                        }
                        int offset = frame.getOffset(index);
                        if (offset > 0) {
                            slots.set(offset, true);
                        }
                    }
                }
            }
            allUsed = true;
            for (int i = slots.size() - 1; i > 15; --i) {
                if (!slots.get(i)) {
                    allUsed = false;
                    break;
                }
            }
            if (allUsed) {
                return trailingGaps;
            }
        }
        // Final pass from the end: unmarked tail slots are left for removal, and a marked gap
        // there uses up one counted gap. The first other marked slot ends the trim and cuts
        // everything after it.
        trimming = true;
        for (int i = slots.size() - 1; i > 15; --i) {
            boolean slot = slots.get(i);
            if (trimming) {
                if (!slot) {
                    // With targetLen 1, the pass can stop inside the tail, cutting from i once the
                    // gaps meet the lowered need.
                    if (targetLen == 1 && trailingGaps >= --maxOffset) {
                        app.chart3.AxisLayout.removeRange(this.items, i, slots.size() - i);
                        return trailingGaps;
                    }
                } else if (trailingGaps > 0 && this.items.get(i) == null) {
                    --maxOffset;
                    --trailingGaps;
                } else {
                    if (i < slots.size() - 1) {
                        app.chart3.AxisLayout.removeRange(this.items, i + 1, slots.size() - i - 1);
                    }
                    // The count restarts here, so the result covers only entries nulled below the
                    // kept tail.
                    trailingGaps = 0;
                    trimming = false;
                }
            } else if (!slot) {
                ++trailingGaps;
                this.items.set(i, null);
                if (targetLen == 1 && trailingGaps >= maxOffset) {
                    return trailingGaps;
                }
            }
        }
        if (!trimming) {
            return trailingGaps;
        }
        app.chart3.AxisLayout.removeRange(this.items, 16, slots.size() - 16);
        return 0;
    }

    /**
     * Closes gaps above slot 15 by sliding later entries down, and merges duplicate unnamed
     * entries that share a parent. Returns a map from old position to new, with element 0 holding
     * the first slot that changed, or null when nothing moved. For example, A at 16, a gap at 17,
     * B at 18 and C at 19 give map[0] 17, map[18] 17, map[19] 18, and the list ends at 18.
     */
    public final int[] remapIndices() {
        int[] remapping = null;
        boolean trackMoves = false;
        int gapIdx = -1;
        int movedEnd = -1;
        int fixupStart = -1;
        int lastRecord = this.items.size();
        int newLen = lastRecord - 1;
        CellFormat style = (CellFormat) this.items.get(newLen);
        if (style == null) {
            // Drop trailing empty slots first
            for (newLen = lastRecord - 2; newLen > 15 && this.items.get(newLen) == null; --newLen) {
            }
            // For example, a size of 20 with slots 17 to 19 null stops at 16, so lastRecord
            // becomes 17 and the three nulls are removed. If slot 16 is also null, lastRecord is
            // 16 and null is returned.
            lastRecord = ++newLen;
            app.chart3.AxisLayout.removeRange(this.items, newLen, this.items.size() - newLen);
            if (lastRecord < 17) {
                return null;
            }
        }
        scan:
        for (int i = 16; i < lastRecord; ++i) {
            int pIndex;
            style = (CellFormat) this.items.get(i);
            // Only the first gap starts tracking. It becomes the write position movedEnd and the
            // point above which indices change, and later gaps are skipped.
            if (style == null) {
                if (trackMoves) continue;
                remapping = new int[lastRecord];
                remapping[0] = i;
                movedEnd = i;
                gapIdx = i;
                trackMoves = true;
                continue;
            }
            if (StringUtil.isNullOrEmpty(style.name)) {
                // Merge into an earlier equivalent entry with the same parent
                boolean move = false;
                // The parent index is translated first when the parent has already moved, so it
                // can be compared with the parents of entries already written.
                int pHead = style.parentIndex;
                if (trackMoves && pHead > gapIdx && pHead < i) {
                    pHead = remapping[pHead];
                }
                // Candidates are the entries already written below movedEnd. Since movedEnd stays
                // -1 until the first gap, this search finds nothing before a gap has been seen.
                int pIdx = movedEnd - 1;
                while (pIdx > 15) {
                    CellFormat pStyle = (CellFormat) this.items.get(pIdx);
                    if (pStyle.parentIndex == pHead && StringUtil.isNullOrEmpty(pStyle.name) && style.isEquivalentTo(pStyle)) {
                        if (trackMoves) {
                            remapping[i] = pIdx;
                            move = true;
                        } else {
                            remapping = new int[lastRecord];
                            remapping[0] = i;
                            remapping[i] = pIdx;
                            movedEnd = i;
                            gapIdx = i;
                            move = true;
                            trackMoves = true;
                        }
                    }
                    if (move) continue scan;
                    --pIdx;
                }
            }
            // Each kept entry is written at movedEnd and its parent is fixed. Parents at or below
            // the first gap did not move, and earlier parents use their mapped index. A parent
            // placed after the child waits for the fix-up pass.
            if (!trackMoves) continue;
            remapping[i] = movedEnd;
            this.items.set(movedEnd, style);
            ++movedEnd;
            if ((pIndex = style.parentIndex) <= gapIdx) continue;
            if (pIndex < i) {
                style.parentIndex = remapping[pIndex];
                continue;
            }
            if (fixupStart >= 0 || pIndex >= remapping.length) continue;
            // Records the first entry whose parent lies ahead of it, since that parent's new index
            // is known only after the scan.
            fixupStart = i;
        }
        if (trackMoves) {
            app.chart3.AxisLayout.removeRange(this.items, movedEnd, this.items.size() - movedEnd);
            if (fixupStart > -1) {
                for (int newTail = fixupStart; newTail < movedEnd; ++newTail) {
                    style = (CellFormat) this.items.get(newTail);
                    int pIndex = style.parentIndex;
                    if (pIndex <= newTail || pIndex >= remapping.length) continue;
                    style.parentIndex = remapping[pIndex];
                }
            }
        }
        return remapping;
    }

    /**
     * An empty name never matches. Otherwise it returns the last non-null entry with that name, or
     * null.
     */
    @Override
    public final CellFormat findNode(String name) {
        if (!"".equals(name)) {
            for (int i = this.items.size() - 1; i > -1; --i) {
                if (this.items.get(i) == null || !StringUtil.sameText(((CellFormat) this.items.get(i)).name, name)) continue;
                return (CellFormat) this.items.get(i);
            }
        }
        return null;
    }

    /**
     * Out-of-range indices fall back to slot 15, and a gap yields null.
     */
    @Override
    public final CellFormat getNode(int index) {
        return (CellFormat) (index > -1 && index < this.items.size() ? this.items.get(index) : this.items.get(15));
    }

    @Override
    public final int size() {
        return this.getCount();
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    /**
     * Puts the style in gapIndex when one is given. Otherwise it appends the style and returns
     * recs, the list size read just before the add.
     */
    public final int insertAt(int gapIndex, CellFormat style) {
        if (gapIndex > -1) {
            this.items.set(gapIndex, style);
            return gapIndex;
        }
        int recs = this.items.size();
        // Once the table exceeds 32768 entries, try a single compaction before growing it
        if (this.compactable && recs > 32768) {
            // A full run with targetLen 0. The flag is cleared whatever the result.
            int gaps = this.compactTail(32768, 0);
            this.compactable = false;
            recs = this.items.size();
            if (gaps > 0) {
                // Renumbers only when gaps outnumber used slots by more than seven to one, that is
                // (recs − gaps) × 8 < recs. For example, 40000 slots with 36000 gaps give 32000 <
                // 40000 and renumber, while 30000 gaps give 80000, so a gap is reused instead.
                if (recs - gaps << 3 < recs) {
                    int[] map = this.remapIndices();
                    recs = this.items.size();
                    // Formats above map[0] moved: the new style's parent, the column runs, the rows
                    // and the cells take their new indices.
                    if (map != null) {
                        if (style.parentIndex > map[0] && style.parentIndex < map.length) {
                            style.parentIndex = map[style.parentIndex];
                        }
                        for (int sheetIndex = this.owner.sheetCount() - 1; sheetIndex > -1; --sheetIndex) {
                            Worksheet sheet = this.owner.getSheet(sheetIndex).cells;
                            RunList runs = sheet.columnInfo;
                            if (runs.first != null && runs.first.formatIndex > map[0]) {
                                runs.first.formatIndex = map[runs.first.formatIndex];
                            }
                            for (int i = runs.getCount() - 1; i > -1; --i) {
                                CellValue run = runs.getRun(i);
                                if (run.formatIndex > map[0]) {
                                    run.formatIndex = map[run.formatIndex];
                                }
                            }
                            // Rows are read from getLayout until it yields a negative index. Each
                            // row's getEnd() and each cell's offset are mapped like the runs.
                            Resizable rowCursor = sheet.cellGrid.getLayout();
                            for (int row = rowCursor.size(); row > -1; row = rowCursor.size()) {
                                AbstractStore cells = sheet.cellGrid.subStore(row);
                                if (cells.getEnd() > map[0]) {
                                    cells.setLength(map[cells.getEnd()]);
                                }
                                Resizable cellCursor = cells.getLayout();
                                for (int cell = cellCursor.size(); cell > -1; cell = cellCursor.size()) {
                                    if (cells.getOffset(cell) > map[0]) {
                                        cells.setPair(cell, map[cells.getOffset(cell)]);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    for (int i = 16; i < recs; ++i) {
                        if (this.items.get(i) != null) continue;
                        int parIndex = style.parentIndex;
                        // The parent moves into gap i, and later entries naming it are repointed
                        // to i. The style then takes the next gap before the parent's old slot
                        // when more than one gap exists, or otherwise that old slot.
                        if (parIndex > i) {
                            // Move the parent into the free slot so it precedes its children
                            for (int j = recs - 1; j > parIndex; --j) {
                                if (this.items.get(j) == null || ((CellFormat) this.items.get(j)).parentIndex != parIndex) continue;
                                ((CellFormat) this.items.get(j)).parentIndex = i;
                            }
                            this.items.set(i, this.items.get(parIndex));
                            if (gaps > 1) {
                                for (int j = i + 1; j < parIndex; ++j) {
                                    if (this.items.get(j) != null) continue;
                                    this.items.set(j, style);
                                    return j;
                                }
                            }
                            this.items.set(parIndex, style);
                            return parIndex;
                        }
                        this.items.set(i, style);
                        return i;
                    }
                }
            }
        }
        app.chart3.AxisLayout.addAndGetIndex(style, this.items);
        return recs;
    }

    /**
     * Side 4 gives 12 for state 5 or 6, 8 when CellFormat2.isCellType accepts the state, and
     * otherwise 0. Side 8, read through getBorders(), adds 3 for state 5 or 6, or 2 when
     * isCellType accepts it. With no borderSet the result is 0. For example, states 6 and 5 give
     * 15.
     */
    public static byte computeFlags(CellFormat xf) {
        byte flags = 0;
        CellBorders dxf = xf.borderSet;
        if (dxf == null) {
            return flags;
        }
        int declaringBorder = dxf.getSide(4).state;
        boolean shiftLeft = true;
        if (declaringBorder != 5 && declaringBorder != 6) {
            shiftLeft = false;
        }
        flags = shiftLeft ? (byte) 12 : (CellFormat2.isCellType(declaringBorder) ? (byte) 8 : 0);
        int declaringBorder2 = xf.getBorders().getSide(8).state;
        boolean shiftRight = true;
        if (declaringBorder2 != 5 && declaringBorder2 != 6) {
            shiftRight = false;
        }
        if (shiftRight) {
            flags = (byte) (flags | 3);
        } else if (CellFormat2.isCellType(declaringBorder2)) {
            flags = (byte) (flags | 2);
        }
        return flags;
    }

    /**
     * Finds or adds the cell-level entry for xf and returns its index. It handles three cases: xf
     * with a parent above 0 other than 4095, an unnamed xf without one, and a named xf. A named xf
     * replaces the same-named entry and then needs an unnamed child of it. New entries are copies,
     * except that the named case stores xf itself.
     */
    @Override
    public final int lastIndexOf(CellFormat xf) {
        int parentIndex = xf.parentIndex;
        int gapIndex = -1;
        if (parentIndex > 0 && parentIndex != 4095) {
            Workbook2 source = xf.owner;
            if (source == this.owner) {
                // Only entries above both slot 15 and the parent are searched. A hit is the same
                // object, or an equivalent entry with the same parent.
                int lowest = Math.max(15, parentIndex);
                for (int i = this.items.size() - 1; i > lowest; --i) {
                    if (this.items.get(i) == null) {
                        gapIndex = i;
                    } else {
                        CellFormat cf = (CellFormat) this.items.get(i);
                        if (xf == cf || parentIndex == cf.parentIndex && xf.isEquivalentTo(cf)) {
                            return i;
                        }
                    }
                }
                CellFormat copy = new CellFormat(this.owner);
                copy.copyFrom(xf, null);
                copy.setShrinkToFit(true);
                copy.parentIndex = parentIndex;
                return this.insertAt(gapIndex, copy);
            }
            // The parent style belongs to another workbook: locate it here by name
            CellFormat parent = source.cellFormats.getNode(parentIndex);
            String name = parent.name;
            // One downward scan finds the same-named parent and the lowest and second-lowest gaps
            // above it. With no match, the parent copy goes into the lowest gap and the child into
            // the second; a gap of -1 means an append.
            int parentSlot = this.items.size() - 1;
            int gap = -1;
            int secondGap = -1;
            for (; parentSlot > -1; --parentSlot) {
                if (this.items.get(parentSlot) == null) {
                    secondGap = gap;
                    gap = parentSlot;
                } else if (StringUtil.sameText(((CellFormat) this.items.get(parentSlot)).name, name)) {
                    break;
                }
            }
            if (parentSlot < 0) {
                CellFormat parentCopy = new CellFormat(this.owner);
                parentCopy.copyFrom(parent, null);
                parentCopy.name = parent.name;
                parentCopy.setShrinkToFit(false);
                int insIndex = this.insertAt(gap, parentCopy);
                CellFormat ghostCf = new CellFormat(this.owner);
                ghostCf.copyFrom(xf, null);
                ghostCf.setShrinkToFit(true);
                ghostCf.parentIndex = insIndex;
                return this.insertAt(secondGap, ghostCf);
            }
            CellFormat copy = new CellFormat(this.owner);
            copy.copyFrom(xf, null);
            // Children of the found parent are searched among later entries, comparing them
            // against the copy rather than xf.
            for (int i = this.items.size() - 1; i > parentSlot; --i) {
                if (this.items.get(i) == null) {
                    gap = i;
                } else {
                    CellFormat cf = (CellFormat) this.items.get(i);
                    if (xf == cf || parentSlot == cf.parentIndex && copy.isEquivalentTo(cf)) {
                        return i;
                    }
                }
            }
            copy.setShrinkToFit(true);
            copy.parentIndex = parentSlot;
            return this.insertAt(gap, copy);
        }
        // With no parent, slot 15 is tried first, then later entries with parent 0. An xf from
        // another workbook is compared as a copy made for this one.
        if (StringUtil.isNullOrEmpty(xf.name)) {
            if (xf.isEquivalentTo((CellFormat) this.items.get(15))) {
                return 15;
            }
            CellFormat copy;
            CellFormat candidate;
            if (this.owner != xf.owner) {
                copy = new CellFormat(this.owner);
                copy.copyFrom(xf, null);
                candidate = copy;
            } else {
                candidate = xf;
                copy = null;
            }
            for (int i = this.items.size() - 1; i > 15; --i) {
                if (this.items.get(i) == null) {
                    gapIndex = i;
                } else {
                    CellFormat cf = (CellFormat) this.items.get(i);
                    if (candidate == cf || cf.parentIndex == 0 && candidate.isEquivalentTo(cf)) {
                        return i;
                    }
                }
            }
            if (copy == null) {
                copy = new CellFormat(this.owner);
                copy.copyFrom(xf, null);
            }
            return this.insertAt(gapIndex, copy);
        }
        // Named style: replace the entry with the same name, then find or add its cell-level twin
        int nameSlot = this.items.size() - 1;
        String name = xf.name;
        int nextGap = -1;
        // Scanning down, gapIndex ends as the lowest gap above the name match and nextGap as the
        // second lowest.
        for (; nameSlot >= 0; --nameSlot) {
            if (this.items.get(nameSlot) == null) {
                nextGap = gapIndex;
                gapIndex = nameSlot;
            } else if (StringUtil.sameText(((CellFormat) this.items.get(nameSlot)).name, name)) {
                this.items.set(nameSlot, xf);
                break;
            }
        }
        // New name: xf is stored as the parent, and a copy with dirtyFlags 0 is added as its
        // child, whose index is returned.
        if (nameSlot < 0) {
            xf.setShrinkToFit(false);
            int insIndex = this.insertAt(gapIndex, xf);
            CellFormat ghostCf = new CellFormat(this.owner);
            ghostCf.copyFrom(xf, null);
            ghostCf.setShrinkToFit(true);
            ghostCf.dirtyFlags = 0;
            ghostCf.parentIndex = insIndex;
            return this.insertAt(nextGap, ghostCf);
        }
        // The flag stays set only while searching and is cleared on both exits below. xf's
        // dirtyFlags are saved and written back before a new child is added.
        xf.setShrinkToFit(true);
        byte xfFlags = xf.dirtyFlags;
        for (int i = this.items.size() - 1; i > nameSlot; --i) {
            if (this.items.get(i) == null) {
                gapIndex = i;
            } else {
                CellFormat existing = (CellFormat) this.items.get(i);
                if (existing.parentIndex == nameSlot) {
                    boolean match = false;
                    int fill = existing.fillPattern;
                    // Colours count only with a fill: pattern 0 ignores them, pattern 1 compares
                    // the background only, and any other pattern compares both.
                    if (existing.styleFlags == xf.styleFlags && existing.alignmentFlags == xf.alignmentFlags && existing.indent == xf.indent && existing.rotation == xf.rotation
                            && fill == xf.fillPattern && existing.patternFlags == xf.patternFlags
                            && (fill == 0 || (fill != 1
                                ? !existing.backgroundColor.isDifferentColor(xf.backgroundColor, existing.owner.host, xf.owner.host) && !existing.foregroundColor.isDifferentColor(xf.foregroundColor, existing.owner.host, xf.owner.host)
                                : !existing.backgroundColor.isDifferentColor(xf.backgroundColor, existing.owner.host, xf.owner.host)))) {
                        // Where one side has no extStyle, the other is compared against the
                        // existing entry's workbook default font.
                        if (existing.extStyle == null) {
                            match = xf.extStyle == null || xf.extStyle.isSame(existing.owner.getDefaultFont(), xf.owner.host, existing.owner.host);
                        } else {
                            match = xf.extStyle == null
                                    ? existing.extStyle.isSame(existing.owner.getDefaultFont(), existing.owner.host, xf.owner.host)
                                    : existing.extStyle.isSame(xf.extStyle, existing.owner.host, xf.owner.host);
                        }
                        if (match) {
                            if (StringUtil.isNullOrEmpty(existing.numberFormat)) {
                                match = StringUtil.isNullOrEmpty(xf.numberFormat);
                            } else {
                                match = xf.numberFormat != null && StringUtil.sameText(existing.numberFormat, xf.numberFormat);
                            }
                        }
                        // When neither side has format text, the numeric ids decide: a positive id
                        // must be equal, and otherwise xf's id must be 0 or below.
                        if (match && StringUtil.isNullOrEmpty(existing.numberFormat) && StringUtil.isNullOrEmpty(xf.numberFormat)) {
                            int parsedIndexFormat = existing.numberFormatId;
                            match = parsedIndexFormat > 0 ? parsedIndexFormat == xf.numberFormatId : xf.numberFormatId <= 0;
                        }
                        if (match) {
                            if (xf.borderSet == null) {
                                match = !existing.hasBorderSet();
                            } else {
                                match = existing.borderSet == null
                                        ? !xf.hasBorderSet()
                                        : existing.borderSet.matches(xf.borderSet, existing.owner.host, xf.owner.host);
                            }
                        }
                    }
                    if (match) {
                        xf.setShrinkToFit(false);
                        return i;
                    }
                }
            }
        }
        // No child matched, so one is built. Font, number format, fill and borders are copied only
        // where xf reports them dirty or present.
        CellFormat newCf = new CellFormat(this.owner);
        if (newCf.owner == null) {
            newCf.owner = xf.owner;
        }
        newCf.attributeFlags = xf.attributeFlags;
        newCf.dirtyFlags = xf.dirtyFlags;
        if (xf.isFontDirty() && xf.extStyle != null) {
            if (newCf.extStyle == null) {
                newCf.extStyle = new CellName(newCf.owner, newCf, false);
            }
            newCf.extStyle.copyFrom(xf.extStyle, null);
        }
        newCf.styleFlags = xf.styleFlags;
        newCf.rotation = xf.rotation;
        newCf.alignmentFlags = xf.alignmentFlags;
        newCf.indent = xf.indent;
        if (xf.isFormatDirty()) {
            newCf.numberFormatId = xf.numberFormatId;
            newCf.numberFormat = xf.numberFormat;
        }
        if (xf.hasFillColors()) {
            newCf.fillPattern = xf.fillPattern;
            Workbook2 source = xf.owner;
            Workbook2 target = newCf.owner;
            if (source != target && source != null && target != null) {
                // Theme colours are resolved to RGB when the themes differ
                boolean useSrcTheme = !StringUtil.sameText(source.host.undoLog.key, target.host.undoLog.key);
                // A colour of type 3 always becomes an RGB value of type 2, and type 4 does so
                // only when the workbooks' undoLog keys differ. Other colours are assigned as they
                // are.
                if (xf.foregroundColor.getType() == 4 && useSrcTheme || xf.foregroundColor.getType() == 3) {
                    newCf.foregroundColor.setColorValue(2, xf.foregroundColor.getRgb(xf.owner.host));
                } else {
                    newCf.foregroundColor.assign(xf.foregroundColor);
                }
                if (xf.backgroundColor.getType() == 4 && useSrcTheme || xf.backgroundColor.getType() == 3) {
                    newCf.backgroundColor.setColorValue(2, xf.backgroundColor.getRgb(xf.owner.host));
                } else {
                    newCf.backgroundColor.assign(xf.backgroundColor);
                }
            } else {
                newCf.backgroundColor.assign(xf.backgroundColor);
                newCf.foregroundColor.assign(xf.foregroundColor);
            }
            newCf.patternFlags = xf.patternFlags;
        }
        if (xf.isBorderDirty() && xf.hasBorderSet()) {
            newCf.borderSet = new CellBorders(newCf);
            newCf.borderSet.copyFrom(xf.getBorders());
        }
        if (xf.owner == newCf.owner) {
            newCf.parentIndex = xf.parentIndex;
        }
        newCf.setShrinkToFit(true);
        newCf.dirtyFlags = 0;
        newCf.parentIndex = nameSlot;
        xf.setShrinkToFit(false);
        xf.dirtyFlags = xfFlags;
        return this.insertAt(gapIndex, newCf);
    }

}
