package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETVIEWPORTEXTEX record. */
public final class SetViewportExt extends EmfRecord {

    public SetViewportExt() {
        // 11 is the EMF record type number of EMR_SETVIEWPORTEXTEX, handed to the base.
        super(11);
    }
}
