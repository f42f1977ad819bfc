package emfrecords;

import render.emf.EmfRecord;

/** The EMR_INVERTRGN record. */
public final class InvertRgn extends EmfRecord {

    public InvertRgn() {
        super(73);
    }
}
