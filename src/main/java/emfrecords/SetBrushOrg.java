package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETBRUSHORGEX record. */
public final class SetBrushOrg extends EmfRecord {

    public SetBrushOrg() {
        super(13);
    }
}
