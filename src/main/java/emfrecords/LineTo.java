package emfrecords;

import render.emf.EmfRecord;

/** The EMR_LINETO record. */
public final class LineTo extends EmfRecord {

    public LineTo() {
        // 54 is the EMF record type number of EMR_LINETO, handed to the base.
        super(54);
    }
}
