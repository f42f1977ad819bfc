package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETCOLORADJUSTMENT record. */
public final class InkShape extends EmfRecord {

    public InkShape() {
        // 23 is the EMF record type number of EMR_SETCOLORADJUSTMENT, handed to the base.
        super(23);
    }
}
