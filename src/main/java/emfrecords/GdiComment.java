package emfrecords;

import render.emf.EmfRecord;

/** The EMR_GDICOMMENT record. */
public final class GdiComment extends EmfRecord {

    public GdiComment() {
        // 70 is the EMF record type number of EMR_GDICOMMENT, handed to the base.
        super(70);
    }
}
