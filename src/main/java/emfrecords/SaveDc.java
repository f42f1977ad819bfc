package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SAVEDC record. */
public final class SaveDc extends EmfRecord {

    public SaveDc() {
        // 33 is the EMF record type number of EMR_SAVEDC, handed to the base.
        super(33);
    }
}
