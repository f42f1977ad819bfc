package emfrecords;

import render.emf.EmfRecord;

/** The EMR_EXTCREATEPEN record. */
public final class ObjectBuffer extends EmfRecord {

    public ObjectBuffer() {
        // 95 is the EMF record type number of EMR_EXTCREATEPEN, handed to the base.
        super(95);
    }
}
