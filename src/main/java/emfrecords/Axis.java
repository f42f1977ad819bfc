package emfrecords;

import render.emf.EmfRecord;

/** The EMR_CHORD record. */
public final class Axis extends EmfRecord {

    public Axis() {
        // 46 is the EMR_CHORD record type number.
        super(46);
    }
}
