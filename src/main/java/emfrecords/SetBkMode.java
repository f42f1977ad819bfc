package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETBKMODE record. */
public final class SetBkMode extends EmfRecord {

    public SetBkMode() {
        super(18);
    }
}
