/*
 * Wraps another CellRangeView and walks it, accepting only the delegate positions whose
 * getStyleIndex equals channel. Lookups ignore their own row argument and read the delegate at row
 * channel. The cursor field is the shared position. isVisible advances it by asking the delegate,
 * through containsIndex, for the next cell at or after cursor, then copies the delegate's
 * getEndRow back into cursor. isRowVisible and containsIndex jump by setting cursor one before a
 * target, and clearCache resets it to -1 so a walk begins at position 0.
 */
package app.render;

public final class ChannelCursor extends DelegatingView {

    /**
     * Passed as the row to every delegate lookup and compared with the delegate's getStyleIndex to
     * accept a position.
     */
    public final int channel;
    /**
     * Captured once at construction as delegate.getColumnIndex() - 1; reaching it ends isVisible's
     * walk.
     */
    public final int lastIndex;
    /**
     * Starts at 0 until clearCache sets it to -1; getRowCount and getEndRow report it.
     */
    public int cursor;

    public ChannelCursor(int channel, CellRangeView view) {
        super(1, view);
        this.channel = channel;
        lastIndex = delegate.getColumnIndex() - 1;
    }

    @Override
    public final int getRowCount() {
        return cursor;
    }

    @Override
    public final int getColumnCount() {
        return 0;
    }

    @Override
    public final int getFirstRow() {
        return 0;
    }

    @Override
    public final int getEndRow() {
        return cursor;
    }

    @Override
    public final CellRangeView wrap(CellRangeView view) {
        return new ChannelCursor(channel, view);
    }

    @Override
    public final int getLastRowIndex() {
        return delegate.getCellCount();
    }

    @Override
    public final int getColumnIndex() {
        return lastIndex + 1;
    }

    @Override
    public final void clearCache() {
        cursor = -1;
        delegate.clearCache();
    }

    @Override
    public final boolean isRowVisible(int index) {
        if(index == cursor)
            return true;
        // Example: with cursor 2, isRowVisible(5) sets cursor to 4, so the pre-increment in
        // isVisible probes 5 itself.
        cursor = index - 1;
        return isVisible();
    }

    @Override
    public final int getSheetIndex() {
        return 1;
    }

    @Override
    public final CellRangeView shiftRows(int col) {
        Formattable value = delegate.getCell(col, channel);
        return new SingleValueCursor(delegate.getLastColumnIndex(), value);
    }

    @Override
    public final int getLength() {
        return lastIndex + 1;
    }

    @Override
    public final Formattable getCell(int col, int row) {
        return delegate.getCell(col, channel);
    }

    @Override
    public final CellRangeView trimRange(int row) {
        return this;
    }

    @Override
    public final boolean containsIndex(int col, int row) {
        return isRowVisible(col);
    }

    @Override
    public final int getArea() {
        return delegate.getStartColumn();
    }

    @Override
    public final Formattable getFirstMatched() {
        return delegate.getFirstMatched();
    }

    @Override
    public final int getStyleIndex() {
        return 0;
    }

    // Advances to the next cell of the delegate that lies in this cursor's channel
    @Override
    public final boolean isVisible() {
        if(cursor == lastIndex)
            return false;
        // The delegate may land past the probed position, so its getEndRow becomes the new cursor.
        if(delegate.containsIndex(++cursor, channel)) {
            cursor = delegate.getEndRow();
            if(delegate.getStyleIndex() == channel)
                return true;
            if(cursor == lastIndex)
                return false;
            do {
                // Only a style index above channel moves cursor forward before the next probe;
                // otherwise the same position is probed again.
                if(delegate.getStyleIndex() > channel)
                    cursor++;
                if(delegate.containsIndex(cursor, channel)) {
                    cursor = delegate.getEndRow();
                    if(delegate.getStyleIndex() == channel)
                        return true;
                } else {
                    // The delegate found no further cell, so the walk ends.
                    return false;
                }
            } while(cursor != lastIndex);
        }
        return false;
    }
}
