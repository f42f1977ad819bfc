package emfrecords;

import render.emf.EmfRecord;

/** The EMR_ANGLEARC record. */
public final class AngleArc extends EmfRecord {

    public AngleArc() {
        super(41);
    }
}
