package emfrecords;

import render.emf.EmfRecord;

/** The EMR_MODIFYWORLDTRANSFORM record. */
public final class ModifyWorldTransform extends EmfRecord {

    public ModifyWorldTransform() {
        // 36 is the EMF record type number of EMR_MODIFYWORLDTRANSFORM, handed to the base.
        super(36);
    }
}
