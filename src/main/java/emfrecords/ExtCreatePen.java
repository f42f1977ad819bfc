package emfrecords;

import render.emf.EmfRecord;

/** The EMR_EXTCREATEPEN record. */
public final class ExtCreatePen extends EmfRecord {

    public ExtCreatePen() {
        super(95);
    }
}
