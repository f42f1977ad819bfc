package emfrecords;

import render.emf.EmfRecord;

/** The EMR_FILLPATH record. */
public final class FillPath extends EmfRecord {

    public FillPath() {
        // 62 is the EMF record type number of EMR_FILLPATH, handed to the base.
        super(62);
    }
}
