package app.render;

import java.util.ArrayList;

/**
 * An anchor of kind 18 that keeps a list of Integer indices.
 */
final public class IndexedTrack extends SheetShape {
    public java.util.ArrayList indices;
    public int maxCount;
    public int startIndex;
    public int stepCount;
    /** The list's fill range: the formula tokens of the cells its items are read from; null when none. */
    public byte[] inputRange;

    public IndexedTrack(app.render.SheetShapeList metrics) {
        super(metrics, 18, metrics);
        this.startIndex = 1;
        this.stepCount = 8;
        this.maxCount = 15;
    }

    /** The list fill range as a block of cells; null when there is none or it does not parse. */
    public final AreaEval resolveInputRange() {
        return this.inputRange == null ? null : parseContent(this.inputRange);
    }

    /**
     * Returns -1 when there are no indices; entries must be Integer or the cast throws.
     */
    public final int getFirstValue() {
        if (this.indices == null || this.indices.size() == 0) {
            return -1;
        }
        return ((Integer) this.indices.get(0)).intValue();
    }
}
