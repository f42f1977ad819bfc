package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETCOLORADJUSTMENT record. */
public final class SetColorAdjustment extends EmfRecord {

    public SetColorAdjustment() {
        super(23);
    }
}
