package emfrecords;

import render.emf.EmfRecord;

/** Poly-polygon records, by kind: 0 EMR_POLYPOLYLINE, 1 EMR_POLYPOLYGON. */
public final class PolyPolygon extends EmfRecord {

    public PolyPolygon(int kind) {
        super(kind == 0 ? 7 : 8);
    }
}
