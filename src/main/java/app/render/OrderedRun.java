package app.render;

/**
 * A one-row or one-column boolean view given as runs of matching positions (PatternCompiler.
 * makeOrderedNode): inside a run [starts[i], ends[i]) a cell reads `inside`, elsewhere `outside`.
 * The runs are laid out into positions, so it reads as the SparseRangeIterator of those positions
 * (offset and span narrow it to the cursor's window; vertical: the span runs down the rows).
 */
public final class OrderedRun extends SparseRangeIterator {

    public OrderedRun(Formattable outside, Formattable inside, int slot, int[] starts, int[] ends,
            int offset, int span, boolean vertical, int absoluteIndex, boolean contiguous) {
        // Runs are expanded before the super call, so a run of n positions costs n ints.
        // Overlapping runs give repeated positions.
        super(outside, inside, slot, OrderedView.expandRuns(starts, ends), vertical, offset, span,
                absoluteIndex, contiguous);
    }
}
