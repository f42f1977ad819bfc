package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETVIEWPORTORGEX record. */
public final class SetViewportOrg extends EmfRecord {

    public SetViewportOrg() {
        // 12 is the EMF record type number of EMR_SETVIEWPORTORGEX, handed to the base.
        super(12);
    }
}
