package emfrecords;

import render.emf.EmfRecord;

/** The EMR_FLATTENPATH record. */
public final class FlattenPath extends EmfRecord {

    public FlattenPath() {
        // 65 is the EMF record type number of EMR_FLATTENPATH, handed to the base.
        super(65);
    }
}
