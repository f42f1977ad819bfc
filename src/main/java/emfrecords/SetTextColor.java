package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETTEXTCOLOR record. */
public final class SetTextColor extends EmfRecord {

    public SetTextColor() {
        // 24 is the EMF record type number of EMR_SETTEXTCOLOR, handed to the base.
        super(24);
    }
}
