package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETMETARGN record. */
public final class Style extends EmfRecord {

    public Style() {
        // 28 is the EMF record type number of EMR_SETMETARGN, handed to the base.
        super(28);
    }
}
