/*
 * Walks the runs of a RecordList and, inside each run, the clusters its ClusterCursor yields, so
 * callers see one flat sequence. A run is entered only when its row is at least minStart and it
 * passes the readAt test. The walk ends at the first run whose row exceeds maxOffset. Call
 * moveNext, and use getIndex or getTag only after it returns true; the base class's row-store
 * slots throw.
 */
package app.render;

import app.util.ByteUtil;

/**
 * Cursor over the entries of a record list that fall within the given limits.
 */
public final class TextLineCursor extends LayoutCursorBase {

    public final RecordList runList;
    public final int minStart;
    public final int maxEnd;
    public final int maxOffset;
    public final int minOffset;
    public final boolean reversed;
    public ClusterCursor currentCluster;
    /**
     * -2 when the list is empty or the walk is over, -1 before the first moveNext, otherwise the
     * position of the run being walked.
     */
    public int runIndex;
    /**
     * Wrapper made by currentValue when reversed is false. moveNext clears it, so each position
     * gets its own wrapper.
     */
    public CellValue3 cachedRun;

    public TextLineCursor(RecordList runList) {
        // Defaults: minStart 0, minOffset 0, maxOffset 1048575, maxEnd 16383, and reversed true,
        // so currentValue hands out the cluster's own value.
        this(runList, 0, 0, 1048575, 16383, true);
    }

    public TextLineCursor(RecordList runList, int minStart, int minOffset, int maxOffset,
            int maxEnd, boolean reversed) {
        this.runList = runList;
        this.runIndex = runList.records.size() < 1 ? -2 : -1;
        this.minStart = minStart;
        this.maxEnd = maxEnd;
        this.maxOffset = maxOffset;
        this.minOffset = minOffset;
        this.reversed = reversed;
    }

    @Override
    public final boolean moveNext() {
        this.cachedRun = null;

        if (runIndex < -1) {
            return false;
        }

        // On the first call run 0 is tried here; if it yields nothing, the search continues from
        // run 1.
        if (runIndex < 0) {
            CellEntry firstRun = (CellEntry) runList.records.get(0);
            if (firstRun.getRow() > maxOffset) {
                runIndex = -2;
                return false;
            }
            if (firstRun.getRow() >= minStart
                    && ByteUtil.readAt(0, firstRun.data) + 4 > 10) {
                currentCluster = new ClusterCursor(firstRun, minOffset, maxEnd);
                if (currentCluster.moveNext()) {
                    runIndex = 0;
                    return true;
                }
            }
            runIndex = 1;
            if (seekNextRun()) {
                return true;
            }
            runIndex = -2;
            return false;
        }

        // Clusters of the current run come first; when they run out, the next qualifying run is
        // sought.
        if (currentCluster.moveNext()) {
            return true;
        }

        runIndex++;
        if (seekNextRun()) {
            return true;
        }
        runIndex = -2;
        return false;
    }

    @Override
    public final int getIndex() {
        return currentCluster.getIndex();
    }

    // The row-store slots of LayoutCursorBase: this cursor walks a record list's cells, not the
    // rows of a store, so (as FontStrategy's slots a kind lacks) they are not supported.
    @Override
    public final AbstractStore getFrame() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final RowCursor2 getCurrent() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void reset2() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setIndex(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setRange(int i, int i2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object getTag() {
        return currentValue();
    }

    public final CellValue3 currentValue() {
        if (reversed) {
            return currentCluster.value;
        }
        if (cachedRun == null) {
            cachedRun = new CellValue3(currentCluster.value);
        }
        return cachedRun;
    }

    /**
     * Scans from runIndex for the first qualifying run whose cluster cursor yields, leaving
     * runIndex on that run. It returns false at the first run past maxOffset or at the end of the
     * list, and only the end of the list clears currentCluster.
     */
    public final boolean seekNextRun() {
        int size = runList.records.size();
        while (runIndex < size) {
            CellEntry run = (CellEntry) runList.records.get(runIndex);
            if (run.getRow() > maxOffset) {
                return false;
            }
            if (run.getRow() >= minStart
                    && ByteUtil.readAt(0, run.data) + 4 > 10
                    && (currentCluster = new ClusterCursor(run, minOffset, maxEnd))
                            .moveNext()) {
                return true;
            }
            runIndex++;
        }
        currentCluster = null;
        return false;
    }
}
