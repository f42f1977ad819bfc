package emfrecords;

import render.emf.EmfRecord;

/** Shape records, by kind: 0 EMR_RECTANGLE, 1 EMR_POLYBEZIER, 2 EMR_POLYGON16. */
public final class RectF extends EmfRecord {

    public RectF(int kind) {
        // Kind 0 gives 43, kind 1 gives 2, and every other kind gives 86.
        super(kind == 0 ? 43 : kind == 1 ? 2 : 86);
    }
}
