package emfrecords;

import render.emf.EmfRecord;

/** The EMR_ANGLEARC record. */
public final class ChartTitle extends EmfRecord {

    public ChartTitle() {
        // 41 is the EMR_ANGLEARC record type number.
        super(41);
    }
}
