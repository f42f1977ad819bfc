package emfrecords;

import render.emf.EmfRecord;

/** The EMR_SETROP2 record. */
public final class SetRop2 extends EmfRecord {

    public SetRop2() {
        // 20 is the EMF record type number of EMR_SETROP2, handed to the base.
        super(20);
    }
}
