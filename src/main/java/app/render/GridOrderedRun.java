package app.render;

/**
 * A two-dimensional boolean view given as runs of matching positions (row * columns + column) of
 * the criteria range (PatternCompiler.makeOrderedNode): inside a run [starts[i], ends[i]) a cell
 * reads `inside`, elsewhere `outside`. The runs are laid out into positions, so it reads as the
 * GridRunIterator of those positions.
 */
public final class GridOrderedRun extends GridRunIterator {

    public GridOrderedRun(Formattable outside, Formattable inside, int slot, int[] starts, int[] ends,
            int sourceRowLength, int rowLength, int rowOffset, int colOffset, int maxRows,
            int blockWidth, int anchorRow, int anchorCol, boolean inverted) {
        // The runs are expanded into a flat, ascending list of positions before the base class
        // sees them, so the base reads positions only, never runs.
        super(outside, inside, slot, OrderedView.expandRuns(starts, ends), sourceRowLength, rowLength,
                rowOffset, colOffset, maxRows, blockWidth, anchorRow, anchorCol, inverted);
    }
}
