package emfrecords;

import render.emf.EmfRecord;

/** The EMR_POLYPOLYLINE16 record. */
public final class Sheet extends EmfRecord {

    public Sheet() {
        // 90 is the EMF record type number of EMR_POLYPOLYLINE16, handed to the base.
        super(90);
    }
}
