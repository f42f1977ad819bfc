package app.render;

/**
 * An operation over two ranges, first and second, walked together: each side records whether it
 * matches the current position (firstMatches, secondMatches) and whether it is the side the
 * position is taken from (firstActive, secondActive).
 */
public abstract class OpResult extends AbstractView {
    public final CellIterator cursor;
    public final CellRangeView first;
    public final CellRangeView second;
    public Formattable owner;
    public Formattable cache;
    public boolean firstActive;
    public boolean secondActive;
    public boolean firstMatches;
    public boolean secondMatches;
    public boolean resetPending;

    public OpResult(ScriptCursor context, CellIterator cursor, CellRangeView first, CellRangeView second) {
        this.cursor = cursor;
        this.first = first;
        this.second = second;
    }

    /**
     * Drops the cached value and marks a reset, so the next isVisible re-synchronises the side that
     * was not active to the other side's position before choosing again (ArrayOperation.isVisible).
     */
    @Override
    public void clearCache() {
        this.cache = null;
        this.resetPending = true;
    }
}
