package emfrecords;

import render.emf.EmfRecord;

/** The EMR_INTERSECTCLIPRECT record. */
public final class IntersectClipRect extends EmfRecord {

    public IntersectClipRect() {
        // 30 is the EMF record type number of EMR_INTERSECTCLIPRECT, handed to the base.
        super(30);
    }
}
