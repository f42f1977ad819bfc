package emfrecords;

import render.emf.EmfRecord;

/** The EMR_ABORTPATH record. */
public final class AbortPath extends EmfRecord {

    public AbortPath() {
        // 68 is the EMR_ABORTPATH record type number.
        super(68);
    }
}
