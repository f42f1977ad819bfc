package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETLAYOUT record. */
public final class SetLayout extends EmfRecord {

    public SetLayout() {
        super(115);
    }
}
