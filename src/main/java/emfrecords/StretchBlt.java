package emfrecords;

import render.emf.EmfRecord;

/** The EMR_STRETCHBLT record. */
public final class StretchBlt extends EmfRecord {

    public StretchBlt() {
        // 77 is the EMF record type number of EMR_STRETCHBLT, handed to the base.
        super(77);
    }
}
