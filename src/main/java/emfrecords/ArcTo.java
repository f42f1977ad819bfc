package emfrecords;

import render.emf.EmfRecord;

/** The EMR_ARCTO record. */
public final class ArcTo extends EmfRecord {

    public ArcTo() {
        // 55 is the EMR_ARCTO record type number.
        super(55);
    }
}
