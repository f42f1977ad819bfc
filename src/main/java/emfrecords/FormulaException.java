package emfrecords;

import render.emf.EmfRecord;

/** The EMR_INVERTRGN record. */
public final class FormulaException extends EmfRecord {

    public FormulaException() {
        // 73 is the EMF record type number of EMR_INVERTRGN, handed to the base.
        super(73);
    }
}
