package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETWORLDTRANSFORM record. */
public final class SetWorldTransform extends EmfRecord {

    public SetWorldTransform() {
        // 35 is the EMF record type number of EMR_SETWORLDTRANSFORM, handed to the base.
        super(35);
    }
}
