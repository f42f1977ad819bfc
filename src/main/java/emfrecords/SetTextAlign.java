package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETTEXTALIGN record. */
public final class SetTextAlign extends EmfRecord {

    public SetTextAlign() {
        // 22 is the EMF record type number of EMR_SETTEXTALIGN, handed to the base.
        super(22);
    }
}
