package emfrecords;

import render.emf.EmfRecord;

/** The EMR_STRETCHDIBITS record. */
public final class StretchDiBits extends EmfRecord {

    public StretchDiBits() {
        // 81 is the EMF record type number of EMR_STRETCHDIBITS, handed to the base.
        super(81);
    }
}
