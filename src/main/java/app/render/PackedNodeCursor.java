/*
 * Reads and edits one variable-length node inside a paged byte store. A node is a small header
 * followed by packed entries that end at a zero byte or at the node end. The header holds flags, a
 * change counter, a header-bits byte, a capped length byte, a width field and an optional mask
 * field. Each entry is a flag byte, a 1- or 2-byte key, an optional 1- to 3-byte index field and a
 * typed payload; reads decode it and edits encode into the 14-byte scratch buffer first. Entry
 * positions are cached lazily by scanOffsets, and edits that change a length go through insertGap,
 * reserveSpace and relocateBlock, then bump the counter.
 */
package app.render;

import app.util.ByteUtil;
import values.ValueBox;

/**
 * Cursor state falls into two groups. The page buffer and node bounds are refreshed by loadBlock,
 * relocateBlock and removeAt. The lazily built entry index (offsetList with usedEnd) is built by
 * scanOffsets and kept in step by every resizing edit.
 */
public final class PackedNodeCursor extends AbstractStore {
    /**
     * Pool that payload tags 0x40 through 0xB0 index into; readRange and getItem return its
     * entries, and setPool swaps it.
     */
    public RecordList2 valuePool;
    /**
     * Table whose items array is indexed by the 1- to 4-byte big-endian number under tags 0xC0,
     * 0xD0, 0xE0 and 0xF0.
     */
    public SparseList classTable;
    /**
     * Page store, cast to PagedRangeMap wherever pages are read or moved; encodeLength and
     * getStart of blockIndex give this node's start and end inside its page.
     */
    public BufferedCodec blockStore;
    /**
     * blockIndex >> 5 picks the page and blockIndex & 0x1F the slot in it, so a page holds at most
     * 32 nodes; e.g. 70 is slot 6 of page 2.
     */
    public int blockIndex;
    /**
     * values[i] is where entry i's flag byte sits in data, in entry order; null or stale until
     * scanOffsets runs.
     */
    public IndexList offsetList;
    /**
     * -1 until scanOffsets runs, which is the test every entry accessor makes; afterwards the
     * position just past the last entry, where a zero byte is kept when the node has room.
     */
    public int usedEnd;
    /**
     * Start of this node's header in data; header fields are read at fixed distances from it.
     */
    public int nodeOffset;
    /**
     * End of the room the page gives this node; bytes from usedEnd up to it are the free space
     * reserveSpace checks first.
     */
    public int nodeEnd;
    /**
     * Sum of decodeBytes of the page and the low five bits of header byte 5, the same sum
     * readEntry stores as rowIndex; getCapacity returns it and getCount passes it to findNext.
     */
    public int entryCount;
    /**
     * Cached copy of header byte 2, which incrementRefCount bumps with every length change;
     * removeAt compares the two to decide what cached state must be rebuilt.
     */
    public byte groupMark;
    /**
     * Cached copy of header byte 4, the used length minus 7 capped at 255; see updateGroupSize.
     */
    public byte groupSize;
    /**
     * 14 bytes fits the largest encoded entry: 1 flag + 2 key + 3 index + 8 payload bytes for a
     * double.
     */
    public byte[] scratch;
    /**
     * The page array holding this node; reserveSpace can replace it with a larger one, so
     * positions and this reference are refreshed by relocateBlock after any move.
     */
    public byte[] data;

    /**
     * Restores a cursor from the array getArray returns: the entry offsets first, then usedEnd,
     * entryCount and blockIndex as the last three ints.
     */
    public PackedNodeCursor(
            BufferedCodec blocks, RecordList2 pool, SparseList classes, Object state) {
        super(1);
        this.usedEnd = -1;
        this.scratch = new byte[14];
        this.valuePool = pool;
        this.classTable = classes;
        this.blockStore = blocks;
        int[] extras = (int[]) state;
        // blockIndex has to be set before loadBlock, which reads the page and the node bounds from
        // it.
        this.blockIndex = extras[extras.length - 1];
        this.loadBlock();
        this.entryCount = extras[extras.length - 2];
        this.usedEnd = extras[extras.length - 3];
        // Hands the saved array and its offset count (length - 3) to IndexList; with usedEnd
        // already non-negative, no accessor triggers a rescan.
        this.offsetList = new IndexList(extras, extras.length - 3);
    }

    /**
     * Opens a cursor on node blockIndex without scanning its entries; usedEnd stays -1 so the
     * first entry access calls scanOffsets.
     */
    public PackedNodeCursor(BufferedCodec codec, int blockIndex, RecordList2 pool, SparseList classTable) {
        super(1);
        this.usedEnd = -1;
        this.scratch = new byte[14];
        this.valuePool = pool;
        this.classTable = classTable;
        this.blockStore = codec;
        this.blockIndex = blockIndex;
        this.loadBlock();
        // Same sum readEntry uses for rowIndex: decodeBytes of the page plus the low five bits of
        // header byte 5.
        this.entryCount = codec.decodeBytes(this.data) + (this.data[this.nodeOffset + 5] & 0xFF & 0x1F);
    }

    /**
     * Copies header fields into out through readEntry, with index serving as readEntry's mode bits
     * (1 flags, 2 rowIndex, 4 colWidth, 8 mask).
     */
    @Override
    public CellFormat2 readAt(CellFormat2 out, int index) {
        PackedNodeCursor.readEntry(this.blockStore, this.data, this.nodeOffset, out, index);
        return out;
    }

    /**
     * Decodes the payload of entry index into rangeOut by the top five bits of its flag byte.
     * Integer tags go through ValueBox.setInteger, pool tags set type 4, class tags set type 5,
     * and payload-free tags map to the boolean defaults or fixed bytes. Tags with no case of their
     * own, such as 0x10, give type 0 and a null value.
     */
    @Override
    public CellValue3 readRange(int index, CellValue3 rangeOut) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        // Cleared first so that only the four pool tags from 0x80 up leave cached set to true.
        rangeOut.cached = false;
        int offset = offsetList.values[index];
        byte[] d = this.data;
        // The low three bits describe key and index widths, so masking with 0xF8 leaves just the
        // value tag.
        switch (d[offset] & 0xFF & 0xF8) {
            default -> {
                rangeOut.type = 0;
                rangeOut.value = null;
            }
            case 0x08 -> {
                // Unsigned one-byte value, 0 to 255; tag 0x18 below is the two-byte form.
                ValueBox.setInteger(d[valueOffset(offset)] & 0xFF & 0xFF, rangeOut);
            }
            case 0x18 -> {
                int vo = this.valueOffset(offset);
                byte[] dd = this.data;
                ValueBox.setInteger((dd[vo] & 0xFF) << 8 | (dd[vo + 1] & 0xFF), rangeOut);
            }
            case 0x20 -> {
                rangeOut.type = 1;
                rangeOut.value = ByteUtil.readDouble(this.valueOffset(offset), d);
            }
            case 0x28 -> {
                // Negative one-byte form: the byte holds value + 256, so a stored 251 reads as -5,
                // matching how writeValueBytes writes it.
                ValueBox.setInteger((d[valueOffset(offset)] & 0xFF) - 256, rangeOut);
            }
            case 0x30 -> {
                rangeOut.type = 6;
                rangeOut.value = ByteUtil.readInt(this.valueOffset(offset), d);
            }
            case 0x38 -> {
                int vo = this.valueOffset(offset);
                byte[] dd = this.data;
                // Two-byte negative form: the stored number minus 65536, so 65531 reads as -5.
                ValueBox.setInteger(((dd[vo] & 0xFF) << 8 | (dd[vo + 1] & 0xFF)) - 65536, rangeOut);
            }
            // Pool references store the pool index big-endian in 1 to 4 bytes, the width set by
            // the tag: 0x40 one, 0x50 two, 0x60 three, 0x70 four.
            case 0x40 -> {
                rangeOut.cached = false;
                rangeOut.type = 4;
                rangeOut.value = valuePool.get(d[valueOffset(offset)] & 0xFF);
            }
            case 0x48 -> {
                rangeOut.type = 2;
                rangeOut.value = WorkbookDefaults.trueValue;
            }
            case 0x50 -> {
                rangeOut.cached = false;
                rangeOut.type = 4;
                int vo = this.valueOffset(offset);
                byte[] dd = this.data;
                rangeOut.value = valuePool.get((dd[vo] & 0xFF) << 8 | (dd[vo + 1] & 0xFF));
            }
            case 0x58 -> {
                rangeOut.type = 2;
                rangeOut.value = WorkbookDefaults.falseValue;
            }
            case 0x60 -> {
                rangeOut.cached = false;
                rangeOut.type = 4;
                int vo = this.valueOffset(offset);
                byte[] dd = this.data;
                rangeOut.value = valuePool.get((dd[vo] & 0xFF) << 16 | (dd[vo + 1] & 0xFF) << 8 | (dd[vo + 2] & 0xFF));
            }
            // Tags 0x68 to 0xE8 in steps of 0x10 carry no payload; the byte constant comes from
            // the tag alone, the same table writeValueBytes encodes.
            case 0x68 -> {
                rangeOut.type = 3;
                rangeOut.value = (byte) 7;
            }
            case 0x70 -> {
                rangeOut.cached = false;
                rangeOut.type = 4;
                int vo = this.valueOffset(offset);
                byte[] dd = this.data;
                rangeOut.value = valuePool.get((dd[vo] & 0xFF) << 24 | (dd[vo + 1] & 0xFF) << 16 | (dd[vo + 2] & 0xFF) << 8 | (dd[vo + 3] & 0xFF));
            }
            case 0x78 -> {
                rangeOut.type = 3;
                rangeOut.value = (byte) 0;
            }
            // Same four pool widths as 0x40 to 0x70 but with cached set; writeValueBytes picks
            // this family when value.cached is true.
            case 0x80 -> {
                rangeOut.cached = true;
                rangeOut.type = 4;
                rangeOut.value = valuePool.get(d[valueOffset(offset)] & 0xFF);
            }
            case 0x88 -> {
                rangeOut.type = 3;
                rangeOut.value = (byte) 15;
            }
            case 0x90 -> {
                rangeOut.cached = true;
                rangeOut.type = 4;
                int vo = this.valueOffset(offset);
                byte[] dd = this.data;
                rangeOut.value = valuePool.get((dd[vo] & 0xFF) << 8 | (dd[vo + 1] & 0xFF));
            }
            case 0x98 -> {
                rangeOut.type = 3;
                rangeOut.value = (byte) 23;
            }
            case 0xA0 -> {
                rangeOut.cached = true;
                rangeOut.type = 4;
                int vo = this.valueOffset(offset);
                byte[] dd = this.data;
                rangeOut.value = valuePool.get((dd[vo] & 0xFF) << 16 | (dd[vo + 1] & 0xFF) << 8 | (dd[vo + 2] & 0xFF));
            }
            case 0xA8 -> {
                rangeOut.type = 3;
                rangeOut.value = (byte) 29;
            }
            case 0xB0 -> {
                rangeOut.cached = true;
                rangeOut.type = 4;
                int vo = this.valueOffset(offset);
                byte[] dd = this.data;
                rangeOut.value = valuePool.get((dd[vo] & 0xFF) << 24 | (dd[vo + 1] & 0xFF) << 16 | (dd[vo + 2] & 0xFF) << 8 | (dd[vo + 3] & 0xFF));
            }
            case 0xB8 -> {
                rangeOut.type = 3;
                rangeOut.value = (byte) 36;
            }
            // Class references index classTable.items directly with the stored big-endian number.
            case 0xC0 -> {
                rangeOut.type = 5;
                rangeOut.value = classTable.items[d[valueOffset(offset)] & 0xFF];
            }
            case 0xC8 -> {
                rangeOut.type = 3;
                rangeOut.value = (byte) 42;
            }
            case 0xD0 -> {
                rangeOut.type = 5;
                int vo = this.valueOffset(offset);
                Cell2[] table = classTable.items;
                int i = (this.data[vo] & 0xFF) << 8 | (this.data[vo + 1] & 0xFF);
                rangeOut.value = table[i];
            }
            case 0xD8 -> {
                rangeOut.type = 3;
                rangeOut.value = (byte) -2;
            }
            case 0xE0 -> {
                rangeOut.type = 5;
                int vo = this.valueOffset(offset);
                Cell2[] table = classTable.items;
                int i = (this.data[vo] & 0xFF) << 16 | (this.data[vo + 1] & 0xFF) << 8 | (this.data[vo + 2] & 0xFF);
                rangeOut.value = table[i];
            }
            case 0xE8 -> {
                rangeOut.type = 3;
                rangeOut.value = (byte) -1;
            }
            case 0xF0 -> {
                rangeOut.type = 5;
                int vo = this.valueOffset(offset);
                Cell2[] table = classTable.items;
                int i = (this.data[vo] & 0xFF) << 24 | (this.data[vo + 1] & 0xFF) << 16 | (this.data[vo + 2] & 0xFF) << 8 | (this.data[vo + 3] & 0xFF);
                rangeOut.value = table[i];
            }
        }
        return rangeOut;
    }

    /**
     * Rewrites an entry's index field. The field holds newIndex - 15: anything below 15 removes
     * the field, otherwise byteLengthFor sizes it. E.g. newIndex 300 stores 285 in two bytes, so
     * an old one-byte field grows by one byte.
     */
    @Override
    public void setPair(int index, int newIndex) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int offset = this.offsetList.values[index];
        byte[] d = this.data;
        byte flags = d[offset];
        int flagBits = flags & 0xFF;
        // The two low flag bits give the current field width, 0 meaning there is no field.
        int oldSize = flagBits & 3;
        int stored = newIndex - 15;
        if (stored < 0) {
            if (oldSize > 0) {
                // The width bits are cleared before the move so the flag travels with the node if
                // insertGap relocates it; the negative size removes the old field's bytes, counted
                // back from its end past the flag and the 1- or 2-byte key.
                d[offset] = (byte) (flags & 0xFC);
                this.insertGap(index + 1, offset + ((flagBits & 4) != 0 ? 3 : 2) + oldSize, -oldSize);
                this.incrementRefCount();
            }
            return;
        }
        // byteLengthFor gives the fewest bytes for stored; e.g. 285 needs 2.
        int newSize = PackedNodeCursor.byteLengthFor(stored);
        if (oldSize != newSize) {
            byte[] dd = this.data;
            // The flag gets the new width before the move, and offset then follows any relocation
            // so the value write below lands in the moved node.
            dd[offset] = (byte) ((dd[offset] &= 0xFC) | (byte) newSize);
            offset += this.insertGap(index + 1, ((flagBits & 4) == 0 ? 2 : 3) + offset + oldSize, newSize - oldSize);
            this.incrementRefCount();
        }
        // Writes stored big-endian straight after the key.
        this.writeFixedValue(offset + ((flagBits & 4) != 0 ? 3 : 2), stored, newSize);
    }

    /**
     * Finds the entry whose key equals value over the whole node and returns its index, or
     * -(insertion point) - 1 on a miss; an empty node gives -1, the code for inserting at 0.
     */
    @Override
    public int indexOf(int value) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        if (this.offsetList.count < 1) {
            return -1;
        }
        return this.search(value, -1, -1);
    }

    /**
     * Walks linearly from startHint over the ascending keys, for targets near a known entry. A
     * found key returns its index and a miss returns -(insertion point) - 1. E.g. keys 2, 5, 9
     * with target 7 and hint 0 step up to 9 at index 2 and return -3.
     */
    @Override
    public int locate(int targetValue, int startHint) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int hint;
        // A negative hint starts at the first entry; one past the end is pulled back to the last.
        if (startHint < 0) {
            hint = 0;
        } else {
            int count = offsetList.count;
            if (startHint >= count) {
                if (count < 1) {
                    return -1;
                }
                hint = count - 1;
            } else {
                hint = startHint;
            }
        }
        int current = getValueAt(hint);
        if (targetValue == current) {
            return hint;
        }
        if (targetValue < current) {
            // Walking down, the first key below the target means it belongs right after that
            // entry, hence -hint - 2.
            while (--hint >= 0) {
                current = getValueAt(hint);
                if (current == targetValue) {
                    return hint;
                }
                if (current >= targetValue) continue;
                return -hint - 2;
            }
            // Every key from the hint down is above the target: insertion point 0.
            return -1;
        }
        while (true) {
            // Walking up off the end means the target exceeds every key, so it would go at count.
            if (++hint >= offsetList.count) {
                return -offsetList.count - 1;
            }
            current = getValueAt(hint);
            if (current == targetValue) {
                return hint;
            }
            if (current <= targetValue) continue;
            return -hint - 1;
        }
    }

    /**
     * Inserts a new entry built from value before entry cellIndex, or appends it when cellIndex is
     * outside 0..size-1, and returns the new entry's index. Mask 7 makes encodeEntry take the key
     * and the index field from value, not from an existing entry, which is why -1 is a valid index
     * argument here.
     */
    @Override
    public int writeRegion(int cellIndex, CellValue3 value) {
        int newPos;
        int entryPos;
        if (cellIndex >= 0 && size() > cellIndex) {
            if (this.usedEnd < 0) {
                this.scanOffsets();
            }
            // Encodes the whole entry into scratch and gets its length before any bytes move.
            int len = encodeValueLength(-1, 7, value);
            entryPos = offsetList.values[cellIndex];
            // Opens len bytes at the old entry's start; insertGap moves that entry and all later
            // ones, adds len to their offsets and returns how far the node itself moved.
            int gapStart = insertGap(cellIndex, entryPos, len);
            newPos = entryPos + gapStart;
            incrementRefCount();
            offsetList.grow(1);
            int i = offsetList.count;
            // Shifts the offsets up by one so the new entry's position sits at cellIndex ahead of
            // the entries just moved.
            if (cellIndex < i) {
                System.arraycopy(offsetList.values, cellIndex, offsetList.values, cellIndex + 1, i - cellIndex);
            }
            offsetList.values[cellIndex] = newPos;
            offsetList.count++;
            // Copies the encoded entry into the opened gap at the rebased position.
            System.arraycopy(this.scratch, 0, this.data, newPos, len);
            return cellIndex;
        }
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int len = encodeValueLength(-1, 7, value);
        // Append path: reserveSpace may move the node and rebase usedEnd, so the new offset is
        // read from usedEnd only afterwards.
        reserveSpace(len);
        offsetList.add(this.usedEnd);
        this.usedEnd += len;
        // Rewrites the length byte and puts a zero byte after the new entry when room remains.
        updateGroupSize();
        incrementRefCount();
        System.arraycopy(this.scratch, 0, this.data, this.usedEnd - len, len);
        return offsetList.count - 1;
    }

    /**
     * Builds offsetList by walking the entries once from the end of the header. The first capacity
     * guesses one entry per 7 bytes with a floor of 10; e.g. a 140-byte node starts with room for
     * 20.
     */
    public final void scanOffsets() {
        if (this.offsetList == null) {
            this.offsetList = new IndexList(Math.max((this.nodeEnd - this.nodeOffset) / 7, 10));
        } else {
            // Reuses the existing list instead of allocating when the node is rescanned.
            this.offsetList.reset();
        }
        int type = this.data[this.nodeOffset + 3] & 0xFF;
        // Entries begin after the 6 fixed header bytes, the 1- or 2-byte width (bit 0x04 of byte
        // 3) and the 0 to 3 mask bytes (bits 0x18 of byte 3).
        int pos = this.nodeOffset + 6 + ((type & 0x04) == 0 ? 1 : 2) + ((type & 0x18) >> 3);
        this.usedEnd = this.nodeEnd;
        // entries follow the header until a zero flag byte or the end of the node
        while (pos < this.nodeEnd && this.data[pos] != 0) {
            this.offsetList.add(pos);
            int entryLen = 0;
            byte d = this.data[pos];
            if (d != 0) {
                // Entry length is index bytes + flag and key (2, or 3 with a 2-byte key) + payload
                // size for the tag; e.g. flag 0x09, tag 0x08 with a 1-byte index, is 1 + 2 + 1 = 4
                // bytes.
                entryLen = (d & 0xFF & 3) + ((d & 0xFF & 4) == 0 ? 2 : 3) +
                        PackedNodeCursor.sizeForType(d & 0xFF & 0xF8);
            }
            pos += entryLen;
        }
        // usedEnd now marks the first byte past the entries and also ends the lazy state.
        this.usedEnd = pos;
    }

    /**
     * Returns an entry's key, the 1- or 2-byte big-endian field right after the flag byte; the
     * search methods treat keys as ascending in entry order.
     */
    @Override
    public int getValueAt(int index) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int offset = offsetList.values[index];
        byte[] d = this.data;
        if ((d[offset] & 0xFF & 4) == 0) {
            return d[offset + 1] & 0xFF;
        }
        return (d[offset + 1] & 0xFF) << 8 | d[offset + 2] & 0xFF;
    }

    /**
     * Searches near startHint and uses the key gap to bound the range: with distinct ascending
     * integer keys, a key difference of d spans at most d entries. E.g. at hint 10 with key 40 and
     * target 36, only entries 6 to 9 are searched; a negative lower bound is clamped to 0 by
     * search.
     */
    @Override
    public int findNext(int targetValue, int startHint) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int count = offsetList.count;
        if (count < 1) {
            return -1;
        }
        // Clamps the hint into 0..count-1.
        int hint = startHint >= count ? count - 1 : (startHint < 0 ? 0 : startHint);
        int current = this.getValueAt(hint);
        if (current == targetValue) {
            return hint;
        }
        if (current > targetValue) {
            if (hint == 0) {
                return -1;
            }
            int diff = current - targetValue;
            return this.search(targetValue, hint - diff, hint - 1);
        }
        // Already at the last entry with a smaller key: the target goes after every entry.
        if (hint == offsetList.count - 1) {
            return -offsetList.count - 1;
        }
        int hi = targetValue - current + hint;
        return this.search(targetValue, hint + 1, hi);
    }

    /**
     * Binary search over the keys from rangeStart to rangeEnd, each step tightened by key distance
     * the way findNext does, returning the matching index or -(insertion point) - 1. A negative
     * rangeStart means 0, and a negative or too large rangeEnd means the last entry.
     */
    @Override
    public int search(int val, int rangeStart, int rangeEnd) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        if (rangeStart < 0) {
            rangeStart = 0;
        } else if (offsetList.count <= rangeStart) {
            // A start past the end can only mean insertion after every entry.
            return -offsetList.count - 1;
        }
        int currentVal = this.getValueAt(rangeStart);
        if (val == currentVal) {
            return rangeStart;
        }
        if (val < currentVal) {
            // The target is below the first key of the range, so it goes at rangeStart.
            return -rangeStart - 1;
        }
        if (rangeEnd < 0 || rangeEnd >= offsetList.count) {
            rangeEnd = offsetList.count - 1;
        }
        if (rangeStart == rangeEnd) {
            // A one-entry range whose key is below val: insert right after it.
            return -rangeEnd - 2;
        }
        // Keys rise by at least one per entry, so val can sit no more than val - currentVal
        // entries past rangeStart. Worked case, keys 3, 4, 8, 10, 12, val 8, from 0: the end drops
        // to min(4, 5) = 4, key 12 raises the start to max(1, 4 - 4) = 1 and the end to 3, and the
        // first probe (1 + 3) >> 1 = 2 finds 8.
        rangeEnd = Math.min(rangeEnd, rangeStart + (val - currentVal));
        currentVal = this.getValueAt(rangeEnd);
        if (val == currentVal) {
            return rangeEnd;
        }
        if (val > currentVal) {
            return -rangeEnd - 2;
        }
        // The matching entry can be no more than currentVal - val entries before rangeEnd, for the
        // same reason.
        rangeStart = Math.max(rangeStart + 1, rangeEnd - (currentVal - val));
        if (--rangeEnd < rangeStart) {
            return -rangeStart - 1;
        }
        if (rangeEnd == rangeStart) {
            currentVal = this.getValueAt(rangeEnd);
            if (val < currentVal) {
                return -rangeEnd - 1;
            }
            if (val == currentVal) {
                return rangeEnd;
            }
            return -rangeEnd - 2;
        }
        while (true) {
            // + binds tighter than >>, so this is the midpoint (rangeStart + rangeEnd) / 2 of
            // these non-negative indices.
            int probe = rangeStart + rangeEnd >> 1;
            currentVal = this.getValueAt(probe);
            // A probe equal to rangeStart means at most two entries remain, so both are checked
            // directly.
            if (probe == rangeStart) {
                if (val == currentVal) {
                    return rangeStart;
                }
                if (val < currentVal) {
                    return -rangeStart - 1;
                }
                if (rangeStart < rangeEnd) {
                    currentVal = this.getValueAt(rangeEnd);
                    if (val == currentVal) {
                        return rangeEnd;
                    }
                    if (val < currentVal) {
                        return -rangeEnd - 1;
                    }
                }
                return -rangeEnd - 2;
            }
            if (val < currentVal) {
                rangeEnd = probe - 1;
                if (rangeEnd == rangeStart) {
                    currentVal = this.getValueAt(rangeStart);
                    if (val == currentVal) {
                        return rangeStart;
                    }
                    if (val < currentVal) {
                        return -rangeStart - 1;
                    }
                    return -probe - 1;
                }
                // Same lower bound, taken from the probe's key.
                rangeStart = Math.max(rangeStart, probe - (currentVal - val));
                continue;
            }
            if (val == currentVal) {
                return probe;
            }
            rangeStart = probe + 1;
            if (rangeEnd == rangeStart) {
                currentVal = this.getValueAt(rangeStart);
                if (val == currentVal) {
                    return rangeStart;
                }
                if (val > currentVal) {
                    return -rangeStart - 2;
                }
                return -rangeStart - 1;
            }
            // Upper bound from the probe's key: val can be at most val - currentVal entries past
            // it.
            rangeEnd = Math.min(rangeEnd, val - currentVal + probe);
        }
    }

    /**
     * Re-reads the page and this node's start after reserveSpace has moved data, adds the start's
     * shift to every cached offset and to usedEnd, and refreshes nodeEnd. Returns the shift so
     * insertGap can correct positions its callers computed earlier.
     */
    public final int relocateBlock() {
        this.data = ((PagedRangeMap) this.blockStore).pages[this.blockIndex >> 5];
        int newBlockStart = this.blockStore.encodeLength(this.blockIndex);
        int delta = newBlockStart - this.nodeOffset;
        if (delta != 0) {
            int[] arrayOfInt = this.offsetList.values;
            int i = this.offsetList.count;
            for (int x = 0; x < i; ++x) {
                arrayOfInt[x] = arrayOfInt[x] + delta;
            }
            this.usedEnd += delta;
            this.nodeOffset += delta;
        }
        this.nodeEnd = this.blockStore.getStart(this.blockIndex);
        // Puts the zero byte back after the entries when the node has room past them.
        if (this.usedEnd < this.nodeEnd) {
            this.data[this.usedEnd] = 0;
        }
        return delta;
    }

    /**
     * Points the cursor at node blockIndex: fetches its page, start and end, and caches header
     * bytes 2 and 4. offsetList and usedEnd are left alone, so callers decide whether a rescan is
     * needed.
     */
    public final void loadBlock() {
        this.data = ((PagedRangeMap) this.blockStore).pages[this.blockIndex >> 5];
        this.nodeOffset = this.blockStore.encodeLength(this.blockIndex);
        this.nodeEnd = this.blockStore.getStart(this.blockIndex);
        this.groupMark = this.data[this.nodeOffset + 2];
        this.groupSize = this.data[this.nodeOffset + 4];
    }

    /**
     * Reads parts of entry recordIndex into value by bits of fields: 0x04 the payload through
     * readRange, 0x01 the key into value.style, 0x02 the index field into value.index. Without
     * 0x02 it returns right after the key.
     */
    @Override
    public CellValue3 setRegion(int recordIndex, int fields, CellValue3 value) {
        int metaOffset;
        if ((fields & 0x04) != 0) {
            this.readRange(recordIndex, value);
        }
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int recordPtr = this.offsetList.values[recordIndex];
        int globalFlag = this.data[recordPtr] & 0xFF;
        // Bit 0x04 of the flag selects a one- or two-byte key, which sets where the index field
        // starts.
        if ((globalFlag & 0x04) == 0) {
            if ((fields & 0x01) != 0) {
                value.style = (short) (this.data[recordPtr + 1] & 0xFF);
            }
            if ((fields & 0x02) == 0) {
                return value;
            }
            metaOffset = 2;
        } else {
            if ((fields & 0x01) != 0) {
                value.style = (short) ((this.data[recordPtr + 1] & 0xFF) << 8 |
                        this.data[recordPtr + 2] & 0xFF);
            }
            if ((fields & 0x02) == 0) {
                return value;
            }
            metaOffset = 3;
        }
        int stored = this.readValue(recordPtr + metaOffset, globalFlag & 3);
        // The field holds newIndex - 15 (see setPair); an absent field reads as -1 from readBytes,
        // so value.index becomes -1, not 14.
        value.index = stored >= 0 ? stored + 15 : -1;
        return value;
    }

    /**
     * Steps from index to its neighbour in iteration order; a negative index starts at the last
     * entry when reverse and at the first otherwise. Forward past the end returns -count - 1, and
     * reverse from 0 returns -1.
     */
    @Override
    public int findBoundary(int index, boolean reverse) {
        if (reverse) {
            if (index >= 0) {
                return index - 1;
            }
            if (this.usedEnd < 0) {
                this.scanOffsets();
            }
            return offsetList.count - 1;
        }
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        if (index < 0) {
            return offsetList.count > 0 ? 0 : -1;
        }
        ++index;
        return index >= offsetList.count ? -offsetList.count - 1 : index;
    }

    /**
     * Updates entry index from value by mask bits: 1 key, 2 index field, 4 payload. Masks 2 and 4
     * alone go to setPair and writeRange, and 1 alone throws; every other mask re-encodes the
     * entry in place.
     */
    @Override
    public void writeBlock(int index, int mask, CellValue3 value) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        switch (mask) {
            case 1: {
                throw new WorkbookException("Column index should not be changed when setting properties", 7);
            }
            case 2: {
                this.setPair(index, value.index);
                return;
            }
            case 4: {
                this.writeRange(index, value);
                return;
            }
        }
        int entryPos = this.offsetList.values[index];
        // Without the payload bit, only the flag, key and index bytes are rebuilt and the gap is
        // made at the end of the old index field; the old tag bits are ORed back and the payload
        // stays where it is.
        if ((mask & 4) == 0) {
            int flags = this.data[entryPos] & 0xFF;
            int typeBits = flags & 0xF8;
            int off = (flags & 3) + ((flags & 4) != 0 ? 3 : 2);
            int newLen = this.encodeEntry(value, index, mask, this.scratch);
            if (newLen != off) {
                entryPos += this.insertGap(index + 1, entryPos + off, newLen - off);
                this.incrementRefCount();
            }
            // encodeEntry fills only the low three flag bits, so the value tag is restored here.
            this.data[entryPos] = (byte) (this.scratch[0] & 0xFF | typeBits);
            System.arraycopy(this.scratch, 1, this.data, entryPos + 1, newLen - 1);
        } else {
            int newLen = this.encodeValueLength(index, mask, value);
            // Old length is the distance to the next entry's start, or to usedEnd for the last
            // entry.
            int oldLen = (index < this.offsetList.count - 1 ? this.offsetList.values[index + 1] : this.usedEnd) - entryPos;
            if (newLen != oldLen) {
                entryPos += this.insertGap(index + 1, entryPos + oldLen, newLen - oldLen);
                this.incrementRefCount();
            }
            System.arraycopy(this.scratch, 0, this.data, entryPos, newLen);
        }
    }

    /**
     * Writes the flag's low three bits, the key and the index field for entry index into dest and
     * returns their length; writeValueBytes later ORs the tag into dest[0] and appends the
     * payload. Fields whose mask bit is clear are copied from the existing entry, so index must be
     * valid unless mask has both 1 and 2. E.g. style 300 and index 20 give flag 0x05, bytes 0x01
     * 0x2C then 5, length 4.
     */
    public final int encodeEntry(CellValue3 value, int index, int mask, byte[] dest) {
        byte flags;
        int offset;
        byte oldFlags;
        int scrOff;
        if ((mask & 1) != 0) {
            short style = value.style;
            // Keys above 255 need two bytes and set bit 0x04.
            if (style > 255) {
                flags = 0x04;
                PackedNodeCursor.writeShort(dest, 1, style);
                offset = 3;
            } else {
                dest[1] = (byte) style;
                flags = 0;
                offset = 2;
            }
            if ((mask & 2) == 0) {
                int entryPos = this.offsetList.values[index];
                oldFlags = this.data[entryPos];
                // scrOff points at the old index field so it can be copied below when the index is
                // kept.
                scrOff = entryPos + ((oldFlags & 0xFF & 4) != 0 ? 3 : 2);
            } else {
                oldFlags = 0;
                scrOff = -1;
            }
        } else {
            // Keeping the key copies its 1 or 2 bytes and leaves scrOff on the old index field.
            int entryPos = this.offsetList.values[index];
            oldFlags = this.data[entryPos];
            scrOff = entryPos + 1;
            if ((oldFlags & 0xFF & 4) != 0) {
                flags = 0x04;
                dest[1] = this.data[scrOff++];
                dest[2] = this.data[scrOff++];
                offset = 3;
            } else {
                dest[1] = this.data[scrOff++];
                flags = 0;
                offset = 2;
            }
        }
        if ((mask & 2) != 0) {
            // Stored values 0 to 255 take one byte, up to 65534 two and larger three; a newIndex
            // below 15 leaves the width bits at 0, meaning no field.
            int relIdxVal = value.index - 15;
            if (relIdxVal > -1) {
                if (relIdxVal <= 255) {
                    flags = (byte) (flags | 0x01);
                    dest[offset++] = (byte) relIdxVal;
                } else if (relIdxVal < 65535) {
                    flags = (byte) (flags | 0x02);
                    PackedNodeCursor.writeShort(dest, offset, relIdxVal);
                    offset += 2;
                } else {
                    flags = (byte) (flags | 0x03);
                    PackedNodeCursor.writeU24(dest, offset, relIdxVal);
                    offset += 3;
                }
            }
        } else {
            // The old width bits say how many index bytes to carry over.
            switch (oldFlags & 0xFF & 3) {
                case 1: {
                    flags = (byte) (flags | 0x01);
                    dest[offset++] = this.data[scrOff];
                    break;
                }
                case 2: {
                    flags = (byte) (flags | 0x02);
                    dest[offset++] = this.data[scrOff];
                    dest[offset++] = this.data[scrOff + 1];
                    break;
                }
                case 3: {
                    flags = (byte) (flags | 0x03);
                    dest[offset++] = this.data[scrOff];
                    dest[offset++] = this.data[scrOff + 1];
                    dest[offset++] = this.data[scrOff + 2];
                    break;
                }
            }
        }
        dest[0] = flags;
        return offset;
    }

    /**
     * Replaces only the payload of entry index. scratch[0] starts as the old flag's low three
     * bits, so writeValueBytes can OR in the new tag. If the result equals the old flag, tag and
     * payload size are unchanged and the bytes are simply overwritten.
     */
    @Override
    public void writeRange(int index, CellValue3 value) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int offset = offsetList.values[index];
        int valueOffset = valueOffset(offset);
        scratch[0] = (byte) (data[offset] & 0xFF & 7);
        int newLength = PackedNodeCursor.writeValueBytes(value, scratch, 1);
        if (data[offset] != scratch[0]) {
            int oldLength = PackedNodeCursor.sizeForType(data[offset] & 0xFF & 0xF8);
            if (oldLength != newLength) {
                // E.g. a one-byte integer (0x08) replaced by a double (0x20) needs 8 - 1 = 7 more
                // bytes, opened at the end of the old payload; entries from index + 1 on move with
                // it.
                int shift = insertGap(index + 1, valueOffset + oldLength, newLength - oldLength);
                incrementRefCount();
                if (shift != 0) {
                    offset += shift;
                    valueOffset += shift;
                }
            }
            // The new flag is written at the rebased position.
            data[offset] = scratch[0];
        }
        // Payload-free tags such as the booleans stop after the flag byte.
        if (newLength > 0) {
            System.arraycopy(scratch, 1, data, valueOffset, newLength);
        }
    }

    /**
     * Big-endian: high byte first.
     */
    public final void writeU16(int off, int value) {
        this.data[off] = (byte) (value >> 8);
        this.data[off + 1] = (byte) (value & 0xFF);
    }

    /**
     * Returns the raw pool or class number in an entry's payload, read big-endian at the width its
     * tag gives; any other tag returns -1.
     */
    @Override
    public int getStart(int index) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int offset = offsetList.values[index];
        switch (this.data[offset] & 0xFF & 0xF8) {
            case 64:
            case 128:
            case 192: {
                return this.data[this.valueOffset(offset)] & 0xFF;
            }
            case 80:
            case 144:
            case 208: {
                int vo = this.valueOffset(offset);
                return (this.data[vo] & 0xFF) << 8 | this.data[vo + 1] & 0xFF;
            }
            case 96:
            case 160:
            case 224: {
                int vo = this.valueOffset(offset);
                return (this.data[vo] & 0xFF) << 16 | (this.data[vo + 1] & 0xFF) << 8 | this.data[vo + 2] & 0xFF;
            }
            case 112:
            case 176:
            case 240: {
                int vo = this.valueOffset(offset);
                return (this.data[vo] & 0xFF) << 24 | (this.data[vo + 1] & 0xFF) << 16 | (this.data[vo + 2] & 0xFF) << 8 | this.data[vo + 3] & 0xFF;
            }
        }
        return -1;
    }

    /**
     * Iterates every entry; the arguments follow makeIterator's order of start key, start index,
     * end key, end index, with -1 keys for the open ends.
     */
    @Override
    public Resizable iterator() {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        return new BidirectionalCursor(this, -1, 0, -1, this.offsetList.count - 1);
    }

    /**
     * Passes the bounds through unchanged and only picks the direction, after making sure offsets
     * exist.
     */
    @Override
    public Resizable makeRangeIterator(boolean reverse, int startIdx, int startPos, int endIdx, int endPos) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        if (reverse) {
            return new ReverseNodeIterator(this, startIdx, startPos, endIdx, endPos);
        }
        return new BidirectionalCursor(this, startIdx, startPos, endIdx, endPos);
    }

    /**
     * Turns entry-index bounds into key bounds: a negative startIdx means entry 0 with key -1, and
     * a negative endIdx means the last entry with key -1.
     */
    @Override
    public Resizable makeIterator(int startIdx, int endIdx, boolean reverse) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int startVal;
        int endVal = -1;
        if (startIdx < 0) {
            startIdx = 0;
            startVal = -1;
        } else {
            startVal = this.getValueAt(startIdx);
        }
        if (endIdx < 0) {
            endIdx = this.offsetList.count - 1;
        } else {
            endVal = this.getValueAt(endIdx);
        }
        if (reverse) {
            return new ReverseNodeIterator(this, startVal, startIdx, endVal, endIdx);
        }
        return new BidirectionalCursor(this, startVal, startIdx, endVal, endIdx);
    }

    @Override
    public boolean isPlain() {
        return false;
    }

    @Override
    public int size() {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        return this.offsetList.count;
    }

    /**
     * Returns the header-derived entryCount, not the number of entries, which size returns.
     */
    @Override
    public int getCapacity() {
        return this.entryCount;
    }

    /**
     * Moves the cursor to node nodeIndex and decides how much cached state survives. A different
     * counter at byte 2 reloads the header fields and drops the offsets; a different length byte
     * at byte 4 drops only the offsets; a moved start with neither change adds the shift to the
     * cached offsets. Dropped offsets are rebuilt by the next scanOffsets.
     */
    @Override
    public void removeAt(int nodeIndex) {
        this.blockIndex = nodeIndex;
        this.data = ((PagedRangeMap) this.blockStore).pages[nodeIndex >> 5];
        int start = this.blockStore.encodeLength(nodeIndex);
        int delta = start - this.nodeOffset;
        if (delta != 0) {
            this.nodeOffset += delta;
        }
        this.nodeEnd = this.blockStore.getStart(this.blockIndex);
        // The counter comparison comes first because it also forces entryCount to be recomputed.
        if (this.groupMark != this.data[this.nodeOffset + 2]) {
            this.groupMark = this.data[this.nodeOffset + 2];
            this.groupSize = this.data[this.nodeOffset + 4];
            this.entryCount = this.blockStore.decodeBytes(this.data) + (this.data[this.nodeOffset + 5] & 0xFF & 0x1F);
            this.offsetList = null;
            this.usedEnd = -1;
        } else if (this.groupSize != this.data[this.nodeOffset + 4]) {
            this.groupSize = this.data[this.nodeOffset + 4];
            this.offsetList = null;
            this.usedEnd = -1;
        } else if (delta != 0 && this.usedEnd > -1) {
            int[] areaOffset = this.offsetList.values;
            int i = this.offsetList.count - 1;
            while (i > -1) {
                areaOffset[i] = areaOffset[i] + delta;
                --i;
            }
            this.usedEnd += delta;
        }
    }

    /**
     * Moves on to the node PagedRangeMap.findNext returns for entryCount after blockIndex and
     * returns its number; when none is found, blockIndex takes the negative result and the cursor
     * is not reloaded.
     */
    @Override
    public int getCount() {
        int next = ((PagedRangeMap) this.blockStore).findNext(this.entryCount, this.blockIndex);
        this.blockIndex = next;
        if (next < 0) {
            return next;
        }
        this.removeAt(next);
        return this.blockIndex;
    }

    /**
     * Deletes entries start to end inclusive and returns how many went; a negative start means 0
     * and a negative end means through the last entry. E.g. with 5 entries, removeRange(1, 2)
     * turns end into 3, slides entries 3 and 4 down over entries 1 and 2, and returns 2.
     */
    @Override
    public int removeRange(int start, int end) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        if (start < 0) {
            if (end < 0) {
                end = this.offsetList.count;
            } else if (end < this.offsetList.count) {
                ++end;
            }
            start = 0;
        } else if (end < 0) {
            end = this.offsetList.count;
        } else if (end < this.offsetList.count) {
            ++end;
        }
        // Both bounds have become the same index, so nothing is removed.
        if (start == end) {
            return 0;
        }
        if (end < this.offsetList.count) {
            int end_ = this.offsetList.values[end];
            int s = this.offsetList.values[start];
            // A negative size makes insertGap pull everything from the first kept entry down to
            // the first removed one and subtract the gap from the kept offsets.
            this.insertGap(end, end_, s - end_);
        } else {
            // Nothing follows the removed run, so the used end is just cut back.
            this.usedEnd = this.offsetList.values[start];
        }
        int deletions = end - start;
        // Drops the removed positions from the list; the kept ones were already rebased by
        // insertGap.
        if (start + deletions < this.offsetList.count) {
            System.arraycopy(this.offsetList.values, start + deletions, this.offsetList.values, start, this.offsetList.count - (start + deletions));
        }
        IndexList indexList = this.offsetList;
        indexList.count -= deletions;
        // Writes the new length byte and a zero byte after the last kept entry.
        this.updateGroupSize();
        this.incrementRefCount();
        return deletions;
    }

    /**
     * Reads the width field at header byte 6, two bytes when bit 0x04 of byte 3 is set; writeAt
     * and writeEntry write it.
     */
    @Override
    public int getSize() {
        int length = this.data[this.nodeOffset + 3] & 0xFF & 4;
        int startPos = this.nodeOffset + 6;
        if (length == 0) {
            return this.data[startPos] & 0xFF & 0xFF;
        }
        return (this.data[startPos] & 0xFF) << 8 | this.data[startPos + 1] & 0xFF;
    }

    /**
     * Stores newCount in the header's mask field as newCount - 16, sized by byteLengthFor, with no
     * field at all below 16. getEnd reads it back, so any value under 16 reads as 15. E.g. 300
     * stores 284 in two bytes and sets bits 0x10 of byte 3.
     */
    @Override
    public void setLength(int newCount) {
        int adjusted = newCount - 16;
        int newEndSize = adjusted < 0 ? 0 : PackedNodeCursor.byteLengthFor(adjusted);
        int startPos = this.data[this.nodeOffset + 3] & 0xFF;
        int v8 = (startPos & 0x18) >> 3;
        int v9 = startPos & 0x04;
        // The field follows the 1- or 2-byte width field.
        int valueOfs = this.nodeOffset + 6 + (v9 == 0 ? 1 : 2);
        if (newEndSize != v8) {
            if (this.usedEnd < 0) {
                this.scanOffsets();
            }
            // The field sits before every entry, so insertGap starts at reference 0 to shift all
            // offsets; the list must exist first, hence the scan above.
            int shift = this.insertGap(0, valueOfs + v8, newEndSize - v8);
            valueOfs += shift;
            this.incrementRefCount();
            this.writeFixedValue(valueOfs, adjusted, newEndSize);
            // Clears the old width bits (0x18) before putting the new width in.
            this.data[this.nodeOffset + 3] = (byte) (this.data[this.nodeOffset + 3] & 0xFFFFFFE7);
            this.data[this.nodeOffset + 3] = (byte) (this.data[this.nodeOffset + 3] | newEndSize << 3);
        } else {
            // Same width: the value is overwritten in place, and a width of 0 writes nothing.
            this.writeFixedValue(valueOfs, adjusted, newEndSize);
        }
    }

    /**
     * Reads the mask field back as stored + 16, or 15 when the header has no field; readEntry
     * decodes mask the same way.
     */
    @Override
    public int getEnd() {
        int oFs = this.data[this.nodeOffset + 3] & 0xFF;
        int lenIndexSize = (oFs & 0x18) >> 3;
        if (lenIndexSize > 0) {
            int valueOfs = this.nodeOffset + 6 + ((oFs & 0x04) == 0 ? 1 : 2);
            return this.readValue(valueOfs, lenIndexSize) + 16;
        }
        return 15;
    }

    /**
     * Opens size bytes at start, or for a negative size deletes the -size bytes ending at start,
     * and returns how far the whole node moved. Callers pass positions taken before the call, so
     * start is rebased by that move, and offsets from startRef on also shift by size. The offset
     * list must exist, which is why callers scan first.
     */
    public final int insertGap(int startRef, int start, int size) {
        int shift = this.reserveSpace(size);
        int from = start + shift;
        // Moves the tail up to usedEnd; with a negative size the same copy goes left and
        // overwrites the deleted bytes.
        System.arraycopy(this.data, from, this.data, from + size, this.usedEnd - from);
        int cnt = this.offsetList.count;
        if (startRef < cnt) {
            int[] refs = this.offsetList.values;
            for (int x = startRef; x < cnt; ++x) {
                refs[x] = refs[x] + size;
            }
        }
        this.usedEnd += size;
        // Keeps the length byte and the zero byte in step with the new end.
        this.updateGroupSize();
        return shift;
    }

    /**
     * Stores usedEnd - nodeOffset - 7 in header byte 4, capped at 255; findNextOffset adds 7 back
     * to find the used end without walking entries, and a stored 255 makes it walk instead. E.g. a
     * used end 40 bytes past the start stores 33.
     */
    public final void updateGroupSize() {
        this.groupSize = (byte) Math.min(255, this.usedEnd - this.nodeOffset - 7);
        this.data[this.nodeOffset + 4] = this.groupSize;
        if (this.usedEnd < this.nodeEnd) {
            this.data[this.usedEnd] = 0;
        }
    }

    /**
     * Bumps header byte 2 and its cached copy together, wrapping within a byte; removeAt treats a
     * mismatch between them as a reason to reload the header and rescan.
     */
    public final void incrementRefCount() {
        byte[] bArray = this.data;
        int n = this.nodeOffset + 2;
        bArray[n] = (byte) (bArray[n] + 1);
        this.groupMark = (byte) (this.groupMark + 1);
    }

    /**
     * Reads the index field back as stored + 15, or -1 when the field is absent, the inverse of
     * setPair.
     */
    @Override
    public int getOffset(int index) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int offset = offsetList.values[index];
        int dataField = this.data[offset] & 0xFF;
        int valueOffset = offset + ((dataField & 0x04) == 0 ? 2 : 3);
        int result = this.readValue(valueOffset, dataField & 0x03);
        return result < 0 ? -1 : result + 15;
    }

    /**
     * Returns the value type a tag decodes to, the same codes readRange puts in type: 1 double, 2
     * boolean, 3 byte constant, 4 pool entry, 5 class entry, 6 integer, and 0 otherwise.
     */
    @Override
    public int getIndex(int index) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int entryPos = this.offsetList.values[index];
        switch (this.data[entryPos] & 0xFF & 0xF8) {
            case 32: {
                return 1;
            }
            case 72:
            case 88: {
                return 2;
            }
            case 40: 
            case 48: 
            case 56: 
            case 8: 
            case 24: {
                return 6;
            }
            case 104: 
            case 120: 
            case 136: 
            case 152: 
            case 168: 
            case 184: 
            case 200: 
            case 216: 
            case 232: {
                return 3;
            }
            case 192: 
            case 208: 
            case 224: 
            case 240: {
                return 5;
            }
            case 64: 
            case 80: 
            case 96: 
            case 112: 
            case 128: 
            case 144: 
            case 160: 
            case 176: {
                return 4;
            }
        }
        return 0;
    }

    /**
     * Returns the decoded payload as a plain object instead of filling a CellValue3. Small
     * integers come back in tagged form, value << 2 | 2, the form writeValueBytes recognises; e.g.
     * byte 5 under tag 0x08 returns 22. Tags without a case return the Integer 0.
     */
    @Override
    public Object getItem(int index) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int offset = offsetList.values[index];
        switch (this.data[offset] & 0xFF & 0xF8) {
            case 32: {
                return ByteUtil.readDouble(this.valueOffset(offset), this.data);
            }
            case 8: {
                return ((this.data[this.valueOffset(offset)] & 0xFF & 0xFF) << 2) + 2;
            }
            case 40: {
                // Precedence makes this ((b - 256) << 2) | 2, so a stored 251 gives -18, the
                // tagged form of -5.
                return (this.data[this.valueOffset(offset)] & 0xFF) - 256 << 2 | 2;
            }
            case 48: {
                // The four-byte form already holds the full tagged number, so it is returned as
                // read.
                return ByteUtil.readInt(this.valueOffset(offset), this.data);
            }
            case 56: {
                int vo = this.valueOffset(offset);
                return ((this.data[vo] & 0xFF) << 8 | this.data[vo + 1] & 0xFF) - 65536 << 2 | 2;
            }
            case 72: {
                return WorkbookDefaults.trueValue;
            }
            case 24: {
                int vo = this.valueOffset(offset);
                return (((this.data[vo] & 0xFF) << 8 | this.data[vo + 1] & 0xFF) << 2) + 2;
            }
            case 88: {
                return WorkbookDefaults.falseValue;
            }
            case 64: {
                int vo = this.valueOffset(offset);
                return this.valuePool.get(this.data[vo] & 0xFF);
            }
            case 104: {
                return (byte) 7;
            }
            case 80: {
                int vo = this.valueOffset(offset);
                return this.valuePool.get((this.data[vo] & 0xFF) << 8 | this.data[vo + 1] & 0xFF);
            }
            case 120: {
                return (byte) 0;
            }
            case 96: {
                int vo = this.valueOffset(offset);
                return this.valuePool.get((this.data[vo] & 0xFF) << 16 | (this.data[vo + 1] & 0xFF) << 8 | this.data[vo + 2] & 0xFF);
            }
            case 136: {
                return (byte) 15;
            }
            case 112: {
                int vo = this.valueOffset(offset);
                return this.valuePool.get((this.data[vo] & 0xFF) << 24 | (this.data[vo + 1] & 0xFF) << 16 | (this.data[vo + 2] & 0xFF) << 8 | this.data[vo + 3] & 0xFF);
            }
            case 128: {
                return this.valuePool.get(this.data[this.valueOffset(offset)] & 0xFF);
            }
            case 152: {
                return (byte) 23;
            }
            case 144: {
                int vo = this.valueOffset(offset);
                return this.valuePool.get((this.data[vo] & 0xFF) << 8 | this.data[vo + 1] & 0xFF);
            }
            case 168: {
                return (byte) 29;
            }
            case 160: {
                int vo = this.valueOffset(offset);
                return this.valuePool.get((this.data[vo] & 0xFF) << 16 | (this.data[vo + 1] & 0xFF) << 8 | this.data[vo + 2] & 0xFF);
            }
            case 184: {
                return (byte) 36;
            }
            case 176: {
                int vo = this.valueOffset(offset);
                return this.valuePool.get((this.data[vo] & 0xFF) << 24 | (this.data[vo + 1] & 0xFF) << 16 | (this.data[vo + 2] & 0xFF) << 8 | this.data[vo + 3] & 0xFF);
            }
            case 200: {
                return (byte) 42;
            }
            case 192: {
                return this.classTable.items[this.data[this.valueOffset(offset)] & 0xFF];
            }
            case 216: {
                return (byte) -2;
            }
            case 208: {
                int vo = this.valueOffset(offset);
                Cell2[] table = this.classTable.items;
                int i = (this.data[vo] & 0xFF) << 8 | (this.data[vo + 1] & 0xFF);
                return table[i];
            }
            case 232: {
                return (byte) -1;
            }
            case 224: {
                int vo = this.valueOffset(offset);
                Cell2[] table = this.classTable.items;
                int i = (this.data[vo] & 0xFF) << 16 | (this.data[vo + 1] & 0xFF) << 8 | (this.data[vo + 2] & 0xFF);
                return table[i];
            }
            case 240: {
                int vo = this.valueOffset(offset);
                Cell2[] table = this.classTable.items;
                int i = (this.data[vo] & 0xFF) << 24 | (this.data[vo + 1] & 0xFF) << 16 | (this.data[vo + 2] & 0xFF) << 8 | (this.data[vo + 3] & 0xFF);
                return table[i];
            }
        }
        return 0;
    }

    @Override
    public void setPool(RecordList2 pool) {
        this.valuePool = pool;
    }

    /**
     * Replaces the pool or class number in an entry's payload, keeping the tag family and resizing
     * the payload to byteLengthFor(newIndex) bytes. Widths 1 to 4 sit 0x10 apart in each family,
     * so adding (new width - old width) << 4 to the flag retags it; e.g. a 0x40 entry given 300
     * grows by one byte and becomes 0x50. Other tags are left untouched.
     */
    @Override
    public void setAt(int index, int newIndex) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int offset = offsetList.values[index];
        switch (this.data[offset] & 0xFF & 0xF8) {
            case 64:
            case 128:
            case 192: {
                int actualSize = PackedNodeCursor.byteLengthFor(newIndex);
                int valOffs = this.valueOffset(offset);
                if (actualSize != 1) {
                    int dif = actualSize - 1;
                    // The gap is made at the end of the old payload, and offset and valOffs follow
                    // any node move before the flag and value are written.
                    int offsetShift = this.insertGap(index + 1, valOffs + 1, dif);
                    this.incrementRefCount();
                    if (offsetShift != 0) {
                        offset += offsetShift;
                        valOffs += offsetShift;
                    }
                    this.data[offset] = (byte) ((this.data[offset] & 0xFF) + (dif << 4));
                    this.writeFixedValue(valOffs, newIndex, actualSize);
                } else {
                    // Same width: the number is written in place with no length change and no
                    // counter bump.
                    this.data[valOffs] = (byte) newIndex;
                }
                break;
            }
            case 80:
            case 144:
            case 208: {
                int actualSize = PackedNodeCursor.byteLengthFor(newIndex);
                int valOffs = this.valueOffset(offset);
                if (actualSize != 2) {
                    int dif = actualSize - 2;
                    int offsetShift = this.insertGap(index + 1, valOffs + 2, dif);
                    this.incrementRefCount();
                    if (offsetShift != 0) {
                        offset += offsetShift;
                        valOffs += offsetShift;
                    }
                    this.data[offset] = (byte) ((this.data[offset] & 0xFF) + (dif << 4));
                    this.writeFixedValue(valOffs, newIndex, actualSize);
                } else {
                    this.writeU16(valOffs, newIndex);
                }
                break;
            }
            case 96:
            case 160:
            case 224: {
                int actualSize = PackedNodeCursor.byteLengthFor(newIndex);
                int valOffs = this.valueOffset(offset);
                if (actualSize != 3) {
                    int dif = actualSize - 3;
                    int offsetShift = this.insertGap(index + 1, valOffs + 3, dif);
                    this.incrementRefCount();
                    if (offsetShift != 0) {
                        offset += offsetShift;
                        valOffs += offsetShift;
                    }
                    this.data[offset] = (byte) ((this.data[offset] & 0xFF) + (dif << 4));
                    this.writeFixedValue(valOffs, newIndex, actualSize);
                } else {
                    this.data[valOffs] = (byte) (newIndex >> 16);
                    this.data[valOffs + 1] = (byte) (newIndex >> 8 & 0xFF);
                    this.data[valOffs + 2] = (byte) (newIndex & 0xFF);
                }
                break;
            }
            case 112:
            case 176:
            case 240: {
                int actualSize = PackedNodeCursor.byteLengthFor(newIndex);
                int valOffs = this.valueOffset(offset);
                if (actualSize != 4) {
                    int dif = actualSize - 4;
                    int offsetShift = this.insertGap(index + 1, valOffs + 4, dif);
                    this.incrementRefCount();
                    if (offsetShift != 0) {
                        offset += offsetShift;
                        valOffs += offsetShift;
                    }
                    this.data[offset] = (byte) ((this.data[offset] & 0xFF) + (dif << 4));
                    this.writeFixedValue(valOffs, newIndex, actualSize);
                } else {
                    this.writeU32(valOffs, newIndex);
                }
                break;
            }
        }
    }

    /**
     * Writes header byte index relative to the node start directly, without any length or counter
     * bookkeeping.
     */
    @Override
    public void setByte(byte value, int index) {
        this.data[this.nodeOffset + 0 + index] = value;
    }

    @Override
    public byte getByte(int index) {
        return this.data[this.nodeOffset + 0 + index];
    }

    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * Writes a node header from record: flags and extraFlags at bytes 0 and 1, then the width
     * field, two bytes when colWidth exceeds 255. Width and the mask bytes behind it are rebuilt
     * together in scratch, so a change of width size moves the mask and every entry. E.g. width
     * 200 becoming 300 with one mask byte builds three bytes where two stood and opens a one-byte
     * gap.
     */
    @Override
    public void writeAt(CellFormat2 record, int index) {
        byte[] page = this.data;
        int start = this.nodeOffset;
        page[start + 0] = record.flags;
        int len = 1;
        page[start + 1] = record.extraFlags;
        byte flags = page[start + 3];
        int widthPos = start + 6;
        short width = record.colWidth;
        int oldEnd;
        if (width > 255) {
            this.scratch[0] = (byte) (width >> 8);
            this.scratch[1] = (byte) (width & 0xFF);
            if ((flags & 0xFF & 4) == 0) {
                flags |= 4;
                // oldEnd marks the end of the old width here, then advances over the old mask
                // bytes as they are copied.
                oldEnd = widthPos + 1;
            } else {
                oldEnd = widthPos + 2;
            }
            len = 2;
        } else {
            this.scratch[0] = (byte) width;
            if ((flags & 0xFF & 4) != 0) {
                flags &= 0xFB;
                oldEnd = widthPos + 2;
            } else {
                oldEnd = widthPos + 1;
            }
        }
        // keep the existing mask bytes behind the new width
        int maskBits = flags & 0xFF & 0x18;
        if (maskBits == 8) {
            this.scratch[len++] = page[oldEnd++];
        } else if (maskBits == 16) {
            this.scratch[len++] = page[oldEnd++];
            this.scratch[len++] = page[oldEnd++];
        } else if (maskBits == 24) {
            this.scratch[len++] = page[oldEnd++];
            this.scratch[len++] = page[oldEnd++];
            this.scratch[len++] = page[oldEnd++];
        }
        int oldLen = oldEnd - widthPos;
        if (len != oldLen) {
            if (this.usedEnd < 0) {
                this.scanOffsets();
            }
            // Every entry sits behind the header, so all offsets shift (reference 0).
            widthPos += this.insertGap(0, oldEnd, len - oldLen);
            this.incrementRefCount();
        }
        // The header byte is stored after the move, at the node's possibly new position; the local
        // flags carry the new width bit.
        this.data[this.nodeOffset + 3] = flags;
        System.arraycopy(this.scratch, 0, this.data, widthPos, len);
    }

    /**
     * Delegates to getCount, moving the cursor on to the next node and discarding the result.
     */
    @Override
    public void clearAll() {
        this.getCount();
    }

    /**
     * Only makes sure the offset list exists; entry indices are returned unchanged.
     */
    @Override
    public int resolveIndex(int index) {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        return index;
    }

    /**
     * Packs cursor state for the first constructor: the offsets, then usedEnd, entryCount and
     * blockIndex. When the offset array's length is exactly count + 3 it is filled and returned
     * itself, so the result shares storage with offsetList.
     */
    @Override
    public Object getArray() {
        if (this.usedEnd < 0) {
            this.scanOffsets();
        }
        int[] values = offsetList.values;
        int count = offsetList.count;
        if (values.length != count + 3) {
            int[] newValues = new int[count + 3];
            System.arraycopy(values, 0, newValues, 0, count);
            values = newValues;
        }
        values[count++] = this.usedEnd;
        values[count++] = this.entryCount;
        values[count] = this.blockIndex;
        return values;
    }

    /**
     * Drops every entry, cutting the used end back to the end of the header, or to the first
     * entry's start when offsets are known. Without scanned offsets it checks the stored length
     * instead and rewrites only the length byte and the zero byte, skipping the scan.
     */
    @Override
    public void truncate(int newEnd) {
        int end = -1;
        if (this.usedEnd < 0 || this.offsetList.count < 1) {
            end = this.nodeOffset + 6 +
                    (((this.data[this.nodeOffset + 3] & 0xFF) & 4) == 0 ? 1 : 2) +
                    (((this.data[this.nodeOffset + 3] & 0xFF) & 0x18) >> 3);
        } else {
            end = this.offsetList.values[0];
        }
        if (this.usedEnd > end) {
            this.usedEnd = end;
            this.updateGroupSize();
            this.offsetList.reset();
            this.incrementRefCount();
        } else if (this.usedEnd < 0 && PackedNodeCursor.findNextOffset(this.data, this.nodeOffset, this.nodeEnd) > end) {
            // Header end minus 7, the bias updateGroupSize uses; the header is at most 11 bytes,
            // so this never reaches the 255 cap.
            this.groupSize = (byte) (end - this.nodeOffset - 7);
            this.data[this.nodeOffset + 4] = this.groupSize;
            this.data[end] = 0;
            this.incrementRefCount();
        }
    }

    /**
     * Makes sure at least size bytes are free between usedEnd and nodeEnd, returning 0 when they
     * already are. Otherwise it takes the shortfall, plus up to splitThreshold of slack, from the
     * first source that fits: the page tail for the last node, space after the previous node,
     * space after the next node, both together, or by sliding every later node, growing the page
     * array when it is full. It ends in relocateBlock and returns the node's shift.
     */
    public final int reserveSpace(int size) {
        int bEnd = this.nodeEnd;
        int valueEnd = this.usedEnd;
        // The shortfall: e.g. 10 bytes needed with 4 free gives 6.
        int delta = size - (bEnd - valueEnd);
        if (delta > 0) {
            int index = this.blockIndex;
            int offset = this.nodeOffset;
            PagedRangeMap blocks = (PagedRangeMap) this.blockStore;
            boolean isShrinking;
            if (isShrinking = delta < 0) {
                delta = -delta;
            }
            byte[][] pages = blocks.pages;
            int pageIndex = index >> 5;
            byte[] thisNode = pages[pageIndex];
            int slot = index & 0x1F;
            // Byte 0 of a page holds its node count.
            int blockCount = thisNode[0] & 0xFF;
            if (slot == blockCount - 1) {
                // last node of the page: grow the page if needed and move its end
                if (thisNode.length - bEnd < delta) {
                    // Sized from splitSize plus the end needed; only bytes up to valueEnd are
                    // copied, since the rest of this node's room is free.
                    byte[] grown = new byte[blocks.splitSize(blockCount, valueEnd - 99) + (bEnd + delta)];
                    System.arraycopy(thisNode, 0, grown, 0, valueEnd);
                    blocks.pages[pageIndex] = grown;
                    thisNode = grown;
                }
                int extra = !isShrinking ? Math.min(thisNode.length - bEnd, delta + blocks.splitThreshold) : delta;
                // The last node's end is kept as entry count of the page table, so growing it just
                // rewrites that entry.
                PagedRangeMap.writePageOffset(thisNode, thisNode[0] & 0xFF, bEnd + extra);
            } else {
                int prevEnd;
                if (slot == 0) {
                    // Slot 0 has no node before it; 99 serves as the end of the space ahead of it,
                    // and is used only by the combined case below.
                    prevEnd = 99;
                } else {
                    // prevEnd is where the previous node's entries stop; the gap from there to
                    // this node's start is free.
                    prevEnd = PackedNodeCursor.findNextOffset(thisNode, PagedRangeMap.entryOffset(slot - 1, thisNode), offset);
                    int freeBefore = offset - prevEnd;
                    if (freeBefore >= delta) {
                        int newStart = offset - (!isShrinking ? Math.min(freeBefore, delta + blocks.splitThreshold) : delta);
                        // Slides this node's used bytes down; its end stays put, so its room grows
                        // by the distance moved.
                        System.arraycopy(thisNode, offset, thisNode, newStart, valueEnd - offset);
                        PagedRangeMap.writePageOffset(thisNode, slot, newStart);
                        this.blockIndex = index;
                        return this.relocateBlock();
                    }
                }
                // entryOffset(slot + 2) is the next node's end, and findNextOffset finds where
                // that node's entries stop.
                int afterNext = PagedRangeMap.entryOffset(slot + 2, thisNode);
                int nextEnd = PackedNodeCursor.findNextOffset(thisNode, bEnd, afterNext);
                int freeAfter = afterNext - nextEnd;
                if (freeAfter >= delta) {
                    if (!isShrinking) {
                        delta = Math.min(freeAfter, delta + blocks.splitThreshold);
                    }
                    int nextStart = bEnd + delta;
                    // Moves the next node's used bytes up and records its new start, which is also
                    // this node's new end.
                    System.arraycopy(thisNode, bEnd, thisNode, nextStart, nextEnd - bEnd);
                    PackedNodeCursor.clearTerminator(thisNode, nextEnd + delta, afterNext);
                    PagedRangeMap.writePageOffset(thisNode, slot + 1, nextStart);
                } else {
                    int freeBefore = offset - prevEnd;
                    if (freeBefore + afterNext - nextEnd >= delta) {
                        // Neither side alone suffices: this node moves down to prevEnd and the
                        // next node up by the rest. E.g. 6 needed with 4 free before moves this
                        // node 4 down and the next node 2 up.
                        System.arraycopy(thisNode, offset, thisNode, prevEnd, valueEnd - offset);
                        int rest = delta - freeBefore;
                        int nextStart = bEnd + rest;
                        System.arraycopy(thisNode, bEnd, thisNode, nextStart, nextEnd - bEnd);
                        PackedNodeCursor.clearTerminator(thisNode, nextEnd + rest, afterNext);
                        PagedRangeMap.writePageOffset(thisNode, slot + 1, nextStart);
                        PagedRangeMap.writePageOffset(thisNode, slot, prevEnd);
                    } else {
                        int count = thisNode[0] & 0xFF;
                        // Otherwise every later node moves: afterNext and nextEnd are widened to
                        // the page's last node so the whole run up to its used end shifts by
                        // delta.
                        if (slot < count - 2) {
                            afterNext = PagedRangeMap.entryOffset(count, thisNode);
                            nextEnd = PackedNodeCursor.findNextOffset(thisNode, PagedRangeMap.entryOffset((thisNode[0] & 0xFF) - 1, thisNode), afterNext);
                        }
                        if (thisNode.length - nextEnd < delta) {
                            if (!isShrinking) {
                                delta += blocks.splitThreshold;
                            }
                            int needed = afterNext + delta;
                            int newLength = blocks.splitSize(thisNode[0] & 0xFF, nextEnd - 99) + needed;
                            byte[] grown = new byte[newLength];
                            // The larger page keeps everything up to valueEnd in place and copies
                            // the later nodes delta bytes further on; shiftEntries then adds delta
                            // to their starts in the page table.
                            System.arraycopy(thisNode, 0, grown, 0, valueEnd);
                            System.arraycopy(thisNode, bEnd, grown, bEnd + delta, nextEnd - bEnd);
                            blocks.pages[pageIndex] = grown;
                            PackedNodeCursor.clearTerminator(grown, nextEnd + delta, Math.min(needed, newLength));
                            blocks.shiftEntries(grown, slot + 1, delta);
                        } else {
                            if (!isShrinking) {
                                delta = Math.min(thisNode.length - afterNext >= delta ? thisNode.length - afterNext : thisNode.length - nextEnd, delta + blocks.splitThreshold);
                            }
                            System.arraycopy(thisNode, bEnd, thisNode, bEnd + delta, nextEnd - bEnd);
                            PackedNodeCursor.clearTerminator(thisNode, nextEnd + delta, Math.min(afterNext + delta, thisNode.length));
                            blocks.shiftEntries(thisNode, slot + 1, delta);
                        }
                    }
                }
            }
            // relocateBlock re-reads the possibly replaced page and this node's new start.
            this.blockIndex = index;
            return this.relocateBlock();
        }
        return 0;
    }

    /**
     * Payload bytes after the index field for a tag (flag & 0xF8): 1 to 4 for the integer, pool
     * and class forms, 8 for a double, and 0 for tags with no payload such as the booleans and
     * byte constants.
     */
    public static int sizeForType(int type) {
        switch (type) {
            case 8:
            case 40:
            case 64:
            case 128:
            case 192: {
                return 1;
            }
            case 24:
            case 56:
            case 80:
            case 144:
            case 208: {
                return 2;
            }
            case 96:
            case 160:
            case 224: {
                return 3;
            }
            case 112:
            case 176:
            case 240:
            case 48: {
                return 4;
            }
            case 32: {
                return 8;
            }
        }
        return 0;
    }

    /**
     * Writes a fresh node header for record at offset and returns the position just past it, where
     * entries start; a zero byte follows when it lies before nodeEnd. Byte 5 gets rowIndex -
     * rowBase, masks up to 15 store no field, and byte 4 gets the used length minus 7. E.g. width
     * 80 and mask 20 give one width byte, one mask byte holding 4, header bits 0x08 and byte 4 set
     * to 1.
     */
    public static int writeEntry(byte[] nodePage, int offset, int nodeEnd, CellFormat2 record, int rowBase) {
        nodePage[offset + 0] = record.flags;
        nodePage[offset + 1] = record.extraFlags;
        nodePage[offset + 5] = (byte) (record.rowIndex - rowBase);
        int pos = offset + 6;
        byte encSize;
        if (record.colWidth > 255) {
            encSize = 0x04;
            PackedNodeCursor.writeShort(nodePage, pos, record.colWidth);
            pos += 2;
        } else {
            nodePage[pos] = (byte) record.colWidth;
            pos += 1;
            encSize = 0;
        }
        int n = record.mask;
        if (n > 15) {
            int dif = n - 16;
            if (dif <= 255) {
                encSize = (byte) (encSize | 0x08);
                nodePage[pos] = (byte) dif;
                pos += 1;
            } else if (dif <= 65535) {
                encSize = (byte) (encSize | 0x10);
                PackedNodeCursor.writeShort(nodePage, pos, dif);
                pos += 2;
            } else {
                encSize = (byte) (encSize | 0x18);
                PackedNodeCursor.writeU24(nodePage, pos, dif);
                pos += 3;
            }
        }
        nodePage[offset + 3] = encSize;
        // Same length bias as updateGroupSize.
        nodePage[offset + 4] = (byte) (pos - offset - 7);
        if (pos < nodeEnd) {
            nodePage[pos] = 0;
        }
        return pos;
    }

    /**
     * Fills record from the header of the node at offset by mode bits: 1 flags, 2 rowIndex, 4
     * colWidth, 8 mask. Each early return fires only when no higher bit is set, so any combination
     * works; e.g. mode 8 skips the first three reads and still decodes mask.
     */
    public static void readEntry(BufferedCodec p, byte[] nodePage, int offset, CellFormat2 record, int mode) {
        if ((mode & 1) != 0) {
            record.flags = nodePage[offset + 0];
            record.extraFlags = nodePage[offset + 1];
        }
        if (mode < 2) {
            return;
        }
        if ((mode & 2) != 0) {
            record.rowIndex = p.decodeBytes(nodePage) + (nodePage[offset + 5] & 0xFF & 0x1F);
        }
        if (mode < 4) {
            return;
        }
        int mOfs = offset + 6;
        int flags = nodePage[offset + 3] & 0xFF;
        int lenBytes = (flags & 4) == 0 ? 1 : 2;
        if ((mode & 4) != 0) {
            record.colWidth = (short) PackedNodeCursor.readBytes(nodePage, mOfs, lenBytes);
        }
        if (mode < 8) {
            return;
        }
        if ((flags & 0x18) >> 3 > 0) {
            record.mask = PackedNodeCursor.readBytes(nodePage, mOfs + lenBytes, (flags & 0x18) >> 3) + 16;
            return;
        }
        // No mask field reads as 15, the value setLength and writeEntry store as absence.
        record.mask = 15;
    }

    /**
     * Big-endian read of 1 to 4 bytes; any other count, including 0 for an absent field, returns
     * -1, which getOffset and setRegion rely on.
     */
    public static int readBytes(byte[] buffer, int offset, int byteCount) {
        switch (byteCount) {
            case 1: {
                return buffer[offset] & 0xFF;
            }
            case 2: {
                return (buffer[offset] & 0xFF) << 8 | buffer[offset + 1] & 0xFF;
            }
            case 3: {
                return (buffer[offset] & 0xFF) << 16 | (buffer[offset + 1] & 0xFF) << 8 | buffer[offset + 2] & 0xFF;
            }
            case 4: {
                return (buffer[offset] & 0xFF) << 24 | (buffer[offset + 1] & 0xFF) << 16 | (buffer[offset + 2] & 0xFF) << 8 | buffer[offset + 3] & 0xFF;
            }
        }
        return -1;
    }

    /**
     * Reads a field of valueSize bytes from this node's page, with the same -1 for a size of 0.
     */
    public final int readValue(int offset, int valueSize) {
        return PackedNodeCursor.readBytes(this.data, offset, valueSize);
    }

    /**
     * Returns where the entries of the node at entryOffset stop. A length byte below 255 gives it
     * directly as entryOffset + 7 + length; e.g. 20 gives entryOffset + 27.
     */
    public static int findNextOffset(byte[] data, int entryOffset, int nodeEnd) {
        byte storedLength = data[entryOffset + 4];
        if ((storedLength & 0xFF) != 255) {
            return entryOffset + 7 + (storedLength & 0xFF);
        }
        // stored length saturated: walk the entries to find the end
        int header = data[entryOffset + 3] & 0xFF;
        int offset = entryOffset + 6 + ((header & 4) == 0 ? 1 : 2) + ((header & 0x18) >> 3);
        while (offset < nodeEnd) {
            byte flags = data[offset];
            if (flags == 0) {
                return offset;
            }
            int bits = flags & 0xFF;
            // Same entry size formula scanOffsets uses.
            offset += PackedNodeCursor.sizeForType(bits & 0xF8) + (bits & 3) + ((bits & 4) == 0 ? 2 : 3);
        }
        return offset;
    }

    /**
     * Big-endian, like every multi-byte field here except the 0x20 and 0x30 payloads, which
     * writeValueBytes stores low byte first.
     */
    public static void writeU24(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 16);
        data[offset + 1] = (byte) (value >> 8 & 0xFF);
        data[offset + 2] = (byte) (value & 0xFF);
    }

    public static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) ((value >> 16 & 0xFF));
        data[offset + 2] = (byte) ((value >> 8 & 0xFF));
        data[offset + 3] = (byte) (value & 0xFF);
    }

    public static void writeShort(byte[] data, int offset, int value) {
        data[offset] = (byte) ((value >> 8));
        data[offset + 1] = (byte) (value & 0xFF);
    }

    /**
     * Encodes value's payload at dest[v5] and ORs its tag into dest[0], returning the payload
     * length; callers put the low flag bits in dest[0] first. Each type picks the smallest form
     * its value fits.
     */
    public static int writeValueBytes(CellValue3 value, byte[] dest, int v5) {
        switch (value.type) {
            case 1: {
                // Tag 0x20, then the raw double bits low byte first.
                dest[0] = (byte) (dest[0] | 1 << 5);
                long bits = Double.doubleToRawLongBits((Double) value.value);
                dest[v5 + 0] = (byte) (bits & 0xFFL);
                dest[v5 + 1] = (byte) ((bits >> 8 & 0xFFL));
                dest[v5 + 2] = (byte) ((bits >> 16 & 0xFFL));
                dest[v5 + 3] = (byte) ((bits >> 24 & 0xFFL));
                dest[v5 + 4] = (byte) ((bits >> 32 & 0xFFL));
                dest[v5 + 5] = (byte) ((bits >> 40 & 0xFFL));
                dest[v5 + 6] = (byte) ((bits >> 48 & 0xFFL));
                dest[v5 + 7] = (byte) ((bits >> 56));
                return 8;
            }
            case 2: {
                // 9 << 3 is 0x48 and 11 << 3 is 0x58, the tags readRange maps to the true and
                // false defaults.
                dest[0] = (byte) (dest[0] | ((Boolean) value.value != false ? 9 : 11) << 3);
                return 0;
            }
            case 3: {
                byte byteValue = (Byte) value.value;
                // Only these eight byte values have tags of their own, 0x78 for 0 up to 0xD8 for
                // -2; any other byte takes 0xE8, which reads back as -1.
                switch (byteValue) {
                    case 0: {
                        dest[0] = (byte) (dest[0] | 15 << 3);
                        return 0;
                    }
                    case 7: {
                        dest[0] = (byte) (dest[0] | 13 << 3);
                        return 0;
                    }
                    case 15: {
                        dest[0] = (byte) (dest[0] | 17 << 3);
                        return 0;
                    }
                    case 23: {
                        dest[0] = (byte) (dest[0] | 19 << 3);
                        return 0;
                    }
                    case 29: {
                        dest[0] = (byte) (dest[0] | 21 << 3);
                        return 0;
                    }
                    case 36: {
                        dest[0] = (byte) (dest[0] | 23 << 3);
                        return 0;
                    }
                    case 42: {
                        dest[0] = (byte) (dest[0] | 25 << 3);
                        return 0;
                    }
                    case -2: {
                        dest[0] = (byte) (dest[0] | 27 << 3);
                        return 0;
                    }
                }
                dest[0] = (byte) (dest[0] | 29 << 3);
                return 0;
            }
            case 4: {
                int len = ((SlotBase) value.value).index;
                // Below 255 fits one byte; 255 itself goes to two. cached selects the 0x80 to 0xB0
                // family over 0x40 to 0x70.
                if (len < 255) {
                    dest[0] = (byte)
                            (dest[0] | (value.cached ? 128 : 64));
                    dest[v5 + 0] = (byte) len;
                    return 1;
                } else if (len <= 65535) {
                    dest[0] = (byte)
                            (dest[0] | (value.cached ? 144 : 80));
                    PackedNodeCursor.writeShort(dest, v5 + 0, len);
                    return 2;
                } else if (len <= 16777215) {
                    dest[0] = (byte)
                            (dest[0] | (value.cached ? 160 : 96));
                    PackedNodeCursor.writeU24(dest, v5 + 0, len);
                    return 3;
                }
                dest[0] = (byte)
                        (dest[0] | (value.cached ? 176 : 112));
                PackedNodeCursor.writeInt(dest, v5 + 0, len);
                return 4;
            }
            case 5: {
                int val = ((Cell2) value.value).sharedIndex;
                // Same width thresholds as the pool case, with tags 0xC0 to 0xF0.
                if (val < 255) {
                    dest[0] = (byte) (dest[0] | 0xC0);
                    dest[v5 + 0] = (byte) val;
                    return 1;
                } else if (val <= 65535) {
                    dest[0] = (byte) (dest[0] | 0xD0);
                    PackedNodeCursor.writeShort(dest, v5 + 0, val);
                    return 2;
                } else if (val <= 16777215) {
                    dest[0] = (byte) (dest[0] | 0xE0);
                    PackedNodeCursor.writeU24(dest, v5 + 0, val);
                    return 3;
                }
                dest[0] = (byte) (dest[0] | 0xF0);
                PackedNodeCursor.writeInt(dest, v5 + 0, val);
                return 4;
            }
            case 6: {
                int number = (Integer) value.value;
                // tagged small integers get a compact 1 or 2 byte form
                if ((number & 3) == 2) {
                    // Tagged values store number >> 2; e.g. 22 becomes 5 under 0x08, and -18
                    // becomes -5, stored as 251 under 0x28.
                    int shifted = number >> 2;
                    if (shifted < 0) {
                        if (shifted > -257) {
                            dest[0] = (byte) (dest[0] | 0x28);
                            dest[v5 + 0] = (byte) (shifted + 256);
                            return 1;
                        }
                        if (shifted > -65536) {
                            dest[0] = (byte) (dest[0] | 0x38);
                            PackedNodeCursor.writeShort(dest, v5 + 0, shifted + 65536);
                            return 2;
                        }
                    } else {
                        if (shifted <= 255) {
                            dest[0] = (byte) (dest[0] | 0x08);
                            dest[v5 + 0] = (byte) shifted;
                            return 1;
                        }
                        if (shifted <= 65535) {
                            dest[0] = (byte) (dest[0] | 0x18);
                            PackedNodeCursor.writeShort(dest, v5 + 0, shifted);
                            return 2;
                        }
                    }
                }
                // Untagged numbers, and tagged ones beyond the two-byte ranges, keep all 32 bits,
                // low byte first under tag 0x30.
                dest[0] = (byte) (dest[0] | 0x30);
                dest[v5 + 0] = (byte) ((number & 0xFF));
                dest[v5 + 1] = (byte) ((number >> 8 & 0xFF));
                dest[v5 + 2] = (byte) ((number >> 16 & 0xFF));
                dest[v5 + 3] = (byte) ((number >> 24 & 0xFF));
                return 4;
            }
        }
        // Unmatched types get tag 0x10 and no payload; readRange turns that into type 0 with a
        // null value.
        dest[0] = (byte) (dest[0] | 2 << 3);
        return 0;
    }

    /**
     * Fewest big-endian bytes that hold a non-negative value: 255 needs 1, 256 needs 2, 70000
     * needs 3. Negative input falls through to 1.
     */
    public static int byteLengthFor(int dif) {
        if (dif > 16777215) {
            return 4;
        }
        if (dif > 65535) {
            return 3;
        }
        if (dif > 255) {
            return 2;
        }
        return 1;
    }

    /**
     * Payload start: skips the flag byte, the 1- or 2-byte key and the 0 to 3 index bytes; e.g.
     * flag 0x06 puts the payload 5 bytes in.
     */
    public final int valueOffset(int offset) {
        int v4 = this.data[offset] & 0xFF;
        return offset + (v4 & 3) + ((v4 & 4) == 0 ? 2 : 3);
    }

    /**
     * Big-endian write of a5 bytes at vo; a size of 0, as setLength passes when its field is
     * removed, writes nothing.
     */
    public final void writeFixedValue(int vo, int valueToSet, int a5) {
        switch (a5) {
            case 3: {
                this.data[vo + 0] = (byte) (valueToSet >> 16);
                this.data[vo + 1] = (byte) (valueToSet >> 8 & 0xFF);
                this.data[vo + 2] = (byte) (valueToSet & 0xFF);
                break;
            }
            case 2: {
                this.writeU16(vo, valueToSet);
                break;
            }
            case 4: {
                this.writeU32(vo, valueToSet);
                break;
            }
            case 1: {
                this.data[vo + 0] = (byte) valueToSet;
                break;
            }
        }
    }

    public final void writeU32(int offset, int value) {
        this.data[offset] = (byte) (value >> 24);
        this.data[offset + 1] = (byte) (value >> 16 & 0xFF);
        this.data[offset + 2] = (byte) (value >> 8 & 0xFF);
        this.data[offset + 3] = (byte) (value & 0xFF);
    }

    /**
     * Encodes a whole entry into scratch, the header from encodeEntry followed by the payload from
     * writeValueBytes, and returns the total length to copy into data.
     */
    public final int encodeValueLength(int index, int mask, CellValue3 value) {
        int len1 = this.encodeEntry(value, index, mask, this.scratch);
        return len1 + PackedNodeCursor.writeValueBytes(value, this.scratch, len1);
    }

    /**
     * Writes a zero end marker at nodeEnd only when it lies before entryOffs, so a node filled
     * exactly to its limit gets none.
     */
    public static void clearTerminator(byte[] data, int nodeEnd, int entryOffs) {
        if (nodeEnd < entryOffs) {
            data[nodeEnd] = 0;
        }
    }

    // A row holds no rows of its own: the entries of a table of rows are refused here.
    @Override public final CellFormat2 readBlock(int start, int end, CellFormat2 format) { throw unsupported(); }
    @Override public final AbstractStore subStore(int index) { throw unsupported(); }
    @Override public final AbstractStore slice(Object source) { throw unsupported(); }
    @Override public final int writeAt(int index, CellFormat2 format) { throw unsupported(); }
}
