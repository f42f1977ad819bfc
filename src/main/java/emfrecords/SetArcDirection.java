package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETARCDIRECTION record. */
public final class SetArcDirection extends EmfRecord {

    public SetArcDirection() {
        super(57);
    }
}
