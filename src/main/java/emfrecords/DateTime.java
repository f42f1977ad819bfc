package emfrecords;

import render.emf.EmfRecord;

/** The EMR_FRAMERGN record. */
public final class DateTime extends EmfRecord {

    public DateTime() {
        // 72 is the EMF record type number of EMR_FRAMERGN, handed to the base.
        super(72);
    }
}
