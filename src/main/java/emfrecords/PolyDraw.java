package emfrecords;

import render.emf.EmfRecord;

/** The EMR_POLYDRAW record. */
public final class PolyDraw extends EmfRecord {

    public PolyDraw() {
        super(56);
    }
}
