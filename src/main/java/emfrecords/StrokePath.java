package emfrecords;

import render.emf.EmfRecord;

/** The EMR_STROKEPATH record. */
public final class StrokePath extends EmfRecord {

    public StrokePath() {
        // 64 is the EMF record type number of EMR_STROKEPATH, handed to the base.
        super(64);
    }
}
