package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETMETARGN record. */
public final class SetMetaRgn extends EmfRecord {

    public SetMetaRgn() {
        super(28);
    }
}
