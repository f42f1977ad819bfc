/*
 * Presents a delegate CellRangeView through an array of row numbers, so row i here is row
 * indices[i] of the delegate. Cell reads, row shifts and range expansion just map the row before
 * delegating. containsIndex and isVisible move index along the array, probing the delegate and
 * accepting a position only when it lands on that same row. rowLimit and colLimit hold the last
 * row and column that may still hold cells, each failed probe lowers them, and markExhausted ends
 * the sequence. computeRange runs once on demand and caches the first and last matching positions
 * and the column span.
 */
package app.render;

/// Index set wrapper.
public final class IndexSetCursor extends DelegatingView {
    /// Index sequence.
    public final int[] indices;
    /// Ascending order flag.
    public final boolean ascending;
    /// Range cache flag.
    public boolean cached = false;
    /// Cursor iteration index.
    public int index = -1;
    /// Last in-range index.
    public int lastIndex = -1;
    /// First matched position.
    public int start;
    /// Lowest matched column.
    public int spanEnd;
    /// Highest matched column.
    public int spanLimit;
    /// Last valid row.
    public int rowLimit;
    /// Column limit at last valid row.
    public int colLimit;
    /// Creates an index set cursor.
    public IndexSetCursor(CellRangeView delegate, int[] indices, boolean ascending) {
        // The array is stored by reference and must hold at least one entry, because indices[0] is
        // read below when the delegate reports isEmpty.
        super(1, delegate);
        this.indices = indices;
        this.ascending = ascending;
        // For an isEmpty delegate, its getCellCount and getFirstRow values become rowLimit and
        // colLimit. The cursor is exhausted up front when no entry can fall between the delegate's
        // start column and rowLimit.
        if (delegate.isEmpty()) {
            rowLimit = delegate.getCellCount();
            colLimit = delegate.getFirstRow();
            if (rowLimit < 0) {
                markExhausted();
            } else {
                if (ascending) {
                    int start = delegate.getStartColumn();
                    // In ascending mode an out-of-range first entry is not enough to exhaust the
                    // cursor, because every other entry is also checked. With start 2, rowLimit 5
                    // and indices {7, 4}, entry 4 fits, so the cursor stays live.
                    if (indices[0] < start || indices[0] > rowLimit) {
                        boolean b = true;
                        if (indices.length > 1) {
                            for (int i = 1; i < this.indices.length; i++) {
                                if (this.indices[i] >= start && this.indices[i] <= rowLimit) {
                                    b = false;
                                    break;
                                }
                            }
                        }
                        if (b) {
                            markExhausted();
                        }
                    }
                } else if (indices[0] > rowLimit || indices[indices.length - 1] < delegate.getStartColumn()) {
                    markExhausted();
                }
            }
        } else {
            // Otherwise every cell is allowed: the limits become the delegate's getColumnIndex
            // minus one and getSheetIndex minus one.
            rowLimit = delegate.getColumnIndex() - 1;
            colLimit = delegate.getSheetIndex() - 1;
        }
    }
    /// Creates a cursor over a new delegate with the state of another cursor.
    public IndexSetCursor(IndexSetCursor view, CellRangeView delegate) {
        // The new cursor shares the source's index array and limits. It copies the cached range
        // only if the source had one, and index restarts at -1.
        super(1, delegate);
        indices = view.indices;
        ascending = view.ascending;
        if (view.cached) {
            cached = true;
            start = view.start;
            lastIndex = view.lastIndex;
            spanEnd = view.spanEnd;
            spanLimit = view.spanLimit;
        }
        rowLimit = view.rowLimit;
        colLimit = view.colLimit;
    }  @Override
    public int getColumnIndex() {
        return indices.length;
    }
    @Override
    public int getLength() {
        // Entries times the delegate's row width, so 3 entries over a width of 4 give 12.
        return indices.length * delegate.getSheetIndex();
    }
    @Override
    public int getRowCount() {
        // Flat position of the current cell: with width 4, index 2 and delegate style index 3,
        // this gives 11.
        return delegate.getSheetIndex() * index + delegate.getStyleIndex();
    }
    @Override
    public int getColumnCount() {
        // Each range getter computes the cache on first use, so its value reflects the limits in
        // force at that moment.
        if (!cached) { computeRange(); }
        return spanEnd;
    }
    @Override
    public int getStartColumn() {
        if (!cached) { computeRange(); }
        return start;
    }
    @Override
    public int getFirstRow() {
        if (!cached) { computeRange(); }
        return spanLimit;
    }
    @Override
    public int getCellCount() {
        if (!cached) { computeRange(); }
        return lastIndex;
    }
    @Override
    public boolean isEmpty() {
        // Any cached state reports true, including a cache set by computeRange.
        if (cached) { return cached; }
        if (lastIndex >= 0 || !delegate.isEmpty()) { return false; }
        // The count is kept in lastIndex, so later calls return at one of the checks above.
        lastIndex = delegate.getCellCount();
        if (lastIndex < 0) {
            markExhausted();
        } else if (lastIndex != indices[0]) {
            // When the count is below the first entry, ascending mode still returns false if a
            // later entry is at or below it; a count of 3 with indices {5, 2} returns false.
            // Otherwise the cursor is exhausted and true is returned.
            if (lastIndex <indices[0]) {
                if (ascending)        {
                    for (int i = 1; i < indices.length; i++) {
                        if (indices[i] <= lastIndex) { return false; }
                    }
                }
                markExhausted();
            } else {
                // When the count is above the first entry, the delegate's start column goes into
                // start and is compared with the last entry. Ascending mode then searches backward
                // for any entry at or above it.
                start = delegate.getStartColumn();
                if (start > indices[indices.length - 1]) {
                    if (ascending) {
                        for (int i = indices.length - 2; i > -1; i--) {
                            if (indices[i]  >= start) { return false; }
                        }
                    }
                    markExhausted();
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
    @Override
    public int getEndRow() {
        // The position within the index array, not a delegate row.
        return index;
    }
    @Override
    public void clearCache() {
        // Resets only the position; the cache and the limits stay.
        index = -1;
    }
    @Override
    public CellRangeView shiftRows(int row) {
        return delegate.shiftRows(indices[row]);
    }
    @Override
    public CellRangeView wrap(CellRangeView delegate) {
        return new IndexSetCursor(this, delegate);
    }
    @Override
    public Formattable getCell(int row, int column) {
        return delegate.getCell(indices[row], column);
    }
    @Override
    public CellRangeView trimRange(int rowCount) {
        // A single-cell delegate returns this cursor unchanged. Otherwise a new cursor over the
        // trimmed delegate starts with fresh limits and no cache.
        return delegate.isSingleCell() ? this : new IndexSetCursor(delegate.trimRange(rowCount), indices, ascending);
    }
    @Override
    public boolean containsIndex(int row, int column) {
        if (cached && row > lastIndex) { return false; }
        int r = indices[row];
        if (ascending) {
            int endRow = -1;
            // The delegate is probed only when r is within the limits. A probe is a hit only if
            // the delegate's end row afterwards equals r, because a probe can land on a later row.
            if (r < rowLimit || (r == rowLimit && column <= colLimit)) {
                if (delegate.containsIndex(r, column)) {
                    endRow = delegate.getEndRow();
                    if (endRow == r) {
                        index = row;
                        return true;
                    }
                } else {
                    // A miss at column 0 rules out the whole row, so rowLimit drops to r - 1 and
                    // colLimit to the delegate's last column. At row 0 nothing is left, and the
                    // cursor is exhausted. A miss at a later column caps colLimit at column - 1 on
                    // the same row.
                    if (column == 0) {
                        rowLimit = r - 1;
                        if (r == 0) {
                            markExhausted();
                            return false;
                        }
                        colLimit = delegate.isEmpty() ? delegate.getFirstRow() : delegate.getSheetIndex() - 1;
                    } else {
                        rowLimit = r;
                        colLimit = column - 1;
                    }
                }
            }
            // The scan continues with the following entries, and running off the end of the array
            // means no match.
            if ((index = row + 1) == indices.length) { return false; }
            while (index < indices.length) {
                int ir = indices[index];
                if (endRow != ir) {
                    // Entries past the limits are skipped, as are entries from r up to the row the
                    // last probe already landed beyond.
                    if (ir > rowLimit || (ir == rowLimit && column > colLimit) || (endRow > ir &&  ir >= r)) {
                        index++;
                        continue;
                    }
                    if (delegate.containsIndex(ir, column)) {
                        endRow = delegate.getEndRow();
                        if (endRow == ir) { return true; }
                        r = ir;
                    } else if (column == 0) {
                        rowLimit = ir - 1;
                        if (ir == 0) {
                            markExhausted();
                            return false;
                        }
                        colLimit = delegate.isEmpty() ? delegate.getFirstRow() : delegate.getSheetIndex() - 1;
                    } else {
                        rowLimit = ir;
                        colLimit = column - 1;
                    }
                } else {
                    // An entry equal to the row the last probe landed on matches without another
                    // probe, and index is left pointing at it.
                    return true;
                }
                index++;
            }
            return false;
        } else if (r > rowLimit || (r == rowLimit && column > colLimit)) { return false; }
        if (delegate.containsIndex(r, column)) {
            int endRow = delegate.getEndRow();
            if (endRow == r) {
                index = row;
                return true;
            }
            // Entries below the landed row are passed over, and the first entry at or above it is
            // probed. A miss, or an entry past the limits, ends the search with false.
            if ((index = row + 1) == indices.length) { return false; }
            while (index < indices.length) {
                int ir = indices[index];
                if (endRow == ir) { return true; }
                if (endRow <= ir) {
                    if (ir > rowLimit || (ir == rowLimit && column > colLimit)) { return false; }
                    if (!delegate.containsIndex(ir, column)) {
                        if (column == 0) {
                            rowLimit = ir - 1;
                            colLimit = delegate.isEmpty() ? delegate.getFirstRow() : delegate.getSheetIndex() - 1;
                            return false;
                        }
                        rowLimit = ir;
                        colLimit = column - 1;
                        return false;
                    }
                    endRow  = delegate.getEndRow();
                    if (endRow == ir) { return true; }
                }
                index++;
            }
        } else {
            if (column == 0) {
                rowLimit = r - 1;
                if (r == 0) {
                    markExhausted();
                    return false;
                }
                colLimit = delegate.isEmpty() ? delegate.getFirstRow() : delegate.getSheetIndex() - 1;
            } else {
                rowLimit = r;
                colLimit = column - 1;
            }
        }
        return false;
    }
    @Override
    public boolean isRowVisible(int row) {
        int len = delegate.getSheetIndex();
        // Splits a flat position by the delegate's row width: with width 4, position 9 becomes row
        // 2, column 1.
        return containsIndex(row / len, row % len);
    }
    @Override
    public boolean isEmptyRow() {
        return indices.length == 1 && delegate.isSingleCell();
    }
    @Override
    public boolean hasContent() {
        return indices.length == 1;
    }
    /// Gets the top row cell.
    @Override
    public CellRangeView expandRange(int row, int column, int rowSpan, int columnSpan) {
        return delegate.expandRange(indices[row], column, rowSpan, columnSpan);
    }
    @Override
    public Formattable getFirstMatched() {
        return delegate.getFirstMatched();
    }
    @Override
    public boolean isVisible() {
        int idx, r;
        boolean visible;
        // A negative index means this is the first call since construction or clearCache.
        if (index < 0) {
            // A cache holding no match means there is nothing to yield.
            if (cached && start < 0) { return false; }
            index = 0;
            r = indices[0];
            idx = r;
            // Row 0 is reached by resetting the delegate and taking its first visible cell; any
            // other first entry is probed at column 0.
            if (r != 0) {
                visible = delegate.containsIndex(r, 0);
            } else {
                delegate.clearCache();
                visible = delegate.isVisible();
            }
        } else {
            // Later calls step the delegate forward from where it stands.
            r = indices[index];
            idx = r;
            visible = delegate.isVisible();
        }
        if (ascending) {
            int endRow = -1;
            if (visible) {
                endRow = delegate.getEndRow();
                if (endRow == r) { return true; }
            } else {
                rowLimit = r - 1;
                if (r == 0) {
                    markExhausted();
                    return false;
                }
                colLimit = delegate.isEmpty() ? delegate.getFirstRow() : delegate.getSheetIndex() - 1;
            }
            // Each next entry is probed at column 0. Entries past rowLimit, and entries the
            // delegate's landed row has already passed, are skipped.
            if (++index == indices.length) { return false; }
            while (index < indices.length) {
                int ir = indices[index];
                if (endRow == ir) { return true; }
                if (ir > rowLimit || (endRow > ir && ir >= idx)) {
                    index++;
                    continue;
                }
                if (delegate.containsIndex(ir, 0)) {
                    idx = ir;
                    endRow = delegate.getEndRow();
                    if (endRow == ir) { return true; }
                } else {
                    rowLimit = ir - 1;
                    if (ir == 0) {
                        markExhausted();
                        return false;
                    }
                    colLimit = delegate.isEmpty() ? delegate.getFirstRow() : delegate.getSheetIndex() - 1;
                }
                index++;
            }
            return false;
        } else if (visible) {
            int endRow = delegate.getEndRow();
            if (endRow == idx) { return true; }
            while (index < indices.length) {
                int i = indices[index];
                if (endRow == i) { return true; }
                if (endRow  <= i) {
                   if (i > rowLimit) { return false; }
                   if (!delegate.containsIndex(i, 0)) {
                       rowLimit = i - 1;
                       if (i == 0) {
                           markExhausted();
                       } else {
                           colLimit = delegate.isEmpty() ? delegate.getFirstRow() : delegate.getSheetIndex() - 1;
                       }
                       return false;
                   }
                   endRow = delegate.getEndRow();
                   if(endRow == i)  { return true; }
                }
                index++;
             }
            return false;
        }
        // A miss still lowers rowLimit below r, but only when r was within it.
        if (r <= rowLimit) {
            rowLimit = r - 1;
            if (r == 0) {
                markExhausted();
            } else {
                colLimit = delegate.isEmpty() ? delegate.getFirstRow() : delegate.getSheetIndex() - 1;
           }
        }
        return false;
    }
    /// Marks the end of sequence.
    public void markExhausted() {
        // With cached set, computeRange never runs, so every range getter returns -1 afterwards.
        cached = true;
        lastIndex = start = spanEnd = spanLimit = -1;
    }
    /// Scans the index set once and caches the matched positions and column span.
    public void computeRange() {
        cached = true;
        start =  spanEnd = spanLimit = -1;
        CellRangeView range = delegate;
        int r = -1, m = -1;
        // When the cursor is already positioned, the scan must leave the delegate where it is. It
        // scans the range returned by normalize if there is one; otherwise it saves the delegate's
        // row and column and restores them afterwards.
        if (index >= 0 && !delegate.isEmpty2()) {
            range = delegate.normalize();
            if (range == null) {
                range = delegate;
                r = range.getEndRow();
                m = range.getStyleIndex();
                // A saved position outside the delegate's bounds is dropped and not restored.
                if (r < 0 || m < 0 || r >= range.getColumnIndex() || m >= range.getSheetIndex()) {
                    r = m = -1;
                }
            }
        }
        // end is the last column, and spanEnd starts one past it so the first matched column
        // lowers it.
        int end = delegate.isEmpty() ? delegate.getFirstRow() : delegate.getSheetIndex() - 1;
        spanEnd = end + 1;
        for (int i = 0; i < indices.length; i++) {
            int index = indices[i];
            // In ascending mode an entry past rowLimit is skipped; otherwise it stops the scan.
            if (index > rowLimit) {
                if (!ascending) { break; }
                continue;
            }
            // A miss at column 0 lowers the limits below this entry. At row 0 the range is empty,
            // and the method returns with lastIndex and spanEnd at -1.
            if (!range.containsIndex(index, 0)) {
                rowLimit = index - 1;
                if (index == 0) {
                    lastIndex = spanEnd = -1;
                    return;
                }
                colLimit = delegate.isEmpty() ? delegate.getFirstRow() :delegate.getSheetIndex() - 1;
                if (!ascending) { break; }
            }
            // A hit counts only when the probe landed on the entry's own row. start keeps the
            // first matching position and lastIndex the latest.
            if (range.getEndRow() == index) {
                if (start < 0) { start = i; }
                lastIndex = i;
                int sidx = range.getStyleIndex();
                if (sidx < spanEnd) { spanEnd = sidx; }
                int spanLim = spanLimit;
                // If this row starts more than one column before spanLimit, only the column just
                // past spanLimit is probed to see whether the row reaches further. Otherwise the
                // row is walked cell by cell.
                if (sidx < spanLim - 1) {
                    if (spanLim < end && (rowLimit > index || (rowLimit == index && colLimit > spanLim))) {
                        spanLim++;
                        if (range.containsIndex(index, spanLim)) {
                            if (range.getEndRow() == index) {
                                do {
                                    sidx = range.getStyleIndex();
                                    if (!range.isVisible()) {
                                        if (rowLimit >= index) {
                                            rowLimit = index;
                                            colLimit = sidx;
                                        }
                                        break;
                                    }
                                } while (range.getEndRow() == index);
                                spanLimit = sidx;
                            }
                        } else if (rowLimit >= index) {
                            rowLimit = index;
                            colLimit = spanLimit;
                        }
                    }
                } else {
                    // Walks the row with isVisible, keeping the last column read. Running out of
                    // cells caps the limits at this row and that column.
                    while (true) {
                        if (!range.isVisible()) {
                            if (rowLimit >= index) {
                                rowLimit = index;
                                colLimit = sidx;
                            }
                            break;
                        }
                        if (range.getEndRow() != index) {
                            break;
                        }
                        sidx = range.getStyleIndex();
                    }
                    if (sidx > spanLimit) { spanLimit = sidx; }
                }
            }
        }
        // With no matching entry, lastIndex and spanEnd are -1, as on an exhausted cursor.
        if (start < 0) { lastIndex = spanEnd = -1; }
        // Puts the delegate back where it stood before the scan; a normalized range is marked
        // sparse instead.
        if (r > -1) {
            range.containsIndex(r, m);
        } else if (range != delegate) {
           range.setSparse(true);
        }
    }}
