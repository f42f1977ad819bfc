package emfrecords;

import render.emf.EmfRecord;

/** The untagged record. */
public final class UntaggedRecord extends EmfRecord {

    public UntaggedRecord() {
        // -1 matches no EMF record type number; it marks the record as untagged.
        super(-1);
    }
}
