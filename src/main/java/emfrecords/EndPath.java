package emfrecords;

import render.emf.EmfRecord;

/** The EMR_ENDPATH record. */
public final class EndPath extends EmfRecord {

    public EndPath() {
        super(60);
    }
}
