package emfextras;

import render.emf.EmfRecord;

/** The EMR_SMALLTEXTOUT record. */
public final class ExtraRecord extends EmfRecord {

    public ExtraRecord() {
        // 108 is the EMR_SMALLTEXTOUT record type number.
        super(108);
    }
}
