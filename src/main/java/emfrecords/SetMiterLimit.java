package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETMITERLIMIT record. */
public final class SetMiterLimit extends EmfRecord {

    public SetMiterLimit() {
        super(58);
    }
}
