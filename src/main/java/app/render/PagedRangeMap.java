/*
 * Keeps an ordered map from row keys to variable-length packed entries, split into byte pages that
 * each hold up to 32 entries of one 32-row block; a position is encoded as page << 5 | slot.
 * Lookups binary-search the pages by their stored block number, then the slots inside one page.
 * They return the position on a hit, or -(insertion position) - 1 on a miss. writeAt serializes
 * one entry into the shared writeBuffer and then makes room for it, either in slack space, by
 * sliding data, by growing the page, or by opening a page through insertPage. The two iterator
 * classes walk positions between bounds that makeLayout derives, and getKerning removes a range.
 * Most methods first check lastPage, where -1 means the map is empty.
 */
package app.render;

public final class PagedRangeMap extends BufferedCodec {

    /**
     * Handed on unchanged to each PackedNodeCursor this map creates.
     */
    public SparseList sparse;
    /**
     * Total entries over all live pages: each insert adds one, getKerning subtracts what it
     * removes, and setMode sets it to zero.
     */
    public int size = 0;
    /**
     * Index of the last page in use, or -1 when the map is empty; slots of pages above it are not
     * read as entries.
     */
    public int lastPage = -1;
    /**
     * When true, subStore builds a new cursor on every call instead of reusing the cached one.
     */
    public boolean reversed = false;
    /**
     * Cursor last built by subStore, reused while its blockIndex still matches the request.
     */
    public PackedNodeCursor cursor;
    /**
     * Base size of a new page buffer; insertPage adds the first entry's reserved length to it.
     */
    public final int pageBytes;
    /**
     * Page buffers indexed by page number; only indices 0..lastPage hold live pages.
     */
    public byte[][] pages;
    /**
     * Caps the slot factor in splitSize. It also sets the growth step of insertPage, where (32 >>
     * 5) + 1 = 2 is below the floor of 10 slots.
     */
    public int maxPageEntries;
    /**
     * Used by splitSize once a page is full: 112 << 3 = 896 bytes of headroom.
     */
    public int splitThreshold;
    public RecordList2 records;
    /**
     * Scratch area where writeAt serializes an entry before copying it into a page; it is shared
     * by every call, so one insert must finish before the next one starts.
     */
    public ScanState3 writeBuffer;

    public PagedRangeMap(RecordList2 records, SparseList sparse) {
        // maxPageEntries is still 0 when this line runs, so the array starts with Math.max(0 + 1,
        // 10) = 10 slots.
        pages = new byte[Math.max((maxPageEntries >> 5) + 1, 10)][];
        ScanState3 buffer = writeBuffer = new ScanState3();
        pageBytes = 2019;
        maxPageEntries = 32;
        splitThreshold = 112;
        // writeAt copies startPos into step and adds seven times it to endPos, which is 112 bytes
        // with this value.
        buffer.startPos = 16;
        this.records = records;
        this.sparse = sparse;
    }

    /**
     * Walks positions from the end bound back to the start bound. page and index are one slot past
     * the next position to return, and lastPage and lastIndex mark the start bound where stepping
     * stops.
     */
    public final class ReverseRangeIterator extends BoundedCursor {
        public int page;
        public int index;
        public int lastPage;
        public int lastIndex;

        public ReverseRangeIterator(int startLeft, int startRight, int endLeft, int endRight) {
            super(PagedRangeMap.this, startLeft, startRight, endLeft, endRight);
            // A negative start bound means no lower limit, so stepping stops at page 0 with
            // lastIndex left at 0.
            if (startRight > -1) {
                this.lastPage = startRight >> 5;
                this.lastIndex = startRight & 31;
            } else {
                this.lastPage = 0;
            }
            reset();
        }

        @Override
        public final void apply(int cursor) {
            // A miss -p-1 decodes to p, so the next size() call, which decrements first, returns
            // p-1, the last entry before the insertion point. For example, -70 gives 69 (page 2,
            // index 5), and the next call returns 68.
            if (cursor < 0) {
                cursor = -cursor - 1;
            }
            this.page = cursor >> 5;
            this.index = cursor & 31;
        }

        @Override
        public final void reset() {
            // The index is set one past the end position, so the first size() call returns the end
            // position itself; for example, end 37 gives page 1, index 6, and then 1 << 5 | 5 =
            // 37. A negative end sets page -1.
            int end = this.limit;
            if (end > -1) {
                this.page = end >> 5;
                this.index = (end & 31) + 1;
            } else {
                this.page = -1;
            }
        }

        @Override
        public final int size() {
            // Steps one entry backward and returns its position. Once the start bound has been
            // returned, it returns -cursor - 1 (or the negative bound unchanged), which apply
            // would decode back to cursor.
            int result = cursor;
            int pg = this.page;
            int idx;
            if (pg <= this.lastPage) {
                if (pg != this.lastPage) {
                    return result >= 0 ? (-result) - 1 : result;
                }
                // index one above lastIndex still steps down to the start position itself; only
                // after that is the end reported.
                if (this.index <= this.lastIndex) {
                    return result >= 0 ? (-result) - 1 : result;
                }
                idx = this.index - 1;
                this.index = idx;
                return pg << 5 | idx;
            }

            int idx2 = this.index - 1;
            this.index = idx2;
            // Stepping below slot 0 moves to the previous page's last slot, taken from that page's
            // count byte, because pages are rarely full.
            if (idx2 < 0) {
                int prev = pg - 1;
                this.page = prev;
                this.index = (((PagedRangeMap) this.source).pages[prev][0] & 0xff) - 1;
            }
            return this.page << 5 | this.index;
        }

        @Override
        public final void setRange(int start, int end) {
            // The base class stores the new bounds; the stop point is then re-read from cursor,
            // the start position.
            super.setRange(start, end);
            int cur = cursor;
            this.lastPage = cur >> 5;
            this.lastIndex = cur & 31;
        }

        @Override
        public final void setCount(int idx) {
            int pg;
            if (idx < this.startIndex) {
                pg = this.lastPage;
                idx = this.lastIndex;
            } else if (idx == this.startIndex) {
                pg = this.lastPage;
                idx = this.lastIndex + 1;
            } else {
                // endIndex -1 means there is no upper key bound, so any idx is searched.
                if (this.endIndex <= -1 || idx <= this.endIndex) {
                    int cur = ((PagedRangeMap) this.source).search(idx, this.cursor, this.limit);
                    // On a miss, the next decrement returns the entry just before the insertion
                    // point; on a hit, index + 1 makes the next call return the match.
                    if (cur < 0) {
                        int absolute = -cur - 1;
                        this.page = absolute >> 5;
                        this.index = absolute & 31;
                        return;
                    }
                    pg = cur >> 5;
                    idx = (cur & 31) + 1;
                    this.page = pg;
                    this.index = idx;
                    return;
                }
                reset();
                return;
            }
            this.page = pg;
            this.index = idx;
        }
    }

    /**
     * Walks positions from the start bound forward to the end bound; page and index sit one slot
     * before the next position to return, and lastPage and lastIndex mark the end bound.
     */
    public final class ForwardRangeIterator extends BoundedCursor {
        public int page;
        public int index;
        public int lastPage;
        public int lastIndex;

        public ForwardRangeIterator(int startLeft, int startRight, int endLeft, int endRight) {
            super(PagedRangeMap.this, startLeft, startRight, endLeft, endRight);
            // A negative end bound leaves lastPage at -1.
            if (endRight > -1) {
                this.lastPage = endRight >> 5;
                this.lastIndex = endRight & 31;
            } else {
                this.lastPage = -1;
            }
            reset();
        }

        @Override
        public final void apply(int cursor) {
            // A miss -p-1 becomes p-1, so the next increment lands on p, the first entry after the
            // insertion point. For example, -70 gives 68, and the next call returns 69.
            if (cursor < 0) {
                cursor = -cursor - 2;
            }
            this.page = cursor >> 5;
            this.index = cursor & 31;
        }

        @Override
        public final void reset() {
            // The index is one before the start, so the first size() call returns the start; slot
            // 0 gives index -1, which the increment turns back to 0.
            int start = this.cursor;
            if (start > -1) {
                this.page = start >> 5;
                this.index = (start & 31) - 1;
            } else {
                this.page = 0;
            }
        }

        @Override
        public final int size() {
            // Steps one entry forward and returns its position. After the end bound it returns
            // -limit - 2, which apply decodes back to limit, so a stored marker resumes at the
            // end.
            int result = this.limit;
            int pg = this.page;
            if (pg >= this.lastPage) {
                if (pg != this.lastPage) {
                    return result >= 0 ? (-result) - 2 : result;
                }
                if (this.index >= this.lastIndex) {
                    return result >= 0 ? (-result) - 2 : result;
                }
                int idx = this.index + 1;
                this.index = idx;
                return pg << 5 | idx;
            }

            int idx2 = this.index + 1;
            this.index = idx2;
            // Passing the page's count moves to slot 0 of the next page.
            if (idx2 >= (((PagedRangeMap) this.source).pages[pg][0] & 0xff)) {
                int next = pg + 1;
                this.page = next;
                this.index = 0;
            }
            return this.page << 5 | this.index;
        }

        @Override
        public final void setRange(int start, int end) {
            super.setRange(start, end);
            // The stop point follows the new end position, and -1 is kept for a negative end.
            int endCursor = this.limit;
            if (endCursor > -1) {
                this.lastPage = endCursor >> 5;
                this.lastIndex = endCursor & 31;
            } else {
                this.lastPage = -1;
            }
        }

        @Override
        public final void setCount(int idx) {
            if (idx <= this.startIndex) {
                reset();
                return;
            }
            if (idx == this.endIndex) {
                this.page = this.lastPage;
                this.index = this.lastIndex - 1;
                return;
            }
            if (this.endIndex > -1 && idx > this.endIndex) {
                this.page = this.lastPage;
                this.index = this.lastIndex;
                return;
            }
            int encoded = ((PagedRangeMap) this.source).search(idx, this.cursor, this.limit);
            if (encoded < 0) {
                // The hit or insertion position p is stored with index - 1, so the next increment
                // returns p.
                encoded = -encoded - 1;
            }
            this.page = encoded >> 5;
            this.index = (encoded & 31) - 1;
        }
    }

    @Override
    public final Resizable makeLayout(int startIdx, int endIdx, boolean isReversed) {
        ForwardRangeIterator base;
        int endRight;
        int endLeft;
        int startLeft;
        int startRight;
        if (startIdx >= 0) {
            if (this.lastPage < 0) {
                startLeft = 0;
            } else {
                int page = startIdx >> 5;
                if (page <= this.lastPage) {
                    byte[] buf = this.pages[page];
                    int rel = startIdx & 31;
                    int entries = buf[0] & 0xff;
                    if (rel >= entries) {
                        startIdx = (page << 5) + entries;
                        // The key is one past the last row key in the page, so a key search from
                        // here finds nothing earlier in that page.
                        startLeft = positionInPage(entryOffset(entries - 1, buf), buf) + 1;
                    } else {
                        startLeft = positionInPage(entryOffset(rel, buf), buf);
                    }
                } else {
                    byte[] buf = this.pages[this.lastPage];
                    int entries = buf[0] & 0xff;
                    startIdx = (page << 5) + entries;
                    startLeft = positionInPage(entryOffset(entries - 1, buf), buf) + 1;
                }
            }
            startRight = startIdx;
        } else {
            startLeft = -1;
            startRight = 0;
        }

        if (endIdx < 0) {
            // Empty map with no end: both end values are -1.
            if (this.lastPage < 0) {
                endRight = -1;
                endLeft = -1;
            } else {
                endLeft = -1;
                // No end bound: the end position is the map's last entry, and the key -1 leaves
                // the key side open.
                endRight = (this.lastPage << 5) | ((this.pages[this.lastPage][0] & 0xff) - 1);
            }
        } else if (this.lastPage < 0) {
            // Empty map with an end bound: key 0 and position -1.
            endLeft = 0;
            endRight = -1;
        } else {
            int page = endIdx >> 5;
            if (page <= this.lastPage) {
                byte[] buf = this.pages[page];
                int rel = endIdx & 31;
                int entries = buf[0] & 0xff;
                // An end slot beyond the page's count is clamped to the page's last entry.
                if (rel >= entries) {
                    int lastRel = entries - 1;
                    int offset = entryOffset(lastRel, buf);
                    endLeft = positionInPage(offset, buf);
                    endRight = lastRel + (page << 5);
                } else {
                    int offset = entryOffset(rel, buf);
                    endLeft = positionInPage(offset, buf);
                    endRight = endIdx;
                }
            } else {
                byte[] buf = this.pages[this.lastPage];
                int endPage = this.lastPage;
                int lastRel = (buf[0] & 0xff) - 1;
                int offset = entryOffset(lastRel, buf);
                // End past the last page: the position is the last entry, and the key is one past
                // its row.
                endLeft = positionInPage(offset, buf) + 1;
                endRight = lastRel + (endPage << 5);
            }
        }

        if (isReversed) {
            return new ReverseRangeIterator(startLeft, startRight, endLeft, endRight);
        }
        base = new ForwardRangeIterator(startLeft, startRight, endLeft, endRight);
        return base;
    }

    @Override
    public final void setFlag(boolean value) {
        this.reversed = value;
    }

    @Override
    public final void setMode(int i) {
        // Empties the map by resetting lastPage and size; the page buffers are left in the array
        // and are replaced when pages are opened again.
        this.lastPage = -1;
        this.size = 0;
    }

    @Override
    public final void setPool(RecordList2 recordList2) {
        this.records = recordList2;
    }

    @Override
    public final int countBetween(int startIdx, int endIdx) {
        // Delegates to findNext, with endIdx used as the position hint.
        return findNext(startIdx, endIdx);
    }

    @Override
    public final int size2() {
        return this.size;
    }

    @Override
    public final Resizable makeRangeIterator(boolean isReversed, int startLeft, int startRight, int endLeft, int endRight) {
        if (isReversed) {
            return new ReverseRangeIterator(startLeft, startRight, endLeft, endRight);
        }
        return new ForwardRangeIterator(startLeft, startRight, endLeft, endRight);
    }

    @Override
    public final AbstractStore subStore(int blockIndex) {
        if (this.reversed) {
            return new PackedNodeCursor(this, blockIndex, this.records, this.sparse);
        }
        PackedNodeCursor cur = this.cursor;
        if (cur != null && cur.blockIndex == blockIndex) {
            // getCount runs on the cached cursor before blockIndex is checked again, and the
            // cursor is reused only if it still matches after that call.
            cur.getCount();
            if (this.cursor.blockIndex == blockIndex) {
                return this.cursor;
            }
        }
        PackedNodeCursor newCursor = new PackedNodeCursor(this, blockIndex, this.records, this.sparse);
        this.cursor = newCursor;
        return newCursor;
    }

    @Override
    public final int indexOfChar(int idx) {
        if (this.lastPage < 0) {
            return -1;
        }
        return binarySearchPages(idx, 0, this.lastPage);
    }

    @Override
    public final int findNext(int target, int hint) {
        if (this.lastPage < 0) {
            return -1;
        }
        if (target < 0) {
            return -1;
        }
        if (hint < 0) {
            return binarySearchPages(target, 0, this.lastPage);
        }
        int page = hint >> 5;
        // The target row rounded down to its block base, which is compared with page bases; for
        // example, row 70 gives 64.
        int targetBase = target & -32;
        if (page > this.lastPage) {
            int lastBase = decodeBytes(this.pages[this.lastPage]);
            if (lastBase == targetBase) {
                return lookupInPage(target & 31, this.lastPage);
            }
            if (lastBase < targetBase) {
                // Target lies after every page: a miss at the first slot of page lastPage + 1.
                return -(this.lastPage + 1 << 5) - 1;
            }
            if (this.lastPage == 0) {
                return -1;
            }
            // Page bases are distinct multiples of 32 in rising order, so a gap of g blocks puts
            // the target at most g pages back. For example, last base 320 and target base 256
            // limit the search to the two pages before the last.
            return binarySearchPages(target, Math.max(0, this.lastPage - (lastBase - targetBase >> 5)), this.lastPage - 1);
        }
        byte[] buf = this.pages[page];
        int base = decodeBytes(buf);
        if (base == targetBase) {
            int rel = hint & 31;
            if (rel < (buf[0] & 0xff)) {
                // Byte 5 of an entry holds the row's offset inside its block in the low 5 bits.
                int hintKey = buf[entryOffset(rel, buf) + 5] & 0xff & 31;
                int targetRel = target & 31;
                if (hintKey == targetRel) {
                    return hint;
                }
                if (hintKey < targetRel) {
                    rel++;
                    int count = buf[0] & 0xff;
                    if (rel == count) {
                        // rel has already been incremented, so this is a miss placed just after
                        // the hint's slot, at the end of the page.
                        return -(page << 5) - rel - 1;
                    }
                    return searchPage(targetRel, page, rel, count - 1);
                }
                if (rel == 0) {
                    return -(page << 5) - 1;
                }
                rel--;
                return searchPage(targetRel, page, 0, rel);
            }
            // The hint slot is past the page's count, so the whole page is searched.
            return lookupInPage(target & 31, page);
        }
        if (base < targetBase) {
            if (page == this.lastPage) {
                return -(this.lastPage + 1 << 5) - 1;
            }
            // The target block lies after this page, so only pages up to the block gap ahead are
            // searched.
            return binarySearchPages(target, page + 1, Math.min(this.lastPage, page + (targetBase - base >> 5)));
        }
        if (page == 0) {
            return -1;
        }
        return binarySearchPages(target, Math.max(0, page - (base - targetBase >> 5)), page - 1);
    }

    @Override
    public final int search(int target, int start, int end) {
        if (this.lastPage < 0) {
            return -1;
        }
        int lo;
        if (start < 0) {
            lo = 0;
        } else if (start > 0) {
            int page = start >> 5;
            if (page > this.lastPage) {
                // Equal to -((lastPage + 1) << 5) - 1: a miss after the last page.
                return -(this.lastPage << 5) - 32 - 1;
            }
            byte[] buf = this.pages[page];
            int base = decodeBytes(buf);
            if (target < base) {
                // A target before the start page's block reports a miss at start itself, so the
                // result never falls before start.
                return -start - 1;
            }
            if (target >= base + 32) {
                lo = page + 1;
                if (lo > this.lastPage) {
                    return -(this.lastPage << 5) - 32 - 1;
                }
            } else {
                if (end > -1) {
                    int endPage = end >> 5;
                    if (endPage == page) {
                        int endRel = end & 31;
                        if (endRel < (buf[0] & 0xff)) {
                            // Both bounds lie in this page, so only the slots between them are
                            // searched.
                            return searchPage(target & 31, page, Math.min(start & 31, endRel), endRel);
                        }
                    }
                }
                // The low slot is clamped to the last slot so that searchPage reads no slot beyond
                // count.
                return searchPage(target & 31, page, Math.min(start & 31, (buf[0] & 0xff) - 1), (buf[0] & 0xff) - 1);
            }
        } else {
            lo = 0;
        }

        if (end < 0) {
            return binarySearchPages(target, lo, this.lastPage);
        }

        int page = end >> 5;
        if (page > this.lastPage) {
            return binarySearchPages(target, lo, this.lastPage);
        }

        byte[] buf = this.pages[page];
        int base = decodeBytes(buf);
        // A target before the end page's block is searched in the pages before it, or reported at
        // the end page's first slot when no page lies between.
        if (target < base) {
            if (page == lo) {
                return -(page << 5) - 1;
            }
            return binarySearchPages(target, lo, page - 1);
        }
        if (target >= base + 32) {
            // Target lies beyond the end page's block: a miss at the first slot of the next page.
            return -((page + 1) << 5) - 1;
        }
        return searchPage(target & 31, page, 0, Math.min(end & 31, (buf[0] & 0xff) - 1));
    }

    /**
     * Binary search of pages lo..hi by block base, then of the slots of the page that matches.
     * Because each page covers one distinct 32-row block, each step also pulls the far bound in by
     * the block gap. It needs lo <= hi inside the live pages.
     */
    public final int binarySearchPages(int target, int lo, int hi) {
        int targetBase = target & -32;
        while (true) {
            int mid = (lo + hi) >> 1;
            byte[] buf = this.pages[mid];
            int base = decodeBytes(buf);
            if (targetBase == base) {
                return lookupInPage(target & 31, mid);
            }
            if (targetBase < base) {
                if (lo == mid) {
                    // Miss at the first slot of page mid.
                    return -(mid << 5) - 1;
                }
                hi = mid - 1;
                int minPos = base - targetBase >> 5;
                lo = Math.max(lo, mid - minPos);
                continue;
            }
            if (hi == mid) {
                // Miss at the first slot of page mid + 1, after every entry of mid.
                return -(mid + 1 << 5) - 1;
            }
            lo = mid + 1;
            int maxPos = targetBase - base >> 5;
            hi = Math.min(hi, mid + maxPos);
        }
    }

    /**
     * target is an offset 0..31 inside the page's block. A page with one entry is answered from
     * byte 104, which is the key byte at offset 5 of entry 0 (entry 0 starts at 99).
     */
    public final int lookupInPage(int target, int pageIdx) {
        byte[] buf = this.pages[pageIdx];
        if (buf[0] != 1) {
            return searchPage(target, pageIdx, 0, (buf[0] & 0xff) - 1);
        }
        int rel = (buf[104] & 0xff & 31);
        if (rel == target) {
            return pageIdx << 5;
        }
        if (rel < target) {
            // Equal to -(pageIdx << 5) - 2: a miss at slot 1, after the single entry.
            return (-(pageIdx << 5) - 1) - 1;
        }
        return (-(pageIdx << 5) - 1);
    }

    /**
     * Binary search of slots lo..hi for the offset target. Offsets rise strictly inside a page, so
     * the slot distance cannot exceed the key distance, and each step also tightens the far bound.
     * For example, with mid key 10 and target 13 the match is at most 3 slots to the right.
     */
    public final int searchPage(int target, int pageIdx, int lo, int hi) {
        byte[] buf = this.pages[pageIdx];
        int mid;
        while (true) {
            mid = (hi + lo) >> 1;
            int offset = entryOffset(mid, buf);
            int rel = (buf[offset + 5] & 0xff) & 31;
            if (rel == target) {
                break;
            }
            if (rel < target) {
                if (mid == hi) {
                    // A miss after mid. The return line adds the page base; for example, page 2
                    // with mid 4 gives -64 - 6 = -70, which decodes to insertion position 69 = 2
                    // << 5 | 5.
                    mid = (-mid) - 2;
                    break;
                }
                lo = mid + 1;
                int upper = (target - rel) + mid;
                hi = Math.min(upper, hi);
            } else {
                if (lo == mid) {
                    mid = (-mid) - 1;
                    break;
                }
                hi = mid - 1;
                int lower = (target - rel) + mid;
                lo = Math.max(lower, lo);
            }
        }
        return mid < 0 ? (-(pageIdx << 5)) + mid : mid + (pageIdx << 5);
    }

    @Override
    public final int encodeLength(int startIdx) {
        // Byte offset where the entry at this position starts in its page.
        byte[] buf = this.pages[startIdx >> 5];
        return entryOffset(startIdx & 31, buf);
    }

    @Override
    public final int decodeBytes(byte[] buf) {
        // Bytes 1-2 hold the block number as a big-endian 16-bit value, and times 32 it is the
        // page's first row key; for example, bytes 0 and 3 give 96.
        return ((buf[2] & 0xff) | ((buf[1] & 0xff) << 8)) << 5;
    }

    @Override
    public final CellFormat2 readBlock(int startIdx, int offset, CellFormat2 pos) {
        // Decodes the entry at this position into pos and returns the same object.
        byte[] buf = this.pages[startIdx >> 5];
        int rel = startIdx & 31;
        PackedNodeCursor.readEntry(this, buf, entryOffset(rel, buf), pos, offset);
        return pos;
    }

    @Override
    public final int writeAt(int startIdx, CellFormat2 pos) {
        ScanState3 buffer = this.writeBuffer;
        byte[] tmp = buffer.buffer;
        // The entry is written relative to its block base. Below, baseLimit is the bytes actually
        // written, and buffer.position, set through accepts, is the byte count reserved for the
        // entry in a page.
        int tmpOffset = PackedNodeCursor.writeEntry(tmp, 0, tmp.length, pos, pos.rowIndex & -32);
        buffer.baseLimit = tmpOffset;
        int offset = buffer.startPos;
        buffer.step = offset;
        buffer.endPos = tmpOffset + offset * 7;
        buffer.limit = -1;

        int pageIdx;
        int relPos;
        if (this.lastPage < 0) {
            pageIdx = 0;
            buffer.accepts(-1);
            insertPage(0, buffer.position, pos);
            return pageIdx;
        }

        if (startIdx < 0) {
            byte[] last = this.pages[this.lastPage];
            int minRow = pos.rowIndex;
            int lastKey = decodeBytes(last);
            // The row is past the last page's block, so it opens a new last page; lastPage is read
            // after insertPage has incremented it, so the result is that page's first position.
            if (minRow >= lastKey + 32) {
                buffer.accepts(-1);
                pageIdx = this.lastPage + 1;
                insertPage(pageIdx, buffer.position, pos);
                return this.lastPage << 5;
            }
            // The append goes after the last entry of the last page.
            pageIdx = this.lastPage;
            relPos = (this.pages[pageIdx][0] & 0xff);
            startIdx = (pageIdx << 5) | relPos;
        } else {
            pageIdx = startIdx >> 5;
            if (pageIdx > this.lastPage) {
                buffer.accepts(-1);
                pageIdx = this.lastPage + 1;
                insertPage(pageIdx, buffer.position, pos);
                return this.lastPage << 5;
            }
            relPos = startIdx & 31;
            // A row below this page's block, inserted at slot 0, belongs to a new page placed in
            // front, which then takes this page number.
            if (relPos == 0 && pos.rowIndex < decodeBytes(this.pages[pageIdx])) {
                buffer.accepts(-1);
                insertPage(pageIdx, buffer.position, pos);
                return startIdx;
            }
        }

        // The block below leaves in entries the byte offset where the new entry is written, and
        // each path makes sure the reserved bytes fit after it.
        int targetPage = this.lastPage;
        int entries; // insert offset into current page
        insert:
        {
            if (pageIdx <= targetPage) {
                if (pageIdx < 0) {
                    if (targetPage < 0) {
                        byte[] first = this.pages[0];
                        if (first == null) {
                            buffer.accepts(-1);
                            this.pages[0] = new byte[Math.max(this.pageBytes, buffer.position)];
                            entries = 99;
                            break insert;
                        }
                        if (!buffer.accepts(first.length)) {
                            this.pages[0] = new byte[Math.max(this.pageBytes, buffer.position)];
                        }
                        entries = 99;
                        break insert;
                    }
                } else {
                    targetPage = pageIdx;
                }
                byte[] page = this.pages[targetPage];
                int count = page[0] & 0xff;
                if (relPos >= 0 && relPos < count) {
                    // startOffset is where the entry now in slot relPos begins; the new entry goes
                    // in front of it.
                    int startOffset = entryOffset(relPos, page);
                    if (relPos > 0) {
                        entries = PackedNodeCursor.findNextOffset(page, entryOffset(relPos - 1, page), startOffset);
                        // enough free space between the previous entry and this one
                        if (buffer.accepts(startOffset - entries)) {
                            entries = startOffset - buffer.position;
                            break insert;
                        }
                    } else {
                        // Slot 0 has no previous entry, so there is no gap before it.
                        entries = startOffset;
                    }
                    int nextRel = relPos + 1;
                    int nextStart = entryOffset(nextRel, page);
                    int nextEnd = PackedNodeCursor.findNextOffset(page, startOffset, nextStart);
                    // Next it tries the gap before plus the slack between the current entry's data
                    // end and the next slot; if that is enough, only the current entry slides
                    // right.
                    if (!buffer.accepts(startOffset - entries + nextStart - nextEnd)) {
                        if (nextRel < count) {
                            // Otherwise it widens to the page tail: nextStart becomes the end of
                            // the last slot and nextEnd the end of its data.
                            nextStart = entryOffset(count, page);
                            nextEnd = PackedNodeCursor.findNextOffset(page, entryOffset((page[0] & 0xff) - 1, page), nextStart);
                        }
                        if (!buffer.accepts(page.length - nextStart) && !buffer.accepts(page.length - nextEnd)) {
                            // Tail room plus the gap before is enough: everything from startOffset
                            // to nextEnd slides right so that the new entry fits between entries
                            // and the moved data, and the later end offsets grow by the same
                            // shift.
                            if (buffer.accepts(page.length - nextEnd + startOffset - entries)) {
                                int dest = buffer.position + entries;
                                System.arraycopy(page, startOffset, page, dest, nextEnd - startOffset);
                                int shift = dest - startOffset;
                                PackedNodeCursor.clearTerminator(page, nextEnd + shift, Math.min(page.length, nextStart + shift));
                                shiftEntries(page, nextRel, shift);
                            } else {
                                // page is full: grow it into a new buffer
                                buffer.accepts(-1);
                                // New size = reserved bytes or splitSize headroom (from the data
                                // length nextEnd - 99), whichever is larger, plus nextEnd. The
                                // header copy of count * 3 + 3 bytes takes the count, the block
                                // number and every used end-offset slot.
                                int newSize = Math.max(buffer.position, splitSize(page[0] & 0xff, nextEnd - 99)) + nextEnd;
                                byte[] newBuf = new byte[newSize];
                                System.arraycopy(page, 0, newBuf, 0, (page[0] & 0xff) * 3 + 3);
                                entries -= 99;
                                System.arraycopy(page, 99, newBuf, 99, entries);
                                System.arraycopy(page, startOffset, newBuf, buffer.position + startOffset, nextEnd - startOffset);
                                this.pages[targetPage] = newBuf;
                                int shift = buffer.position;
                                PackedNodeCursor.clearTerminator(newBuf, nextEnd + shift, Math.min(newSize, shift + nextStart));
                                shiftEntries(newBuf, nextRel, buffer.position);
                                entries = startOffset;
                            }
                        } else {
                            // Tail room alone is enough: the data slides right by the reserved
                            // size, and the new entry takes startOffset.
                            System.arraycopy(page, startOffset, page, buffer.position + startOffset, nextEnd - startOffset);
                            int shift = buffer.position;
                            PackedNodeCursor.clearTerminator(page, nextEnd + shift, Math.min(page.length, shift + nextStart));
                            shiftEntries(page, nextRel, buffer.position);
                            entries = startOffset;
                        }
                    } else {
                        // The current entry moves to start right after the new entry's reserved
                        // bytes, and the bytes freed behind it are cleared up to the next slot.
                        int dest = buffer.position + entries;
                        System.arraycopy(page, startOffset, page, dest, nextEnd - startOffset);
                        PackedNodeCursor.clearTerminator(page, dest + nextEnd - startOffset, nextStart);
                    }
                } else {
                    // Append after the last slot, at the end of the last entry's reserved space.
                    entries = entryOffset(count, page);
                    if (!buffer.accepts(page.length - entries)) {
                        // That space is too small, so writing starts right after the last entry's
                        // data instead, reclaiming its slack; the page grows if even that is
                        // short, keeping every byte up to tailStart.
                        int tailStart = PackedNodeCursor.findNextOffset(page, entryOffset(count - 1, page), entries);
                        if (!buffer.accepts(page.length - tailStart)) {
                            buffer.accepts(-1);
                            byte[] newBuf = new byte[Math.max(buffer.position, splitSize(page[0] & 0xff, tailStart - 99)) + entries];
                            System.arraycopy(page, 0, newBuf, 0, tailStart);
                            this.pages[targetPage] = newBuf;
                        }
                        entries = tailStart;
                    }
                }
            } else {
                targetPage++;
                byte[] next = this.pages[targetPage];
                if (next == null) {
                    buffer.accepts(-1);
                    int newSize = Math.max(this.pageBytes, buffer.position);
                    this.pages[this.lastPage + 1] = new byte[newSize];
                } else if (!buffer.accepts(next.length)) {
                    this.pages[this.lastPage + 1] = new byte[Math.max(this.pageBytes, buffer.position)];
                }
                entries = 99;
            }
        }

        // Re-read after the block above, so a grown buffer is the one written.
        byte[] target = this.pages[pageIdx];
        int offsets = relPos * 3 + 3;
        int count = target[0] & 0xff;
        if (relPos < count) {
            // Moves the end-offset slots from relPos on up by one slot to open a slot for the new
            // entry.
            System.arraycopy(target, offsets, target, offsets + 3, (count - relPos) * 3);
        }

        target[0]++;
        this.size++;
        // Slot 0 always starts at 99, so only a positive slot records its start.
        if (relPos > 0) {
            writePageOffset(target, relPos, entries);
        }

        // Records where the new entry's reserved space ends, which is where the following entry
        // starts.
        writePageOffset(target, relPos + 1, entries + buffer.position);
        System.arraycopy(buffer.buffer, 0, target, entries, buffer.baseLimit);
        int position = buffer.position;
        int baseLimit = buffer.baseLimit;
        // If more bytes were reserved than written, a zero byte follows the data inside the
        // reserved space.
        if (position > baseLimit) {
            target[entries + baseLimit] = 0;
        }
        return startIdx;
    }

    /**
     * Opens a page at insertAt that holds only pos, moving later pages up by one; when the array
     * is full, it grows by 10 slots. The block number is stored big-endian: row 1000 has base 992
     * and block 31, so bytes 1 and 2 are 0 and 31.
     */
    public final void insertPage(int insertAt, int payloadSize, CellFormat2 pos) {
        this.lastPage++;
        byte[][] pages = this.pages;
        if (this.lastPage == pages.length) {
            int entries = (this.maxPageEntries >> 5) + 1;
            entries = Math.max(entries, 10);
            byte[][] newPages = new byte[this.lastPage + entries][];
            if (insertAt > 0) {
                System.arraycopy(pages, 0, newPages, 0, insertAt);
            }
            if (this.lastPage > insertAt) {
                System.arraycopy(this.pages, insertAt, newPages, insertAt + 1, this.lastPage - insertAt);
            }
            this.pages = newPages;
        } else if (this.lastPage > insertAt) {
            System.arraycopy(pages, insertAt, pages, insertAt + 1, this.lastPage - insertAt);
        }

        this.pages[insertAt] = new byte[this.pageBytes + payloadSize];
        byte[] newPage = this.pages[insertAt];
        newPage[0] = 1;
        int rowIndex = pos.rowIndex;
        int pageBase = rowIndex & -32;
        int pageKey = pageBase >> 5;
        int high = pageKey >> 8;
        int low = pageKey & 255;
        newPage[1] = (byte) high;
        newPage[2] = (byte) low;
        this.size++;
        // Entry 0 starts at 99, so its reserved space ends at 99 + payloadSize.
        int offset = payloadSize + 99;
        writePageOffset(newPage, 1, offset);
        PackedNodeCursor.writeEntry(newPage, 99, offset, pos, pageBase);
    }

    public static int positionInPage(int offset, byte[] buf) {
        // Full row key of the entry at offset: block base plus the low 5 bits of its byte 5; for
        // example, block 2 with low bits 7 gives 71.
        return (((buf[1] & 0xff) << 8 | buf[2] & 0xff) << 5) + (buf[offset + 5] & 0xff & 31);
    }

    public static void writePageOffset(byte[] buf, int left, int right) {
        // Stores right - 99 as a 24-bit big-endian value in the slot that entryOffset(left) reads
        // back; for example, right 150 becomes bytes 0, 0, 51.
        int delta = right - 99;
        int offset = (left - 1) * 3 + 3;
        buf[offset] = (byte) (delta >> 16);
        buf[offset + 1] = (byte) ((delta >> 8) & 0xff);
        buf[offset + 2] = (byte) (delta & 0xff);
    }

    // Page layout: byte 0 is the entry count, bytes 1-2 the page key, then a table of
    // 3-byte end offsets from byte 3; entry data starts at byte 99.
    public static int entryOffset(int index, byte[] buf) {
        // Entry 0 has no slot of its own; its start is fixed at 99.
        if (index == 0) {
            return 99;
        }
        // Entry index starts where entry index - 1 ends; for example, index 3 reads bytes 9..11.
        int offset = (index - 1) * 3 + 3;
        int high = (buf[offset] & 0xff) << 16;
        int mid = (buf[offset + 1] & 0xff) << 8;
        int low = buf[offset + 2] & 0xff;
        return (high | mid | low) + 99;
    }

    /**
     * Adds delta to the stored offsets from the start of entry start onward, up to the end of the
     * last counted entry. With a positive delta, the last one is capped at buf.length - 99 so that
     * it never points past the buffer. writeAt calls this before the count grows.
     */
    public final void shiftEntries(byte[] buf, int start, int delta) {
        if (start > 0) {
            start--;
        }
        int offset = start * 3 + 3;
        // For a positive delta the loop stops one slot early, and the last slot is written by the
        // capped step below.
        int end = delta > 0 ? (buf[0] & 0xff) - 1 : buf[0] & 0xff;
        int i = start;
        while (i < end) {
            int offset2 = offset + 1;
            int value = (((buf[offset] & 0xff) << 16) | ((buf[offset2] & 0xff) << 8) | (buf[offset2 + 1] & 0xff)) + delta;
            buf[offset] = (byte) (value >> 16);
            int offset3 = offset2 + 1;
            buf[offset2] = (byte) ((value >> 8) & 0xff);
            int offset4 = offset3 + 1;
            buf[offset3] = (byte) (value & 0xff);
            i++;
            offset = offset4;
        }
        if (delta > 0) {
            int offset5 = offset + 1;
            int limit = (((buf[offset] & 0xff) << 16) | ((buf[offset5] & 0xff) << 8) | (buf[offset5 + 1] & 0xff)) + delta;
            limit = Math.min(limit, buf.length - 99);
            buf[offset] = (byte) (limit >> 16);
            buf[offset5] = (byte) ((limit >> 8) & 0xff);
            buf[offset5 + 1] = (byte) (limit & 0xff);
        }
    }

    @Override
    public final int findBoundary(int cursor, boolean reverse) {
        if (this.lastPage < 0) {
            return -1;
        }
        if (reverse) {
            if (cursor < 0) {
                return this.lastPage << 5 | (this.pages[this.lastPage][0] & 0xff) - 1;
            }
            if (cursor > 0) {
                int pg = cursor >> 5;
                if (pg > this.lastPage) {
                    return this.lastPage << 5 | (this.pages[this.lastPage][0] & 0xff) - 1;
                }
                if ((cursor & 31) == 0) {
                    int prev = pg - 1;
                    return prev << 5 | (this.pages[prev][0] & 0xff) - 1;
                }
                return cursor - 1;
            }
            // Position 0 has no predecessor.
            return -1;
        }
        if (cursor < 0) {
            // A negative cursor starts at the first position.
            return 0;
        }
        int pg = cursor >> 5;
        if ((cursor & 31) < (this.pages[pg][0] & 0xff) - 1) {
            return cursor + 1;
        }
        if (pg < this.lastPage) {
            int next = pg + 1;
            return next << 5;
        }
        return -((this.lastPage << 5) | (this.pages[this.lastPage][0] & 0xff));
    }

    @Override
    public final Resizable getLayout() {
        // A forward walk over the whole map, from position 0 to the last entry, or to -1 when
        // empty.
        int endRight = this.lastPage < 0 ? -1 : (this.lastPage << 5) | ((this.pages[this.lastPage][0] & 0xff) - 1);
        ForwardRangeIterator base = new ForwardRangeIterator(-1, 0, -1, endRight);
        return base;
    }

    @Override
    public final int getAdvance(int startIdx) {
        // Converts a position into an ordinal by adding the counts of earlier pages; for example,
        // counts 20 and 15 turn position 68 (page 2, slot 4) into 4 + 15 + 20 = 39.
        int result = startIdx & 31;
        for (int i = (startIdx >> 5) - 1; i > -1; i--) {
            result += this.pages[i][0] & 0xff;
        }
        return result;
    }

    @Override
    public final int getGlyphCount(int startIdx) {
        if (this.lastPage < 0) {
            return -1;
        }
        if (startIdx == 0) {
            return 0;
        }
        int acc = 0;
        for (int i = 0; i <= this.lastPage; i++) {
            acc += this.pages[i][0] & 0xff;
            if (acc > startIdx) {
                return (i << 5) + startIdx - (acc - (this.pages[i][0] & 0xff));
            }
        }
        return -(this.lastPage << 5) - (this.pages[this.lastPage][0] & 0xff);
    }

    @Override
    public final int getKerning(int startIdx, int endIdx) {
        if (this.lastPage < 0) {
            return 0;
        }
        int startPage = 0;
        int startRel = 0;
        if (startIdx >= 0) {
            startPage = startIdx >> 5;
            startRel = startIdx & 31;
        }

        int endPage;
        int endRel;
        if (endIdx < 0) {
            endPage = this.lastPage;
            endRel = (this.pages[endPage][0] & 0xff) - 1;
        } else {
            endPage = endIdx >> 5;
            endRel = endIdx & 31;
        }

        // An empty or reversed range removes nothing.
        if (startPage > endPage || (startPage == endPage && startRel > endRel)) {
            return 0;
        }

        int removed = 0;
        if (startPage == endPage) {
            int endExclusive = endRel + 1;
            byte[] page = this.pages[startPage];
            if (startRel == 0) {
                int entries = page[0] & 0xff;
                // The whole page goes: later pages slide down over it and lastPage drops by one.
                if (endExclusive == entries) {
                    if (this.lastPage > endPage) {
                        int moveCount = this.lastPage - endPage;
                        System.arraycopy(this.pages, endPage + 1, this.pages, startPage, moveCount);
                    }
                    this.lastPage--;
                    this.size -= entries;
                    return entries;
                }
            }

            // Inside one page, the data after the range slides down to startOffset, the offsets
            // after it shrink by the same gap, and the slots from endExclusive move down to
            // startRel.
            removed = endExclusive - startRel;
            int startOffset = entryOffset(startRel, page);
            int endOffset = entryOffset(endExclusive, page);
            int totalAfter = entryOffset(page[0] & 0xff, page);
            int tailLen = totalAfter - endOffset;
            System.arraycopy(page, endOffset, page, startOffset, tailLen);
            int delta = startOffset - endOffset;
            shiftEntries(page, endExclusive, delta);
            int moveCount = (page[0] & 0xff) - endExclusive;
            System.arraycopy(page, endExclusive * 3 + 3, page, startRel * 3 + 3, moveCount * 3);
            page[0] = (byte) ((page[0] & 0xff) - endExclusive + startRel);
        } else {
            // The start page keeps its first startRel entries; only its count changes, and the
            // data beyond it is no longer read.
            if (startRel > 0) {
                byte[] page = this.pages[startPage];
                int old = page[0] & 0xff;
                page[0] = (byte) (startRel & 0xff);
                removed += old - startRel;
                startPage++;
            }

            byte[] endPageData = this.pages[endPage];
            // The end page keeps entries after endRel: its remaining data moves to 99, its slots
            // move to slot 0, and their offsets drop by endOffset - 99.
            if (endRel < (endPageData[0] & 0xff) - 1) {
                removed += endRel + 1;
                int count = endRel + 1;
                int endOffset = entryOffset(count, endPageData);
                int totalEnd = entryOffset(endPageData[0] & 0xff, endPageData);
                int tailLen = totalEnd - endOffset;
                System.arraycopy(endPageData, endOffset, endPageData, 99, tailLen);
                int moveCount = (endPageData[0] & 0xff) - count;
                System.arraycopy(endPageData, count * 3 + 3, endPageData, 3, moveCount * 3);
                byte[] prep = endPageData;
                shiftEntries(prep, 1, 99 - endOffset);
                endPageData[0] = (byte) ((endPageData[0] & 0xff) - count);
            } else {
                // The end page is fully covered, so it joins the run of pages that are dropped.
                endPage++;
            }

            // Pages startPage..endPage-1 are dropped: their counts are added to removed, and the
            // later pages slide down over them.
            if (startPage < endPage) {
                for (int i = startPage; i < endPage; i++) {
                    removed += this.pages[i][0] & 0xff;
                }
                byte[][] pages = this.pages;
                int moveCount = this.lastPage - endPage;
                System.arraycopy(pages, endPage, pages, startPage, moveCount + 1);
                this.lastPage -= endPage - startPage;
            }
        }

        this.size -= removed;
        return removed;
    }

    @Override
    public final int getOffset(int startIdx) {
        byte[] page = this.pages[startIdx >> 5];
        int rel = startIdx & 31;
        int offset = entryOffset(rel, page);
        // Mask 4 of the entry's byte 3 chooses between a one-byte value at byte 6 and a two-byte
        // value that readBytes reads there.
        if ((page[offset + 3] & 0xff & 4) == 0) {
            int val = page[offset + 6] & 0xff;
            return val & 255;
        }
        int nextOffset = PackedNodeCursor.readBytes(page, offset + 6, 2);
        return nextOffset;
    }

    @Override
    public final int getStart(int startIdx) {
        // Returns the end of this entry's reserved space, which is where the next slot's entry
        // starts.
        byte[] page = this.pages[startIdx >> 5];
        int rel = startIdx & 31;
        int rawOffset = entryOffset(rel + 1, page);
        int offset = rawOffset;
        return offset;
    }

    @Override
    public final int getWidth(int startIdx) {
        byte[] page = this.pages[startIdx >> 5];
        int high = page[1] & 0xff;
        int low = page[2] & 0xff;
        int base = (high << 8) | low;
        int rawOffset = encodeLength(startIdx);
        int offset = rawOffset;
        return (base << 5) + (page[offset + 5] & 0xff & 31);
    }

    @Override
    public final Grid createReader(int type, Worksheet sheet, RowSet rowset) {
        // Types 16, 17 and 19 get a SpanTable; every other type gets a FontLayoutSource.
        if (type == 16 || type == 17 || type == 19) {
            return new SpanTable(type, sheet, rowset);
        }
        return new FontLayoutSource(sheet, rowset);
    }

    @Override
    public final AbstractStore slice(Object darkModeOverride) {
        return new PackedNodeCursor(this, this.records, this.sparse, darkModeOverride);
    }

    /**
     * Headroom when a page grows, scaled by free slots per used slot. For example, 8 entries and
     * 400 data bytes give min(24, 32) / 8 * 400 = 1200, and a full page gets a fixed 896.
     */
    public final int splitSize(int count, int sourceSize) {
        if (count == 32) {
            return this.splitThreshold << 3;
        }
        int numerator = Math.min(32 - count, this.maxPageEntries);
        return (int) ((float) numerator / count * sourceSize);
    }

    // A table of rows holds no cells itself (subStore gives a row): the entries of a row are refused here.
    @Override public final void setByte(byte value, int index) { throw unsupported(); }
    @Override public final byte getByte(int index) { throw unsupported(); }
    @Override public final CellValue3 readRange(int index, CellValue3 value) { throw unsupported(); }
    @Override public final void writeBlock(int start, int end, CellValue3 value) { throw unsupported(); }
    @Override public final void writeRange(int index, CellValue3 value) { throw unsupported(); }
    @Override public final int getIndex(int position) { throw unsupported(); }
    @Override public final int getCount() { throw unsupported(); }
    @Override public final int getEnd() { throw unsupported(); }
    @Override public final boolean isValid() { throw unsupported(); }
    @Override public final void clearAll() { throw unsupported(); }
    @Override public final int getSize() { throw unsupported(); }
    @Override public final Object getArray() { throw unsupported(); }
    @Override public final void removeAt(int index) { throw unsupported(); }
    @Override public final CellValue3 setRegion(int start, int end, CellValue3 value) { throw unsupported(); }
    @Override public final CellFormat2 readAt(CellFormat2 format, int index) { throw unsupported(); }
    @Override public final void setLength(int length) { throw unsupported(); }
    @Override public final int getCapacity() { throw unsupported(); }
    @Override public final int writeRegion(int index, CellValue3 value) { throw unsupported(); }
    @Override public final void setPair(int first, int second) { throw unsupported(); }
    @Override public final void setAt(int index, int value) { throw unsupported(); }
    @Override public final void writeAt(CellFormat2 format, int index) { throw unsupported(); }
    @Override public final Object getItem(int index) { throw unsupported(); }
}
