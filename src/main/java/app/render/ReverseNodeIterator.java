package app.render;

import fonts.FontStrategy;

/**
 * Backward iterator over {@link FontStrategy} entries.
 */
public final class ReverseNodeIterator extends BoundedCursor {

    /**
     * Current position in the node sequence.
     */
    public int position;

    /**
     * Step size for iteration, fixed to 1.
     */
    public final int step;

    /**
     * The cursor starts one past currentIndex, so the first size() call steps back onto
     * currentIndex itself.
     */
    public ReverseNodeIterator(FontStrategy owner, int limit, int effectiveIndexOffset, int originalRun, int currentIndex) {
        super(owner, limit, effectiveIndexOffset, originalRun, currentIndex);
        this.step = 1;
        this.position = currentIndex + 1;
    }

    @Override
    public final void apply(int index) {
        // A negative index is a search miss encoded as -(insertion point)-1; it is turned back
        // into the insertion point.
        position = (index < 0) ? (-index) - 1 : index;
    }

    @Override
    public final void reset() {
        position = limit + step;
    }

    @Override
    public final int size() {
        // Steps back first, then reports; once below cursor it returns the encoded
        // miss -cursor-1 rather than the position.
        position -= step;
        return (position < cursor) ? (-cursor - 1) : position;
    }

    @Override
    public final void setCount(int code) {
        // Positions the cursor so the next size() call lands just before the first entry not below
        // code.
        if (code < startIndex) {
            position = cursor;
        } else if (code == startIndex) {
            position = cursor + step;
        } else if ((endIndex <= -1) || (code < endIndex)) {
            // A hit leaves the cursor one past the match so the match itself is returned next; a
            // miss leaves it at the insertion point.
            position = source.search(code, cursor, limit);
            if (position < 0) {
                position = (-position - 1);
            } else {
                position += step;
            }
        } else {
            position = limit + step;
        }
    }

}
