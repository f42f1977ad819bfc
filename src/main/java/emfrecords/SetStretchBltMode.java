package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETSTRETCHBLTMODE record. */
public final class SetStretchBltMode extends EmfRecord {

    public SetStretchBltMode() {
        // 21 is the EMF record type number of EMR_SETSTRETCHBLTMODE, handed to the base.
        super(21);
    }
}
