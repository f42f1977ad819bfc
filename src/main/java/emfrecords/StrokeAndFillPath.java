package emfrecords;

import render.emf.EmfRecord;

/** The EMR_STROKEANDFILLPATH record. */
public final class StrokeAndFillPath extends EmfRecord {

    public StrokeAndFillPath() {
        // 63 is the EMF record type number of EMR_STROKEANDFILLPATH, handed to the base.
        super(63);
    }
}
