package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SELECTCLIPPATH record. */
public final class SelectClipPath extends EmfRecord {

    public SelectClipPath() {
        // 67 is the EMF record type number of EMR_SELECTCLIPPATH, handed to the base.
        super(67);
    }
}
