package emfrecords;

import render.emf.EmfRecord;

/** The EMR_CREATEMONOBRUSH record. */
public final class CreateMonoBrush extends EmfRecord {

    public CreateMonoBrush() {
        // 93 is the EMF record type number of EMR_CREATEMONOBRUSH, handed to the base.
        super(93);
    }
}
