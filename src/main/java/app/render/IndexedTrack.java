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

    public IndexedTrack(app.render.RecordList3 metrics) {
        super(metrics, 18, metrics);
        this.startIndex = 1;
        this.stepCount = 8;
        this.maxCount = 15;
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
