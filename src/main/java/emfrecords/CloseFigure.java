package emfrecords;

import render.emf.EmfRecord;

/** The EMR_CLOSEFIGURE record. */
public final class CloseFigure extends EmfRecord {

    public CloseFigure() {
        // 61 is the EMR_CLOSEFIGURE record type number.
        super(61);
    }
}
