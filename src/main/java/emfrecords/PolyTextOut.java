package emfrecords;

import render.emf.EmfRecord;

/** The EMR_POLYTEXTOUTW record. */
public final class PolyTextOut extends EmfRecord {

    public PolyTextOut() {
        super(97);
    }
}
