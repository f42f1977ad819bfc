package emfrecords;

import render.emf.EmfRecord;

/** The EMR_POLYPOLYGON16 record. */
public final class SheetModel extends EmfRecord {

    public SheetModel() {
        // 91 is the EMF record type number of EMR_POLYPOLYGON16, handed to the base.
        super(91);
    }
}
