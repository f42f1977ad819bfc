package emfrecords;

import render.emf.EmfRecord;

/** The EMR_PAINTRGN record. */
public final class PaintRgn extends EmfRecord {

    public PaintRgn() {
        super(74);
    }
}
