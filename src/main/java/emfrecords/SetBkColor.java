package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETBKCOLOR record. */
public final class SetBkColor extends EmfRecord {

    public SetBkColor() {
        super(25);
    }
}
