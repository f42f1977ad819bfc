package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETWINDOWORGEX record. */
public final class SetWindowOrg extends EmfRecord {

    public SetWindowOrg() {
        // 10 is the EMF record type number of EMR_SETWINDOWORGEX, handed to the base.
        super(10);
    }
}
