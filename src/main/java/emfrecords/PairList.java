package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETMAPPERFLAGS record. */
public final class PairList extends EmfRecord {

    public PairList() {
        // 16 is the EMF record type number of EMR_SETMAPPERFLAGS, handed to the base.
        super(16);
    }
}
