package emfrecords;

import render.emf.EmfRecord;

/** The EMR_POLYDRAW record. */
public final class Chart extends EmfRecord {

    public Chart() {
        // 56 is the EMR_POLYDRAW record type number.
        super(56);
    }
}
