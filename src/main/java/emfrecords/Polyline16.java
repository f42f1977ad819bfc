package emfrecords;

import render.emf.EmfRecord;

/** The EMR_POLYLINE16 record. */
public final class Polyline16 extends EmfRecord {

    public Polyline16() {
        super(87);
    }
}
