package emfrecords;

import render.emf.EmfRecord;

/** The EMR_BEGINPATH record. */
public final class BeginPath extends EmfRecord {

    public BeginPath() {
        super(59);
    }
}
