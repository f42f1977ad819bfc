package app.render;

import fonts.FontStrategy;

public abstract class AbstractStore extends FontStrategy {
    public final int mode;

    public AbstractStore(int n) {
        // Every store passes 16 to the base strategy, whatever its mode.
        super(16);
        this.mode = n;
    }

    public abstract void setByte(byte value, int index);
    public abstract byte getByte(int index);

    public abstract CellFormat2 readBlock(int start, int end, CellFormat2 format);

    public abstract CellValue3 readRange(int index, CellValue3 value);
    public abstract void writeBlock(int start, int end, CellValue3 value);
    public abstract void writeRange(int index, CellValue3 value);

    public abstract int getIndex(int position);
    public abstract int getOffset(int position);

    /** The type tag of the cell at a position (CellValue3.type: 0 empty, 4 text, ...). */
    public int typeAt(int position) {
        return readRange(position, new CellValue3(0)).type;
    }

    /** The value of the cell at a position. */
    public Object valueAt(int position) {
        return readRange(position, new CellValue3(0)).value;
    }

    public abstract int getCount();
    public abstract int getStart(int position);

    public abstract int getEnd();

    public abstract boolean isValid();

    public abstract void clearAll();
    public abstract AbstractStore subStore(int index);

    public abstract int getSize();

    /** The row's column width (its node width, getSize): ContextDecoder compares it with the full column window. */
    public int getColumnLimit() {
        return getSize();
    }

    public abstract AbstractStore slice(Object source);

    public abstract Object getArray();


    public abstract void removeAt(int index);

    /**
     * The index argument is ignored, so every store returns a FontLayoutSource over the given
     * worksheet and rows.
     */
    public Grid createReader(int n, Worksheet worksheet, RowSet rowSet) {
        return new FontLayoutSource(worksheet, rowSet);
    }

    public abstract CellValue3 setRegion(int start, int end, CellValue3 value);

    public abstract int writeAt(int index, CellFormat2 format);
    public abstract CellFormat2 readAt(CellFormat2 format, int index);

    /**
     * In mode 0 this does nothing; in every other mode it reads and may rewrite byte 0.
     */
    public void setFlag(boolean enabled) {
        switch (this.mode) {
            case 0: {
                return;
            }
        }
        // The flag is bit 0x20 of the first byte
        byte value = this.getByte(0);
        // Skips the write when the bit already matches, so byte 0 changes only when the flag
        // really changes.
        if (CellFormat2.isHiddenIn(value) == enabled) return;
        // Setting ORs in 0x20; clearing ANDs with -33, which is ~0x20, so the other seven bits
        // stay as they were.
        this.setByte((byte)(enabled ? value | 32 : value & -33), 0);
    }

    /**
     * Whether the store's cells may not be rewritten in place (Workbook2.prepareForSave skips such
     * rows when it renumbers shared strings). Every store here accepts setValueAt.
     */
    public boolean isReadOnly() {
        return false;
    }

    public boolean isPlain() {
        // Only SeriesNode stores count as not plain.
        return !(this instanceof SeriesNode);
    }

    public abstract void setLength(int length);

    public abstract int getCapacity();

    public abstract int writeRegion(int index, CellValue3 value);

    public abstract void setPair(int first, int second);

    public abstract void setAt(int index, int value);

    public abstract void writeAt(CellFormat2 format, int index);
    public abstract Object getItem(int index);

    // The stores that lack one of these entries refuse it.
    static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException();
    }

    // The entry table, each entry under two names. Each store overrides one
    // name of a pair (size2 or size, getWidth or getValueAt, ...); the other one reaches it.

    public int size() {
        return size2();
    }

    public int count() {
        return size();
    }

    public int cellCount() {
        return size();
    }

    public int childCount() {
        return size();
    }

    /** The key (row or column number) of the entry at a position. */
    public int getValueAt(int position) {
        return getWidth(position);
    }

    public int keyAt(int position) {
        return getValueAt(position);
    }

    public int boundAt(int position) {
        return getValueAt(position);
    }

    public int getColumnAt(int position) {
        return getValueAt(position);
    }

    /** The column of the cell at a position (CellValue3 keeps it in its style field). */
    public int getStyleAt(int position) {
        return getColumnAt(position);
    }

    /** The position of a key, or -(insertion point) - 1 when it is absent. */
    public int indexOfChar(int key) {
        throw unsupported();
    }

    public int indexOf(int key) {
        return indexOfChar(key);
    }

    public int indexOfKey(int key) {
        return indexOf(key);
    }

    public int findIndex(short key) {
        return indexOf(key);
    }

    /**
     * Whether a key lies from start to end: span then gets the positions of the first and the last
     * such key (SheetRangeIterator / RowSpanCursor read a row's cells in a column span so).
     */
    public boolean hasSpan(int start, int end, int[] span) {
        int first = ceilingIndex(start);
        int last = indexOf(end);
        if (last < 0) {
            last = -last - 2;
        }
        if (first >= size() || first > last) {
            return false;
        }
        span[0] = first;
        span[1] = last;
        return true;
    }

    /** The position of the first key at or above the given one. */
    public int ceilingIndex(int key) {
        int position = indexOf(key);
        return position < 0 ? -position - 1 : position;
    }

    public int search(int key, int start, int end) {
        throw unsupported();
    }

    public int nearestIndex(int position, boolean backward) {
        return findBoundary(position, backward);
    }

    public int locate(int position, boolean backward) {
        return findBoundary(position, backward);
    }

    /** Removes the entries from start to end (inclusive; a negative end: to the last). */
    public int getKerning(int start, int end) {
        throw unsupported();
    }

    /** The position of a key, searched from a hint position (as findNext). */
    public int locate(int key, int start) {
        return findNext(key, start);
    }

    public int find(int key, int start) {
        return locate(key, start);
    }

    public int getAdvance(int position) {
        throw unsupported();
    }

    public int resolveIndex(int position) {
        return getAdvance(position);
    }

    public int positionOf(int entry) {
        return resolveIndex(entry);
    }

    public int indexAt(int entry) {
        return resolveIndex(entry);
    }

    public AbstractStore entryAt(int position) {
        return subStore(position);
    }

    public AbstractStore childAt(int position) {
        return subStore(position);
    }

    public Resizable makeIterator(int start, int end, boolean reverse) {
        return resizeTo(start, end, reverse);
    }

    /** A cursor over the positions whose keys lie from start to end (-1: open), maybe reversed. */
    public Resizable makeLayout(int start, int end, boolean reverse) {
        return makeIterator(start, end, reverse);
    }

    public Resizable findRange(short start, short end, boolean reverse) {
        return makeLayout(start, end, reverse);
    }

    /** The end of the run at a position (RunCursor reads it when it writes runs back). */
    public int runEnd(int position) {
        throw unsupported();
    }

    public Resizable openRange(int start, int end, boolean reverse) {
        return makeLayout(start, end, reverse);
    }

    public Resizable openSpan(int start, int end, boolean reverse) {
        return makeLayout(start, end, reverse);
    }

    public Resizable openIterator(int start, int end, boolean reverse) {
        return makeLayout(start, end, reverse);
    }

    public Resizable iterate(int start, int end, boolean reverse) {
        return makeLayout(start, end, reverse);
    }

    public Resizable iterateRange(int start, int end, boolean reverse) {
        return makeLayout(start, end, reverse);
    }

    public Resizable cellIterator(int start, int end, boolean reverse) {
        return makeLayout(start, end, reverse);
    }

    public Resizable cellIteratorInRange(int start, int end, boolean reverse) {
        return makeLayout(start, end, reverse);
    }

    public Resizable rowIterator(int start, int end, boolean reverse) {
        return makeLayout(start, end, reverse);
    }

    public Resizable entries(int start, int end, boolean reverse) {
        return makeLayout(start, end, reverse);
    }

    public Resizable childIterator(int start, int end, boolean reverse) {
        return makeLayout(start, end, reverse);
    }

    public Resizable keyIterator() {
        return getLayout();
    }

    public Resizable iterator() {
        return makeLayout(-1, -1, false);
    }

    public Resizable getLayout() {
        return iterator();
    }

    public Resizable indexIterator() {
        return getLayout();
    }

    public Resizable entryIterator() {
        return getLayout();
    }

    public Resizable indexes() {
        return getLayout();
    }

    public Resizable makeRangeIterator(boolean reverse, int start, int startPosition, int end, int endPosition) {
        throw unsupported();
    }

    public Resizable rangeIterator(boolean reverse, int start, int startPosition, int end, int endPosition) {
        return makeRangeIterator(reverse, start, startPosition, end, endPosition);
    }

    public int getTypeAt(int position) {
        return getIndex(position);
    }

    public void setValueAt(int position, int value) {
        setAt(position, value);
    }

    public CellValue3 readValue(int position, int fields, CellValue3 value) {
        return setRegion(position, fields, value);
    }

    public void applyStyle(RecordList2 pool) {
        throw unsupported();
    }

    public void setPool(RecordList2 pool) {
        applyStyle(pool);
    }

    public void setEngine(RecordList2 pool) {
        setPool(pool);
    }

    public void setMode(int length) {
        throw unsupported();
    }

    public CellValue3 setRange(int start, int end, CellValue3 value) {
        return setRegion(start, end, value);
    }

    @Override
    public int getWidth(int position) {
        return getStyle(position);
    }

    public int getStyle(int position) {
        throw unsupported();
    }

    @Override
    public int findBoundary(int position, boolean backward) {
        return findIndex(position, backward);
    }

    public int findIndex(int position, boolean backward) {
        throw unsupported();
    }

    public Resizable resizeTo(int start, int end, boolean reverse) {
        throw unsupported();
    }

    public Resizable createResizable() {
        return iterator();
    }

    public int getMask() {
        throw unsupported();
    }

    public int getGlyphCount(int position) {
        throw unsupported();
    }

    public void reserve(int size) {
        throw unsupported();
    }

    public int countSpan(int start, int end) {
        throw unsupported();
    }

    public int countFilled(int start, int end) {
        throw unsupported();
    }

    public int countFlags(int key) {
        throw unsupported();
    }

    public int countMatches(int key, int start, int end) {
        throw unsupported();
    }

    public int countRange(int start, int end) {
        throw unsupported();
    }

    public int countAt(int position) {
        throw unsupported();
    }

    public int getDepth() {
        throw unsupported();
    }

    // Some stores implement this one as getKerning.
    public int removeRange(int start, int end) {
        return getKerning(start, end);
    }

    public void truncate(int end) {
        throw unsupported();
    }
}
