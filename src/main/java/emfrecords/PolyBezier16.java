package emfrecords;

import render.emf.EmfRecord;

/** The EMR_POLYBEZIER16 record. */
public final class PolyBezier16 extends EmfRecord {

    public PolyBezier16() {
        super(85);
    }
}
