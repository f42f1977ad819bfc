package emfrecords;

import render.emf.EmfRecord;

/** The EMR_RESTOREDC record. */
public final class RestoreDc extends EmfRecord {

    public RestoreDc() {
        // 34 is the EMF record type number of EMR_RESTOREDC, handed to the base.
        super(34);
    }
}
