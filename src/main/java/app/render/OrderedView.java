package app.render;

/**
 * A boolean view over sorted cell positions of a criteria range (PatternCompiler's match results):
 * cells at the listed positions read `second`, the others `first`. SparseRangeIterator and
 * GridRunIterator hold the positions one by one; OrderedRun and GridOrderedRun are made from runs
 * [start, end) of positions (PatternCompiler.makeOrderedNode), laid out here into the positions.
 */
public abstract class OrderedView extends AbstractLayer {

    public OrderedView(Formattable first, Formattable second, int count, int[] indices, boolean flag) {
        super(first, second, count, indices, flag);
    }

    public OrderedView(AbstractLayer other) {
        super(other);
    }

    /**
     * The positions of the runs [starts[i], ends[i]) in order, e.g. starts {2, 7}, ends {4, 8}
     * give {2, 3, 7}. An empty or unfinished run (end not past its start) adds nothing.
     */
    public static int[] expandRuns(int[] starts, int[] ends) {
        // Entries past the shorter array's length are ignored.
        int runs = Math.min(starts.length, ends.length);
        // Counted in a long so that many long runs sum without wrapping before the array is sized.
        long total = 0;
        for (int i = 0; i < runs; i++) {
            if (ends[i] > starts[i]) {
                total += ends[i] - starts[i];
            }
        }
        int[] positions = new int[(int) total];
        int out = 0;
        for (int i = 0; i < runs; i++) {
            // No check is needed here: a run whose end is not past its start loops zero times,
            // matching the count above.
            for (int p = starts[i]; p < ends[i]; p++) {
                positions[out++] = p;
            }
        }
        return positions;
    }
}
