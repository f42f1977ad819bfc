package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETWINDOWEXTEX record. */
public final class SetWindowExt extends EmfRecord {

    public SetWindowExt() {
        // 9 is the EMF record type number of EMR_SETWINDOWEXTEX, handed to the base.
        super(9);
    }
}
