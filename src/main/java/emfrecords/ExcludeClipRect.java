package emfrecords;

import render.emf.EmfRecord;

/** The EMR_EXCLUDECLIPRECT record. */
public final class ExcludeClipRect extends EmfRecord {

    public ExcludeClipRect() {
        // 29 is the EMF record type number of EMR_EXCLUDECLIPRECT, handed to the base.
        super(29);
    }
}
