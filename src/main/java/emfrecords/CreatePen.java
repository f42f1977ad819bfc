package emfrecords;

import render.emf.EmfRecord;

/** The EMR_CREATEPEN record. */
public final class CreatePen extends EmfRecord {

    public CreatePen() {
        // 38 is the EMF record type number of EMR_CREATEPEN, handed to the base.
        super(38);
    }
}
