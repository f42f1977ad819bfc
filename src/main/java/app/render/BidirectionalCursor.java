package app.render;

import fonts.FontStrategy;

/**
 * Cursor that walks indices forward by a fixed step of one, starting just before cursor (the range start) so the
 * first size() yields cursor.
 */
public final class BidirectionalCursor extends BoundedCursor {
    public final int step;
    public int index;

    public BidirectionalCursor(FontStrategy formulaTokenSource, int startIndex, int rangeStart, int endIndex, int limit) {
        super(formulaTokenSource, startIndex, rangeStart, endIndex, limit);
        this.step = 1;
        this.index = rangeStart - 1;
    }

    @Override
    public final void reset() {
        this.index = this.cursor - this.step;
    }

    @Override
    public final void setCount(int target) {
        // Targets at or before startIndex rewind to the beginning, e.g. cursor 4 gives index
        // 3.
        if (target <= this.startIndex) {
            this.index = this.cursor - this.step;
            return;
        }
        int end = this.endIndex;
        if (target == end) {
            this.index = this.limit - this.step;
            return;
        }
        // A non-negative endIndex bounds the range; anything past it parks the cursor at limit, so
        // size() reports past the end.
        if (end > -1 && target > end) {
            this.index = this.limit;
            return;
        }
        int found = this.source.search(target, this.cursor, this.limit);
        this.index = found;
        if (found < 0) {
            // a negative result encodes the insertion point
            this.index = -found;
            this.index--;
        }
        // Back off one step so the following size() lands on the found or insertion slot.
        this.index -= this.step;
    }

    @Override
    public final void apply(int position) {
        if (position >= 0) {
            this.index = position;
        } else {
            this.index = -position;
            this.index--;
            this.index -= this.step;
        }
    }

    @Override
    public final int size() {
        int position = this.index + this.step;
        this.index = position;
        // Past limit the position is returned encoded as -(position)-1, e.g. 11 becomes -12, so
        // callers can tell it from a valid index.
        return position > this.limit ? (-position) - 1 : position;
    }
}
