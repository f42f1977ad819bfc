package app.render;

import app.chart2.PieChartRenderer;

/**
 * The kind-0 body of a DispatchTask part: the block built from the part's source before its
 * records are written (DispatchTask.writeBody stops right after building it).
 */
public final class ByteBlock {
    /**
     * The block's only state: the part's source it is built from.
     */
    public final PieChartRenderer source;

    public ByteBlock(PieChartRenderer source) {
        this.source = source;
    }
}
