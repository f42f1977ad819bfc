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

    /**
     * context is not kept. The side flags start false and the cache starts null, so the first read
     * computes.
     */
    public OpResult(ScriptCursor context, CellIterator cursor, CellRangeView first, CellRangeView second) {
        this.cursor = cursor;
        this.first = first;
        this.second = second;
    }

    /**
     * The operation's value at the current position, cached until the position moves: an active
     * side gives its matched value, the other side its last (fill) cell, as CompositeCursor feeds
     * its children to the combiner.
     */
    @Override
    public Formattable getFirstMatched() {
        // Null means not yet computed. If apply itself gives null, nothing is cached and every
        // call computes again.
        if (this.cache == null) {
            this.cache = this.apply(this.firstActive ? this.first.getFirstMatched() : this.first.getLastCell(),
                    this.secondActive ? this.second.getFirstMatched() : this.second.getLastCell());
        }
        return this.cache;
    }

    @Override
    public Formattable getCell(int row, int col) {
        // Random access ignores the active flags and the cache; both sides are read at the same
        // cell.
        return this.apply(this.first.getCell(row, col), this.second.getCell(row, col));
    }

    /**
     * Feeds the two operands to the operation: precedes takes the first, contains the second; a
     * true answer ends it early with last() (an error operand), else current() is the result.
     */
    private Formattable apply(Formattable a, Formattable b) {
        // This short-circuits: once precedes(a) is true, contains(b) is not asked.
        if (this.cursor.precedes(a) || this.cursor.contains(b)) {
            return this.cursor.last();
        }
        return this.cursor.current();
    }

    /** The operation's index, as CompositeCursor answers with its combiner's. */
    @Override
    public int getLastColumnIndex() {
        return this.cursor.getIndex();
    }

    @Override
    public boolean isEmpty2() {
        // Empty only when both sides are empty.
        return this.first.isEmpty2() && this.second.isEmpty2();
    }

    @Override
    public void setSparse(boolean sparse) {
        // Both sides get the same setting, so they stay walked the same way.
        this.first.setSparse(sparse);
        this.second.setSparse(sparse);
    }

    /**
     * Drops the cached value and marks a reset, so the next isVisible re-synchronises the side that
     * was not active to the other side's position before choosing again (ArrayOperation.isVisible).
     */
    @Override
    public void clearCache() {
        // The reset flag is set on every clear, so the next isVisible re-synchronises the sides
        // before a value is cached again.
        this.cache = null;
        this.resetPending = true;
    }
}
