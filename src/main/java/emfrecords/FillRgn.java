package emfrecords;

import render.emf.EmfRecord;

/** The EMR_FILLRGN record. */
public final class FillRgn extends EmfRecord {

    public FillRgn() {
        super(71);
    }
}
