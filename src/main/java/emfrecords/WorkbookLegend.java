package emfrecords;

import render.emf.EmfRecord;

/** The EMR_POLYLINE16 record. */
public final class WorkbookLegend extends EmfRecord {

    public WorkbookLegend() {
        // 87 is the EMF record type number of EMR_POLYLINE16, handed to the base.
        super(87);
    }
}
