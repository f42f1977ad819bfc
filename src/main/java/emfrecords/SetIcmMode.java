package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETICMMODE record. */
public final class SetIcmMode extends EmfRecord {

    public SetIcmMode() {
        super(98);
    }
}
