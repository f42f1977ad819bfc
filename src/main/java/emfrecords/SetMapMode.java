package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETMAPMODE record. */
public final class SetMapMode extends EmfRecord {

    public SetMapMode() {
        super(17);
    }
}
