package emfrecords;

import render.emf.EmfRecord;

/** The EMR_WIDENPATH record. */
public final class WidenPath extends EmfRecord {

    public WidenPath() {
        // 66 is the EMF record type number of EMR_WIDENPATH, handed to the base.
        super(66);
    }
}
