/*
 * Walks, row by row over a row range of a worksheet, the range that runSet.findRange returns for
 * startKey and endKey. The constructor positions the row cursor on the first row that has such a
 * range. moveNext then takes indexes from that range until it reports a negative one, and
 * seekNextRun moves on to the next row with a usable range. getTag builds a CellRange for the
 * current position once and caches it, together with the lazily resolved style, until the next
 * moveNext.
 */
package app.render;

import fonts.FontStrategy;

public final class RunCursor extends FontStrategy {
    public Resizable currentRun;
    public CellValue3 currentStyle;
    public AbstractStore runSet;
    public RowCursor2 runTable;
    public CellRange cachedResult;
    public int runLength;
    public final short startKey;
    public final short endKey;
    public final boolean fromSource;
    public final CellValue3 defaultStyle;
    public final LayoutCursorBase table;
    public int runIndex;
    public boolean exhausted;
    public final boolean resetTable;
    public final boolean updateRuns;
    public final int limit;

    public RunCursor(Worksheet sheet, int startRow, short startKey, int endRow, short endKey, int limit) {
        super(18);
        this.startKey = startKey;
        this.endKey = endKey;
        // fromSource decides whether resolveStyle passes defaultStyle or a fresh CellValue3.
        fromSource = !sheet.cellGrid.isPlain();
        defaultStyle = null;
        table = sheet.cellAccess.rows.createRange(startRow, endRow, false);
        runIndex = -1;
        // A null row range leaves the cursor exhausted from the start, so moveNext returns false.
        if (table == null) {
            exhausted = true;
        } else {
            // With seekFirst false, the first row with a range is found but runIndex stays -1; the
            // first moveNext reads the first index.
            seekNextRun(false);
        }
        resetTable = false;
        updateRuns = false;
        this.limit = limit;
    }

    @Override
    public final Object getTag() {
        // runTable is read from the row cursor once per row and cleared when moveNext moves to
        // another row.
        if (cachedResult == null) {
            if (runTable == null) {
                runTable = table.getCurrent();
            }
            RowCursor2 rowCursor = runTable;
            int index = runIndex;
            CellValue3 style = resolveStyle();
            boolean isDefaultStyle = currentStyle == defaultStyle;
            cachedResult = new CellRange(rowCursor, index, style, isDefaultStyle);
        }
        return cachedResult;
    }

    public RunCursor(Worksheet sheet, CellArea range, int limit) {
        this(sheet, range.startRow, (short)range.startColumn, range.endRow, (short)range.endColumn, limit);
    }

    @Override
    public final boolean moveNext() {
        if (exhausted) {
            return false;
        }
        if (updateRuns) {
            currentRun.setRange(runLength, runIndex);
        }
        currentStyle = null;
        cachedResult = null;
        // A negative index from currentRun.size() means the current row is used up.
        runIndex = currentRun.size();
        if (runIndex > -1) {
            if (updateRuns) {
                runLength = runSet.runEnd(runIndex);
            }
            return true;
        }
        // Clearing runTable makes getTag read the new row after the seek.
        runTable = null;
        if (resetTable) {
            table.reset2();
            table.setRange(runSet.getCapacity(), table.getIndex());
        }
        seekNextRun(true);
        return !exhausted;
    }

    /**
     * A row must have been reached first, because before that runSet is null.
     */
    public final int getIndex() {
        return runSet.getCapacity();
    }

    /**
     * Advances to the next row whose run set has a range for the keys, and sets exhausted when the
     * rows run out. With seekFirst it also reads the first index and skips any row where that
     * index is negative.
     */
    public final void seekNextRun(boolean seekFirst) {
        if (!table.moveNext()) {
            exhausted = true;
            return;
        }
        runSet = table.getFrame();
        currentRun = runSet.findRange(startKey, endKey, false);
        if (currentRun != null) {
            if (!seekFirst) {
                return;
            }
            runIndex = currentRun.size();
            if (runIndex > -1) {
                if (updateRuns) {
                    runLength = runSet.runEnd(runIndex);
                }
                return;
            }
        }
        while (table.moveNext()) {
            runSet = table.getFrame();
            currentRun = runSet.findRange(startKey, endKey, false);
            if (currentRun != null) {
                if (seekFirst) {
                    runIndex = currentRun.size();
                    if (runIndex <= -1) {
                        continue;
                    } else if (updateRuns) {
                        runLength = runSet.runEnd(runIndex);
                    }
                }
                return;
            }
        }
        exhausted = true;
    }

    /**
     * The result is cached until moveNext clears currentStyle, so each position is resolved once.
     */
    public final CellValue3 resolveStyle() {
        if (currentStyle == null) {
            currentStyle = fromSource ? runSet.setRegion(runIndex, limit, defaultStyle) : runSet.setRegion(runIndex, limit, new CellValue3());
        }
        return currentStyle;
    }
}
