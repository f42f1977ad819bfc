package emfrecords;

import render.emf.EmfRecord;

/** Shape records, by kind: 0 EMR_RECTANGLE, 1 EMR_POLYBEZIER, 2 EMR_POLYGON16. */
public final class ShapeRecord extends EmfRecord {

    public ShapeRecord(int kind) {
        super(kind == 0 ? 43 : kind == 1 ? 2 : 86);
    }
}
