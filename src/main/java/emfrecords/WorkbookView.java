package emfrecords;

import render.emf.EmfRecord;

/** The EMR_BEGINPATH record. */
public final class WorkbookView extends EmfRecord {

    public WorkbookView() {
        // 59 is the EMF record type number of EMR_BEGINPATH, handed to the base.
        super(59);
    }
}
