package emfrecords;

import render.emf.EmfRecord;

/** The EMR_POLYPOLYGON16 record. */
public final class PolyPolygon16 extends EmfRecord {

    public PolyPolygon16() {
        super(91);
    }
}
