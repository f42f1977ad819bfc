package emfrecords;

import render.emf.EmfRecord;

/** The EMR_POLYPOLYLINE16 record. */
public final class PolyPolyline16 extends EmfRecord {

    public PolyPolyline16() {
        super(90);
    }
}
